package com.valsaro.minebex.utils;

import com.valsaro.minebex.model.OrderBadge;

import de.greenrobot.event.EventBus;

/**
 * Hands fresh order badge counts to the screens that show them, as an OrderBadge on the EventBus.
 */
public class BadgeUtils {

    /** Posts the counts; null (a failed request) changes nothing. */
    public static void update(OrderBadge badges) {
        if (badges != null) {
            EventBus.getDefault().post(badges);
        }
    }
}
