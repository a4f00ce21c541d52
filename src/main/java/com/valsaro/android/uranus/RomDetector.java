package com.valsaro.android.uranus;

import android.os.Build;

import java.util.Locale;

/**
 * Tells which phone maker's ROM the app runs on, from {@link Build#MANUFACTURER} and
 * {@link Build#BRAND}, as the ROM codes Uranus maps to vendor channels: 1 Xiaomi, 2 OPPO,
 * 3 Huawei, 5 vivo, 0 any other.
 */
public class RomDetector {
    private static final int ROM_OTHER = 0;
    private static final int ROM_XIAOMI = 1;
    private static final int ROM_OPPO = 2;
    private static final int ROM_HUAWEI = 3;
    private static final int ROM_VIVO = 5;

    public static int detect() {
        String maker = lower(Build.MANUFACTURER) + " " + lower(Build.BRAND);
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return ROM_XIAOMI;
        } else if (maker.contains("oppo")) {
            return ROM_OPPO;
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            return ROM_HUAWEI;
        } else if (maker.contains("vivo")) {
            return ROM_VIVO;
        }
        return ROM_OTHER;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.US);
    }
}
