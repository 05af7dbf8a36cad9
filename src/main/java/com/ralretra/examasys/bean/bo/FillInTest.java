/*
 * Topic subclass whose constructor only sets type code 6.
 */
package com.ralretra.examasys.bean.bo;

public class FillInTest extends Topic {
    public  FillInTest()
    {
        setType(6);
    }
}
