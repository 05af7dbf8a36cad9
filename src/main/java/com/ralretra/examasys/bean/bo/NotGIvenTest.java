/*
 * Topic subclass whose constructor only sets type code 3.
 */
package com.ralretra.examasys.bean.bo;

/**
 * 不给定项
 */
public class NotGIvenTest extends Topic{
    public NotGIvenTest()
    {
        setType(3);
    }
}
