/*
 * Builds a fixed list of sample AppInfo records.
 */
package com.ralretra.examasys.base;

import com.ralretra.examasys.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class TestData {
    public static List<AppInfo> getAppInfoList(){
        List<AppInfo>  listData = new ArrayList<AppInfo>();
        // i runs from 1 to 4, giving ids 1 to 4, Chinese names "护士1" to "护士4" and English names
        // "aa 1" to "aa 4".
        for(int i=1;i<5;i++){
            AppInfo appInfo = new AppInfo();
            appInfo.setcName("护士"+i);
            appInfo.seteName("aa "+i);
            appInfo.setId(i);
            listData.add(appInfo);
        }
        return listData;
    }
}
