/*
 * Topic subclass whose constructor only sets type code 7.
 */
package com.ralretra.examasys.bean.bo;

public class ShortAnswerTest extends Topic {
    public ShortAnswerTest()
    {
        setType(7);
    }
}
