/*
 * Answers a web page's request for the device location. doAction stores the callback and a weak
 * reference to the context, and registers this object for permission results when the context is a
 * HybridHost. It then either starts locating at once, when fine-location permission is already
 * held, or asks the Activity for that permission with request code 2. The system's answer arrives
 * in onRequestPermissionsResult, which starts locating on a grant and otherwise shows a
 * location-permission hint. startLoc passes a successful fix's JSON straight to the callback, and
 * a failed fix still finishes the action with a fallback geo_street text.
 */
package com.valsaro.minebex.hybrid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridHost;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.utils.HBLocationUtils;
import com.valsaro.minebex.utils.PermissionUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import permission.helper.PermissionUtil;

/**
 * js调取接口
 */
public class HybridActionGetLocation implements HybridAction, HybridCallback.PermissionResultListener {
    /**
     * The same single-permission array is used for the initial check, the runtime request and the
     * re-check after a result.
     */
    private static final String[] PERMISSION_LOCATION = new String[] { Manifest.permission.ACCESS_FINE_LOCATION };

    /**
     * onRequestPermissionsResult ignores any other code, so other actions registered on the same
     * host must use different codes; the phone-number action, for example, uses 3.
     */
    private static final int REQUEST_LOCATION = 2;

    private ActionCallback mCallback;
    /**
     * Held weakly so this pending action does not keep a finished Activity alive; both callbacks
     * return early once it has been cleared.
     */
    private WeakReference<Context> mContextWR;

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, final ActionCallback callback) {
        mCallback = callback;
        mContextWR = new WeakReference<>(context);
        // Only a HybridHost can forward permission results here; for other contexts
        // onRequestPermissionsResult is never reached through this registration.
        if (context instanceof HybridHost) {
            if (context instanceof WebViewActivity) {
                ((WebViewActivity) context).addPermissionHandler(HybridActionGetLocation.class);
            }
            ((HybridHost) context).addListener(this);
        }

        startLocWithCheck(context, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Null when doAction has not run on this instance yet.
        if (mContextWR == null) {
            return;
        }

        Context context = mContextWR.get();
        if (context == null) {
            return;
        }

        switch (requestCode) {
            case REQUEST_LOCATION: {
                try {
                    // When the reported SDK level is below Android M and the permission is still
                    // missing, grantResults is not consulted: the hint is shown and break leaves
                    // the switch without locating.
                    if (PermissionUtil.getSdkVersion(context) < Build.VERSION_CODES.M
                            && !PermissionUtil.hasPermissions(context, PERMISSION_LOCATION)) {
                        PermissionUtils.showPermissionHint((Activity) context, R.string.string_permission_location);
                        break;
                    }

                    // Uses the callback stored by doAction, because the result arrives long after
                    // doAction has returned.
                    if (PermissionUtil.isAllGranted(grantResults)) {
                        startLoc(context, mCallback);
                    } else {
                        // 权限不足
                        if (!PermissionUtil.canRequestAgain((Activity) context, PERMISSION_LOCATION)) {
                            PermissionUtils.showPermissionHint((Activity) context, R.string.string_permission_location);
                        } else {
                            PermissionUtils.showPermissionHint((Activity) context, R.string.string_permission_location);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions here, for example a ClassCastException when the context is not an
                    // Activity, are reported to Bugly instead of crashing the host.
                    CrashReport.postCatchedException(e);
                }
                break;
            }
        }
    }

    /**
     * requestPermissions exists only from API 23, and this annotation tells lint that the call is
     * intended.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void startLocWithCheck(Context context, ActionCallback callback) {
        if (PermissionUtil.hasPermissions(context, PERMISSION_LOCATION)) {
            startLoc(context, callback);
        } else {
            // With a context that is not an Activity, no request can be made and the callback is
            // not invoked.
            if (context instanceof Activity) {
                try {
                    ((Activity) context).requestPermissions(PERMISSION_LOCATION, REQUEST_LOCATION);
                } catch (Exception e) {
                }
            }
        }
    }

    private void startLoc(final Context context, final ActionCallback callback) {
        // A new HBLocationUtils is created for each request, and the listener is attached before
        // requestLocation so that the result is delivered to it.
        HBLocationUtils locationUtils = new HBLocationUtils(context);
        locationUtils.setLocationLister(new HBLocationUtils.HBLocationListener() {
            @Override
            public void onSuccessed(final JSONObject jsonObject) {
                callback.actionDidFinish(null, jsonObject);
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    // The page always receives an object. On failure, geo_street carries a fixed
                    // text meaning that no specific place was obtained.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("geo_street", "未获取到具体地点");
                    } catch (Exception e1) {
                    }
                    callback.actionDidFinish(null, jsonObject);
                }
            }
        });
        locationUtils.requestLocation();
    }
}
