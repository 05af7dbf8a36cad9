/*
 * Does the same title hiding and on-destroy saving as BaseActivity, but for FragmentActivity
 * subclasses. Both classes write the same file and keys, so whichever activity is destroyed last
 * leaves its values.
 */
package com.ralretra.examasys.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.ralretra.examasys.bll.GlobalDataCache;

public class BaseFragmentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		saveAppInfo();
	}

	private void saveAppInfo() {
		SharedPreferences spUserInfo = getSharedPreferences("shared_filename",
				Context.MODE_PRIVATE);
		Editor eUserInfo = spUserInfo.edit();
		eUserInfo.putInt("SelectAppID", GlobalDataCache.getAppInfo().getId());
		eUserInfo.putInt("SelectAppPID", GlobalDataCache.getAppInfo().getAppClassID());
		eUserInfo.putString("SelectAppCName", GlobalDataCache.getAppInfo().getcName());
		eUserInfo.putString("SelectAppEName", GlobalDataCache.getAppInfo().geteName());
		// commit writes to disk synchronously before returning, so the values are stored by the
		// time onDestroy finishes.
		eUserInfo.commit();
	}
}
