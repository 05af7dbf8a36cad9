/*
 * Reports the external storage state and paths, returning "不适用" when storage or the file is
 * unavailable.
 */
package com.ralretra.examasys.base;

import android.os.Environment;

import java.io.File;

//查看外存的情况
public class SDCardHelper {

    //判断SD卡是否存在
    public static boolean isSdCardExist(){
        // Only MEDIA_MOUNTED counts; a read-only mount is treated as no card.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getSdCardPath(){
        String sdpath = "不适用";//SD卡不可用时的返回值
        if(isSdCardExist()){
            sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdpath;
    }

    //默认文件存在时返回它的路径
    public static  String getDefaultFilePath(){
        // The mount state is not checked here; only whether abc.txt exists.
        String filepath = "不适用";//文件不存在时的返回值
        //构建路径
        File file = new File(Environment.getExternalStorageDirectory(), "abc.txt");
        //如果文件存在
        if(file.exists())
        {
            filepath = file.getAbsolutePath();
        }
        return filepath;
    }


}
