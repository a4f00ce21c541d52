package com.valsaro.android.uranus;

/**
 * Device facts the push setup depends on. The launcher type is the phone maker's ROM family, in
 * the codes of {@link RomDetector} (3 is Huawei).
 */
public class UranusConfig {
    public static int getLauncherType() {
        return RomDetector.detect();
    }
}
