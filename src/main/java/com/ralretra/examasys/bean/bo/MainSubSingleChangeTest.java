/*
 * Topic subclass whose constructor only sets type code 4.
 */
package com.ralretra.examasys.bean.bo;

/**
 * 阅读小题
 */
public class MainSubSingleChangeTest extends Topic{
    public MainSubSingleChangeTest()
    {
        setType(4);
    }
}
