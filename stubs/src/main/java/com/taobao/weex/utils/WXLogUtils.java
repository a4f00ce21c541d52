// Stand-in for the Weex SDK, which no registry serves; logging.
package com.taobao.weex.utils;

import android.util.Log;

public class WXLogUtils {
    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }
}
