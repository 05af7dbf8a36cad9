/*
 * Inflates a zlib-compressed byte array fully into memory, 4096 bytes at a time, and decodes the
 * inflated bytes as UTF-8 text; corrupt data surfaces as an exception from read.
 */
package com.ralretra.examasys.base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Unpacks the server's compressed replies: zlib data holding UTF-8 text.
 */
public class StringCompress {

    public static String decompressData(byte[] data) throws Exception {
        InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Closing in finally releases the inflater even when read throws on corrupt input.
            in.close();
        }
        return new String(out.toByteArray(), "UTF-8");
    }
}
