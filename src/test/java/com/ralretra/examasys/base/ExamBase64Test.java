package com.ralretra.examasys.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExamBase64Test {

    @Test
    public void chineseTextOfAnyLengthEncodesAndDecodesBack() throws Exception {
        ExamBase64 base64 = ExamBase64.getInstance();
        // GBK bytes: 5 and 7 of them, so the last group is short by one and by two
        for (String text : new String[]{"护理a", "护理ab1"}) {
            // Only the round trip is checked, not the encoded text itself.
            assertEquals(text, base64.Base64Decode(base64.Base64Encode(text)));
        }
    }
}
