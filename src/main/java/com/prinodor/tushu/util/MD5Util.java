/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 upper-case hex characters.
 */
package com.prinodor.tushu.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class MD5Util {

    /**
     * 字符串的MD5值, 大写十六进制
     */
    public static String getUpperMD5Str(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask makes the byte unsigned and %02X pads it to two digits: byte -1 becomes
                // "FF" and byte 10 becomes "0A".
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Neither exception can really occur, since every Java platform must provide MD5 and
            // UTF-8, so they are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
