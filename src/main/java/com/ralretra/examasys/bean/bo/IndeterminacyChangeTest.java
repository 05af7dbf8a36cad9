/*
 * Topic subclass whose constructor only sets type code 5.
 */
package com.ralretra.examasys.bean.bo;

/**
 * 不定项
 */
public class IndeterminacyChangeTest extends Topic {
    public IndeterminacyChangeTest()
    {
        setType(5);
    }
}
