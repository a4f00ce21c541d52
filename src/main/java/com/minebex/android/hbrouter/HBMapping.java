package com.minebex.android.hbrouter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/**
 * One route: its format ("wy/user/login"), the activity it opens, how parameters become extras,
 * whether it needs login, the lowest app version, and an action to run before it.
 */
public class HBMapping {
    private final String format;
    private final Class<? extends Activity> activity;
    private final HBExtraTypes extraTypes;
    private final boolean needLogin;
    private final String version;
    private final boolean disableMappingFix;
    private final String preExecute;
    private final String remark;

    public HBMapping(String format, Class<? extends Activity> activity, HBExtraTypes extraTypes, boolean needLogin,
                     String version, boolean disableMappingFix, String preExecute, String remark) {
        this.format = format;
        this.activity = activity;
        this.extraTypes = extraTypes == null ? new HBExtraTypes() : extraTypes;
        this.needLogin = needLogin;
        this.version = version;
        this.disableMappingFix = disableMappingFix;
        this.preExecute = preExecute;
        this.remark = remark;
    }

    public String getFormat() {
        return format;
    }

    public Class<? extends Activity> getActivity() {
        return activity;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public String getPreExecute() {
        return preExecute;
    }

    public boolean match(HBPath path) {
        return path.matches(format);
    }

    /** The URL's query parameters as string extras, named by the route's transfer map. */
    public Bundle parseExtras(Uri uri) {
        Bundle extras = new Bundle();
        if (uri.isOpaque()) return extras;
        for (String name : uri.getQueryParameterNames()) {
            extras.putString(extraTypes.transfer(name), uri.getQueryParameter(name));
        }
        return extras;
    }

    /** A copy of the caller's extras, with renamed ones also under the route's names. */
    public Bundle pareseBundle(Bundle bundle) {
        Bundle extras = new Bundle(bundle);
        for (String key : bundle.keySet()) {
            String name = extraTypes.transfer(key);
            Object value = bundle.get(key);
            if (!name.equals(key)) extras.putString(name, value == null ? null : value.toString());
        }
        return extras;
    }

    @Override
    public String toString() {
        return format + " -> " + activity.getName() + (needLogin ? " (login)" : "") + " v" + version
                + (remark == null || remark.isEmpty() ? "" : " " + remark) + (disableMappingFix ? "" : " public");
    }
}
