/*
 * Hashes a string to lower-case hex MD5, e.g. a 16-byte digest gives 32 characters.
 */
package com.eltevel.android.fw.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digest {
    private Digest() {
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of {@code str}; null for null.
     */
    public static String digest(String str) {
        if (str == null) {
            return null;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(md5.length * 2);
            for (byte b : md5) {
                // High nibble first, masked so the sign bit can't leak in: byte 0xAB is -85, and
                // (-85 >> 4) & 0xf = 10 gives 'a', then -85 & 0xf = 11 gives 'b'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both MD5 and UTF-8 are required on every Java platform, so these checked exceptions
            // are rethrown unchecked.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
