/*
 * Encodes bytes, or a string as UTF-8, to Base64 with Android's DEFAULT flag, which adds line
 * breaks and a trailing newline.
 */
package com.prinodor.tushu.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 编码工具
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.DEFAULT);
    }

    public static String encodeToString(String str) {
        return encode(str.getBytes(Charset.forName("UTF-8")));
    }
}
