package com.valsaro.minebex.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES encryption of values the gateway expects encrypted (the login passport), and MD5 hex
 * digests.
 */
public final class SecurityUtils {

    private static final byte[] DES_KEY = "minebex8".getBytes(StandardCharsets.UTF_8);

    /** Base64 (no wrap) of the UTF-8 text DES/ECB/PKCS5Padding-encrypted; null if that fails. */
    public static String desEncrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(DES_KEY, "DES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** MD5 of the UTF-8 text as hex, lower-case when asked, otherwise upper-case. */
    public static String hash(String text, boolean lowerCase) {
        String hex = hash(text.getBytes(StandardCharsets.UTF_8));
        return lowerCase ? hex : hex.toUpperCase();
    }

    /** MD5 of the bytes as lower-case hex. */
    public static String hash(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
