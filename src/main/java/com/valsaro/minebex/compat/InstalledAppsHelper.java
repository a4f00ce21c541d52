/*
 * Builds a one-key map, "apps", whose value lists every installed non-system package. Each entry
 * is a map holding appName, the package's display label, and pkgName.
 */
package com.valsaro.minebex.compat;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valsaro.minebex.AppGlobals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstalledAppsHelper {

    public static Map<String, ArrayList<Map<String, String>>> getInstalledApps() {
        PackageManager mPackageManager = AppGlobals.getApplication().getPackageManager();
        // Flags 0 requests only basic package data, which is enough for the label and the package
        // name.
        List<PackageInfo> packageInfoList = mPackageManager.getInstalledPackages(0);

        Map<String, ArrayList<Map<String, String>>> map = new HashMap<>();
        ArrayList<Map<String, String>> list = new ArrayList<>();

        for (PackageInfo p : packageInfoList) {
            // Packages with FLAG_SYSTEM are skipped, including updated system apps, which keep the
            // flag.
            if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                Map<String, String> appMap = new HashMap<>();
                String appName = p.applicationInfo.loadLabel(mPackageManager).toString();
                String packageName = p.packageName;

                appMap.put("appName", appName);
                appMap.put("pkgName", packageName);

                list.add(appMap);
            }
        }
        map.put("apps", list);
        return map;
    }
}
