/*
 * Names of SharedPreferences files and keys used for the app's stored settings and last
 * selections.
 */
package com.ralretra.examasys.base;

import com.ralretra.examasys.bll.GlobalDataCache;

public class SharedPreferencesConst {
    /**
     * SP_Global_SHARED_FILENAME and SP_SHARED_FILENAME hold the same string, so both name the same
     * preferences file.
     */
    public static final String
            SP_Global_SHARED_FILENAME="shared_filename",           //共享文件名称

            SP_SHARED_FILENAME="shared_filename",  //共享文件名称
            AuthorizeCode="AuthorizeCode",     //软件授权码
            Serial        ="serial",           //人机身份识别码
            SoftEName     ="softEName",        //软件名称
            UserName      ="UserName",         //用户姓名
            UserTel       ="UserTel",          //用户电话
            DBName        ="DBName",           //当前的数据库
            HeadPortrait  ="HeadPortrait",     //头像
            SelectAppID   ="SelectAppID",      //选择app记录

            SelectAppClassID="appClassID",
            SelectAppClassName="appClassName",

            SelectAppPID  ="SelectAppPID",     //父级ID
            SelectAppEName="SelectAppEName",   //英文名
            SelectAppCName="SelectAppCName",   //中文名
            MachineCode="machineCode",

            LastChapterSbjIdTag ="LastSbjId"    ,//记录选择科目的ID
            LastChapterSrcIdTag="LastSrcId"       ,//记录选择来源的ID
            LastChapterIdTag ="LastChapterID"     ,//记录选择章节的ID
            LastTimeTag  ="LastTime"         ;//记录上一次的时间

    /**
     * Gives one preferences file per current database; a database named abc gives
     * "shared_filename_abc", and a null name gives "shared_filename_null".
     */
    public static String getSharedFileName(){
        return "shared_filename_"+GlobalDataCache.getDBName();
    }
}
