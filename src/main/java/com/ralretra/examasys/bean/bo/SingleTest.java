/*
 * Topic subclass whose constructor only sets type code 1.
 */
package com.ralretra.examasys.bean.bo;

/**
 *单项选择题
 */
public class SingleTest extends Topic {
    public SingleTest()
    {
        setType(1);
    }
}
