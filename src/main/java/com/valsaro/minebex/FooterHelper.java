/*
 * Chooses a FooterProvider for a screen by testing whether the package name of the Activity
 * context contains a key of a static registry. It then answers hasFooter and builds the footer
 * view through that provider. The lookup runs once in the constructor. With no match, provider
 * stays null, hasFooter returns false and createFooterView returns null.
 */
package com.valsaro.minebex;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class FooterHelper {
    private static Map<String, FooterProvider> footerProviders = new HashMap<>();

    private Context context;
    private Fragment fragment;
    private FooterProvider provider;

    public FooterHelper(Context context) {
        this.context = context;
        // provider is still null here, so getProvider always goes through findProvider.
        provider = getProvider();
    }

    public boolean hasFooter() {
        return provider != null && provider.isAvailable();
    }

    public View createFooterView(Context context, ViewGroup parent) {
        return provider == null ? null : provider.createView(context, parent);
    }

    private FooterProvider getProvider() {
        return provider == null ? findProvider() : provider;
    }

    private FooterProvider findProvider() {
        // 根据包名匹配FooterProvider
        String className = null;
        if (fragment != null) {
            className = fragment.getClass().getPackage().getName();
        } else if (context instanceof Activity) {
            className = context.getClass().getPackage().getName();
        } else {
            // A context that is not an Activity, such as the application context, gets no
            // provider.
            return null;
        }

        if (!TextUtils.isEmpty(className)) {
            // HashMap order is unspecified, so when several keys match, the winner is not fixed.
            // For example, keys "minebex" and "minebex.order" both match
            // "com.valsaro.minebex.order".
            for (String key : footerProviders.keySet()) {
                if (className.contains(key)) {
                    return footerProviders.get(key);
                }
            }
        } else {
            Log.d("CompletedFooter", "activity class name get failed!");
            return null;
        }

        return null;
    }

    public interface FooterProvider {
        boolean isAvailable();
        View createView(Context context, ViewGroup parent);
    }
}
