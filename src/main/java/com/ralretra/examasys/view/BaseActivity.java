/*
 * Base activity that hides the window title when created and, when destroyed, stores the selected
 * app's ID, class ID and two names from GlobalDataCache in the private preferences file
 * "shared_filename".
 */
package com.ralretra.examasys.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.Window;

import com.ralretra.examasys.bll.GlobalDataCache;

public class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any setContentView call, so subclasses call super.onCreate first;
		// requesting a window feature after content is set throws.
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
		eUserInfo.commit();
	}
}
