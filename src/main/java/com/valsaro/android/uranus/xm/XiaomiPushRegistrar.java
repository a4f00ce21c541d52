/*
 * Supplies one shared Uranus.Channel whose methods forward to static calls on h. start passes the
 * ID and key from XiaomiAppConfig, and does so only in the process whose name equals the package
 * name. Every forwarding call catches Throwable, so an SDK failure is logged only in debug builds
 * and never reaches the caller. After such a failure getClientId yields null.
 */
package com.valsaro.android.uranus.xm;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.valsaro.android.uranus.BuildConfig;
import com.valsaro.android.uranus.Uranus;
import com.xiaomi.mipush.sdk.h;

import java.util.List;

public class XiaomiPushRegistrar {
    /**
     * A single stateless instance, so every caller shares it and it holds no per-context data.
     */
    public static final Uranus.Channel callback = new Uranus.Channel() {

        @Override
        public void start(Context context) {
            // In any process other than the main one, start returns without touching h or
            // XiaomiAppConfig.
            if (!isMainProcess(context)) return;

            try {
                // Both lookups use the same context, so the ID and key come from the same package
                // check. The "register" log runs only if h.a returned without throwing.
                h.a(context, XiaomiAppConfig.getAppId(context), XiaomiAppConfig.getAppKey(context));
                Log.d("HBUranus", "[XIAOMI] register");
            } catch (Throwable e) {
                if (BuildConfig.DEBUG) {
                    Log.d("HBUranus", e.getMessage(), e);
                }
            }
        }

        @Override
        public void stop(Context context) {
            try {
                h.g(context);
            } catch (Throwable e) {
                if (BuildConfig.DEBUG) {
                    Log.d("HBUranus", e.getMessage(), e);
                }
            }
        }

        @Override
        public String getClientId(Context context) {
            // Stays null when h.o throws, so callers get null rather than an exception.
            String regId = null;
            try {
                regId = h.o(context);
            } catch (Throwable e) {
                if (BuildConfig.DEBUG) {
                    Log.d("HBUranus", e.getMessage(), e);
                }
            }
            return regId;
        }

        @Override
        public void bindAlias(Context context, String alias) {
            try {
                h.b(context, alias, null);
            } catch (Throwable e) {
                if (BuildConfig.DEBUG) {
                    Log.d("HBUranus", e.getMessage(), e);
                }
            }
        }

        @Override
        public void unbindAlias(Context context, String alias) {
            try {
                h.c(context, alias, null);
            } catch (Throwable e) {
                if (BuildConfig.DEBUG) {
                    Log.d("HBUranus", e.getMessage(), e);
                }
            }
        }

        // Empty body: a tag is accepted and dropped, nothing is forwarded to h.
        @Override
        public void setTag(Context context, String tag) {

        }
    };

    /**
     * 判断当前进程是否是主进程。
     */
    private static boolean isMainProcess(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos == null || processInfos.isEmpty()) {
            // 取不到进程列表时视为主进程
            return true;
        }
        String mainProcessName = context.getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Both the pid and the name must match. Another process of the app, such as one named
            // with a ":push" suffix, has a different name, so this yields false there.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
