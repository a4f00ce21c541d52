package com.valsaro.minebex.utils.imgupload.aliyun.auth;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aliyun OSS request signing (header form): the string to sign of a PUT and its HMAC-SHA1
 * Authorization value.
 */
public class OssSigner {

    /** PUT, Content-MD5, Content-Type, Date, the x-oss-* headers in order, then /bucket/key. */
    public static String buildStringToSign(String contentType, String date, String securityToken, String uploadType,
                                           String bucket, String key, String contentMd5) {
        return "PUT\n" + (contentMd5 == null ? "" : contentMd5) + "\n" + contentType + "\n" + date + "\n"
                + "x-oss-meta-upload-service:" + uploadType + "\n"
                + "x-oss-security-token:" + securityToken + "\n"
                + "/" + bucket + "/" + key;
    }

    /** "OSS accessKeyId:base64(hmac-sha1(accessKeySecret, stringToSign))". */
    public static String sign(String accessKeyId, String accessKeySecret, String stringToSign) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(accessKeySecret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        byte[] raw = mac.doFinal(stringToSign.getBytes(StandardCharsets.UTF_8));
        return "OSS " + accessKeyId + ":" + Base64.encodeToString(raw, Base64.NO_WRAP);
    }
}
