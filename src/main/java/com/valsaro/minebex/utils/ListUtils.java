/*
 * Checks lists for null or no elements and writes a warning log naming which case was hit. isEmpty
 * is the exact negation of isNotEmpty, so it logs the same warnings.
 */
package com.valsaro.minebex.utils;

import java.util.List;

@Deprecated
public class ListUtils {
    public static boolean isNotEmpty(List list) {
        boolean isNotEmpty = true;
        if (list == null) {
            AppLogger.warn("Conditions", "list is null");
            isNotEmpty = false;
        } else if (list.size() == 0 || list.isEmpty()) {
            isNotEmpty = false;
            AppLogger.warn("Conditions", "list size is zero");
        }
        return isNotEmpty;
    }

    public static boolean isEmpty(List list) {
        return !isNotEmpty(list);
    }
}
