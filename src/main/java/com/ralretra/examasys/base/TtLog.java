/*
 * Arguments passed to i are still evaluated, such as the concatenated SQL text in getImageByName.
 */
package com.ralretra.examasys.base;

// 日志工具，当前不输出任何内容
public class TtLog {

    static String m_tog = "examsys";

    public static void i(Object selfObject, String funcName, String errInfo){
    }

}
