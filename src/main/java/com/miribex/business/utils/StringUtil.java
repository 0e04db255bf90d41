/*
 * Encodes a string as UTF-8 bytes; a null string throws NullPointerException.
 */
package com.miribex.business.utils;

import java.nio.charset.StandardCharsets;

public class StringUtil {

    public static byte[] getUTF8Bytes(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }
}
