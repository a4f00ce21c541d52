package com.valsaro.minebex.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES encryption of values the gateway expects encrypted (the login passport), and MD5 hex
 * digests.
 */
public final class SecurityUtils {

    private static final byte[] DES_KEY = "minebex8".getBytes(StandardCharsets.UTF_8);

    /** The setting (system property) holding the secret key of {@link #sign(String, boolean)}. */
    public static final String SIGN_SECRET_SETTING = "minebex.sign.secret";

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

    /** Same as {@link #desEncrypt(String)}. */
    public static String encrypt(String text) {
        return desEncrypt(text);
    }

    /** The text {@link #desEncrypt(String)} gave this value for; null if that fails. */
    public static String decrypt(String value) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY, "DES"));
            return new String(cipher.doFinal(Base64.decode(value, Base64.NO_WRAP)), StandardCharsets.UTF_8);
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

    /**
     * Signature of a login string (name=value pairs): HMAC-MD5 hex under the key in the setting
     * {@link #SIGN_SECRET_SETTING}, or the plain MD5 when no key is set; lower-case when asked.
     */
    public static String sign(String text, boolean lowerCase) {
        String secret = System.getProperty(SIGN_SECRET_SETTING, "");
        if (secret.isEmpty()) return hash(text, lowerCase);
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return lowerCase ? hex.toString() : hex.toString().toUpperCase();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
