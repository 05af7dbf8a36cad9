/*
 * Sets up process-wide state once at startup: a shared Volley request queue, the two database
 * singletons and the screen width. It also loads the saved app selection from shared preferences
 * into GlobalDataCache.
 */
package com.ralretra.examasys;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ralretra.examasys.base.DBImageOperation;
import com.ralretra.examasys.base.DBOperation;
import com.ralretra.examasys.bean.AppInfo;
import com.ralretra.examasys.bll.GlobalDataCache;

public class ExamSysApplication extends Application {
    /**
     * Set in onCreate; getHttpRequestQueue returns null if it is called before that.
     */
    public static RequestQueue queue;

    @Override
    public void onCreate() {
        super.onCreate();
        queue = Volley.newRequestQueue(getApplicationContext());
        DBOperation.getSingleInstance(getApplicationContext(), "");
        DBImageOperation.getSingleInstance(getApplicationContext());
        // large images in questions are fitted to this width
        GlobalDataCache.setDisplayWidth(getResources().getDisplayMetrics().widthPixels);
        iniAppInfo();
    }

    public static RequestQueue getHttpRequestQueue()
    {
        return queue;
    }

    private void iniAppInfo()
    {
        AppInfo appInfo = new AppInfo();
        SharedPreferences sp = getSharedPreferences("shared_filename", Context.MODE_PRIVATE);
        // -2 is the default for both ids when nothing has been saved. The database name falls back
        // to "emptyDBName", the same name AppClassSelectActivity passes to its data classes.
        appInfo.setId(sp.getInt("SelectAppID",-2));
        appInfo.setAppClassID(sp.getInt("SelectAppPID",-2));
        appInfo.seteName(sp.getString("SelectAppEName", "emptyDBName"));
        appInfo.setcName(sp.getString("SelectAppCName","点击我选择你要的科目"));
        GlobalDataCache.setAppInfo(appInfo);
    }
}
