// Stand-in for the Weibo SDK (com.sina.weibo.sdk.utils.Utility); the Weibo SDK is not served here.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

/** Helpers of the Weibo SDK. */
public class Utility {
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
