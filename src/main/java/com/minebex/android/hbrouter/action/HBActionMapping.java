/*
 * Links one action path to the HBAction class that runs it. match compares a URL's HBPath with the
 * stored path exactly, and parseExtras turns the URL's query into a plain string map for the
 * action.
 */
package com.minebex.android.hbrouter.action;

import android.net.Uri;

import com.minebex.android.hbrouter.HBPath;

import java.util.HashMap;
import java.util.Map;

/**
 * One registered action: its path ("minebex/show_update") and the class that runs it.
 */
public class HBActionMapping {
    private final String path;
    private final Class<? extends HBAction> action;

    public HBActionMapping(String path, Class<? extends HBAction> action) {
        this.path = path;
        this.action = action;
    }

    public boolean match(HBPath hbPath) {
        return hbPath.matches(path);
    }

    public Class<? extends HBAction> getAction() {
        return action;
    }

    /** The URL's query parameters. */
    public Map<String, String> parseExtras(Uri uri) {
        Map<String, String> extras = new HashMap<>();
        // Opaque URIs such as "mailto:x" do not support query parsing, so they yield an empty map.
        if (uri.isOpaque()) return extras;
        // A repeated parameter name keeps only its first value, as getQueryParameter returns.
        for (String name : uri.getQueryParameterNames()) extras.put(name, uri.getQueryParameter(name));
        return extras;
    }

    @Override
    public String toString() {
        return path + " -> " + action.getName();
    }
}
