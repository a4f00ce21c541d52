/*
 * Turns text into 32 lower-case hex characters of the MD5 of its UTF-8 bytes, so equal texts give
 * equal strings; null gives null. If hashing throws, it falls back to the decimal String.hashCode,
 * which has a different form.
 */
package com.valsaro.minebex.crypto;

import java.security.MessageDigest;

/**
 * Content hashes (MD5, lower-case hex) to tell whether a text changed.
 */
public class HashUtils {

    public static String hash(String text) {
        if (text == null) return null;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Masking to 0–255 prints each byte as exactly two digits, e.g. -1 becomes "ff".
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
