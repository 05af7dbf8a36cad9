/*
 * Topic subclass whose constructor only sets type code 2.
 */
package com.ralretra.examasys.bean.bo;

/**
 * 多选
 */
public class MultiChangeTest extends Topic {
    public MultiChangeTest()
    {
        setType(2);
    }
}
