/*
 * Converts between bytes and a Base64 text that uses its own 64-character alphabet, with text
 * going through the GBK charset in both directions. getInstance creates the shared object and
 * fills the static reverse table StrToBase64Byte from Base64ByteToStr; every decode looks
 * characters up in that table, so the instance should come from getInstance. The encoder pads a
 * short last group with '=' and then always appends four more '='. The decoder stops at a group
 * that starts with '=' and writes no byte for '=' in a group's third or fourth position. The
 * NoException variants print the exception and return an empty string instead of throwing.
 */
package com.ralretra.examasys.base;

import java.io.ByteArrayOutputStream;

//自定义字符表的Base64编解码
public class ExamBase64 {
    private static ExamBase64 _ExamBase64 = null;
    //取低6位的掩码
    private final static int RANGE = 63;
    //编码字符表
    private static final char[] Base64ByteToStr = {'w', 'x', 'y', 'z', 'A', 'B', 'C', 'D',
            'E', 'F', 'G', 'H', 'I', 'J', '8', '9',
            '+', 'O', 'P', 'Q', 'R', 'S', 'W', 'X',
            'u', 'v', '0', '4', 'c', 'd', 'e', 'f',
            'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
            'o', 'p', '1', 'T', 'U', 'V', 'q', 'r',
            's', 't', '2', '3', 'K', 'L', 'M', 'N',
            'Y', '5', '6', '7', 'Z', 'a', 'b', '/'};
    //解码映射表，由generateDecoder生成
    private static byte[] StrToBase64Byte = new byte[128]; //128字节

    /**
     * An exception from generateDecoder is only printed; the instance is still stored and
     * returned.
     */
    public static ExamBase64 getInstance() {

        //非线程安全的单例
        if (_ExamBase64 == null) {
            _ExamBase64 = new ExamBase64();
            try {
                _ExamBase64.generateDecoder();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return _ExamBase64;
    }

    //根据编码字符表生成解码映射表
    private void generateDecoder() throws Exception {
        int i;
        // After this clearing, any character outside the alphabet maps to 0, the index of the
        // first alphabet character, so decoding gives that value rather than failing.
        for (i = 0; i <= StrToBase64Byte.length - 1; i++) {
            //先全部填充0
            StrToBase64Byte[i] = 0;
        }
        // Each alphabet character's code is used as the array index; all 64 characters are ASCII,
        // below 128, so every index fits the table.
        for (i = 0; i <= Base64ByteToStr.length - 1; i++) {
            // 字符对应到它在编码表中的位置
            StrToBase64Byte[Base64ByteToStr[i]] = (byte) i;
        }
    }

    private void showDecoder() throws Exception {
        int i=0;
        String str = "";
        for (i=1; i <= StrToBase64Byte.length; i++) {
            str = str +(int)StrToBase64Byte[i-1] + ",";
            if(i % 10 == 0 || i==StrToBase64Byte.length) {
                str ="";
            }
        }
    }

    /**
     * The text is turned into GBK bytes first; Base64Decode turns the decoded bytes back with GBK.
     */
    public String Base64Encode(String val) throws Exception {
        return Base64Encode(val.getBytes("GBK"));
    }

    //出错时只打印异常，返回空串
    public String Base64EncodeNoException(String val) {
        String ret = "";
        try {
            // A null val makes getBytes throw NullPointerException, which the catch turns into an
            // empty result.
            return Base64Encode(val.getBytes("GBK"));
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return ret;
    }
    // Base64 编码
    public String Base64Encode(byte[] bytes) throws Exception {
        // Example with bytes 0x4D, 0x61: i=0 gives indexes 0x4D>>2=19, (0x4D<<4|0x61>>4)&63=22,
        // (0x61<<2)&63=4, and '=' for the missing third byte, then "====" is added, for eight
        // characters in all.
        StringBuilder res = new StringBuilder();
        //每3个字节编码为4个字符
        for (int i = 0; i <= bytes.length - 1; i += 3) {
            byte[] enBytes = new byte[4];
            byte Bytes_1_Base64;
            byte Bytes_2_Base64;
            byte Bytes_3_Base64;
            byte Bytes_4_Base64;

            byte tmpByte1;
            byte tmpByte2;
            byte tmpByte3;
            byte tmpByte4;

            int nBytesIndex = 0;
            //末组不足3字节时缺的字节按0计，其字符输出'='；字节按无符号取值，右移不带入符号位
            int nextByte1 = i + 1 < bytes.length ? bytes[i + 1] & 0xFF : 0;
            int nextByte2 = i + 2 < bytes.length ? bytes[i + 2] & 0xFF : 0;

            //取出bytes[i]的高6位
            tmpByte1 = (byte) (bytes[i] >> 2);
            // bytes[i] is signed and the shift keeps its sign, but &RANGE keeps only the low six
            // bits, which are the byte's top six; 0xFF gives -1>>2=-1 and then 63.
            Bytes_1_Base64 = (byte) Base64ByteToStr[tmpByte1 & RANGE];
            enBytes[nBytesIndex++] = Bytes_1_Base64;

            //bytes[i]的低2位与bytes[i + 1]的高4位
            tmpByte2 = (byte) (bytes[i] << 4 | nextByte1 >> 4);
            // bytes[i]<<4 moves its low two bits into bits 4 and 5; the mask drops everything
            // above them.
            Bytes_2_Base64 = (byte) Base64ByteToStr[tmpByte2 & RANGE];
            enBytes[nBytesIndex++] = Bytes_2_Base64;

            //bytes[i + 1]的低4位与bytes[i + 2]的高2位
            tmpByte3 = (byte) (nextByte1 << 2 | nextByte2 >> 6);
            // The third character becomes '=' only when the group holds a single byte.
            Bytes_3_Base64 = (byte) (i + 1 < bytes.length ? Base64ByteToStr[tmpByte3 & RANGE] : '=');
            enBytes[nBytesIndex++] = Bytes_3_Base64;

            //bytes[i + 2]的低6位
            tmpByte4 = (byte) (nextByte2 & RANGE);
            Bytes_4_Base64 = (byte) (i + 2 < bytes.length ? Base64ByteToStr[tmpByte4] : '=');
            enBytes[nBytesIndex++] = Bytes_4_Base64;
            // Every value in enBytes is an ASCII code, so each byte becomes exactly one character.
            res.append(new String(enBytes));
        }
        //末尾固定追加4个'='
        res.append('=');
        res.append('=');
        res.append('=');
        res.append('=');
        // Empty input gives just "====".
        return res.toString();
    }

    public String Base64Decode(String val) throws Exception {
        ByteArrayOutputStream bos;
        String retStr;
        bos = Base64Decode2tStream(val);
        try {
            // Decoded text is read as GBK, the charset the encoder takes text in.
            retStr = new String(bos.toByteArray(), "GBK");
        } finally {
            bos.close();
        }
        return retStr;
    }
    public byte[] Base64Decode2ByteArray(String val) throws Exception {
        ByteArrayOutputStream bos;
        byte[] retBinary;
        bos = Base64Decode2tStream(val);

        try {
            retBinary = bos.toByteArray();
        } finally {
            bos.close();
        }
        return retBinary;
    }

    //出错时只打印异常，返回已得到的结果
    public String Base64DecodeNoException(String val) {
        String sRet = "";
        ByteArrayOutputStream bos = null;

        try {
            // sRet is assigned only after a full decode, so any exception during decoding returns
            // "".
            bos = Base64Decode2tStream(val);

            try {
                sRet = new String(bos.toByteArray(), "GBK");
            } finally {
                bos.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sRet;
    }
    public ByteArrayOutputStream Base64Decode2tStream(String val) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] srcBytes;
        // val.getBytes() uses the platform charset, and each resulting byte is used directly as a
        // table index.
        srcBytes = val.getBytes();
        byte[] base64bytes;
        base64bytes = new byte[srcBytes.length];
        int ind;

        byte r0, r1, r2;
        byte cc0, cc1, cc2, cc3;
        int i;
        //字符转换为6位值
        for (i=0; i<=srcBytes.length-1; i++) {
            // A byte of 0x80 or more is negative as a Java byte and throws
            // ArrayIndexOutOfBoundsException; '=' is not in the alphabet, so it maps to 0.
            ind = srcBytes[i];
            base64bytes[i] = StrToBase64Byte[ind];
        }
        //每4个字符还原为最多3个字节，'='不输出
        for (i = 0; i < base64bytes.length; i += 4)
        {
            //末尾的"===="组不含数据
            if (srcBytes[i] == '=') {
                // With the encoder's trailing "====", decoding ends here and anything after that
                // group is ignored.
                break;
            }
            cc0 = base64bytes[i];
            cc0 = (byte) (cc0 & RANGE);

            // If the length is not a multiple of 4, a final lone character produces no byte.
            if (i + 1 >= base64bytes.length) {
                break;
            }

            cc1 = base64bytes[i + 1];
            cc1 = (byte) (cc1 & RANGE);

            // Continuing the encode example, cc0=19 and cc1=22 give (19<<2)|(22>>4)=76|1=0x4D; the
            // byte cast drops cc0's bits above the eighth.
            r0 = (byte) ((cc0 << 2) | (cc1 >> 4));
            bos.write(r0);

            if (i + 2 >= base64bytes.length) {
                break;
            }

            cc2 = base64bytes[i + 2];
            cc2 = (byte) (cc2 & RANGE);
            // '=' suppresses output in the third and fourth positions of a group.
            if (srcBytes[i + 2] != '=') {
                // With cc1=22 and cc2=4 this gives (352|1)=0x161, and the byte cast leaves 0x61.
                r1 = (byte) ((cc1 << 4) | (cc2 >> 2));
                bos.write(r1);
            }
            if (i + 3 >= base64bytes.length) {
                break;
            }

            cc3 = base64bytes[i + 3];
            cc3 = (byte) (cc3 & RANGE);
            if (srcBytes[i + 3] != '=') {
                r2 = (byte) ((cc2 << 6) | cc3);
                bos.write(r2);
            }
        }
        // The caller receives the open stream and closes it, as the Base64Decode methods do.
        return bos;
    }
}
