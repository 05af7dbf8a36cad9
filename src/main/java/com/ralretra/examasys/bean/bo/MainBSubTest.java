/*
 * Topic subclass whose constructor only sets type code 8.
 */
package com.ralretra.examasys.bean.bo;

/**
 * 阅读大选小
 */
public class MainBSubTest extends Topic {
    public  MainBSubTest()
    {
        setType(8);
    }
}
