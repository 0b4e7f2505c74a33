/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or null if MD5
 * is unavailable.
 */
package com.cytevia.multicam.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static String md5sum(String string) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(string.getBytes());

            byte[] bytes = md5.digest();
            int bl = bytes.length;
            // Each digest byte becomes two characters, high nibble first, so byte 0xAB gives "ab".
            char[] out = new char[bl << 1];

            for (int i = 0, j = 0; i < bl; i++) {
                out[j++] = Character.forDigit((0xF0 & bytes[i]) >>> 4, 16);
                out[j++] = Character.forDigit(0x0F & bytes[i], 16);
            }

            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }
}
