/*
 * Opens the system phone-number picker for a hybrid page and returns the chosen contact's name and
 * phone as JSON. doAction registers with the host for activity and permission results, then either
 * starts the picker at once or requests READ_CONTACTS; a granted request then starts it from
 * onRequestPermissionsResult. The picked URI comes back in onActivityResult, where getContact
 * reads and normalizes the first row, and the callback is answered at most once.
 */
package com.valsaro.minebex.hybrid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridHost;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.compat.R;
import com.valsaro.minebex.compat.WebViewActivity;
import com.valsaro.minebex.utils.PermissionUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.util.PermissionUtil;

/**
 * 获取用户联系人.
 */

public class HybridActionGetContact implements HybridAction, HybridCallback.ActivityResultListener,
        HybridCallback.PermissionResultListener {
    /**
     * Request code matched in onActivityResult for the picker.
     */
    private static final int REQUEST_CODE = 1000;
    /**
     * Request code for the READ_CONTACTS permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CALL_MINEBEX_PHONE = 3;
    private static final String[] PERMISSION_CONTACTS = {Manifest.permission.READ_CONTACTS};
    private ActionCallback mCallback;
    /**
     * Held weakly so that a pending permission result does not keep the activity alive; once the
     * reference is cleared, the result is ignored.
     */
    private WeakReference<Context> mWeakContext;

    @Override
    public void doAction(JSONObject intent, WebView webview, Context context, ActionCallback callback) {
        mCallback = callback;
        mWeakContext = new WeakReference<>(context);
        if (context instanceof HybridHost) {
            if (context instanceof WebViewActivity) {
                ((WebViewActivity) context).registerResultAction(HybridActionGetContact.class);
            }
            ((HybridHost) context).addListener(this);
        }
        // When the permission is missing and the context is not an Activity, nothing is started
        // and the callback is never answered.
        startContactsWithCheck(context);
    }

    private JSONObject getContact(Uri contactData) {
        JSONObject response = null;
        if (contactData != null) {
            String[] projection = {Phone.NUMBER, Phone.DISPLAY_NAME};
            // Reads the number and display name of the picked row through the application's
            // content resolver.
            Cursor cursor = AppGlobals.getApplication().getContentResolver().query(contactData, projection, null, null, null);
            if (cursor != null) {
                String name = "";
                String number = "";
                try {
                    // Only the first row is read; if reading fails, name and number stay empty and
                    // are still returned.
                    cursor.moveToFirst();
                    int nameColumnIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                    int phoneColumnIndex = cursor.getColumnIndex(Phone.NUMBER);
                    name = cursor.getString(nameColumnIndex);
                    number = cursor.getString(phoneColumnIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }

                if (!TextUtils.isEmpty(number)) {
                    // Example: "+86 138-1234-5678" loses its '+', spaces and dashes to become
                    // "8613812345678", then the leading 86 to become "13812345678".
                    number = number.replaceAll("[\\+\\s\\-]", "").replaceAll("^86", "");
                }

                if (!TextUtils.isEmpty(name)) {
                    // Removes all whitespace from the name, including inner spaces.
                    name = name.replaceAll("[\\s]", "");
                }

                response = new JSONObject();
                try {
                    response.put("name", name);
                    response.put("phone", number);
                } catch (JSONException e) {
                    CrashReport.postCatchedException(e);
                }
            }
        }

        // Null when no URI was given or the query returned no cursor.
        return response;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:
                // A pick that returns no data leaves the callback unanswered.
                if (data != null) {
                    try {
                        JSONObject info = getContact(data.getData());
                        if (mCallback != null) {
                            mCallback.actionDidFinish(null, info);
                            // Cleared so that a second result is not delivered again.
                            mCallback = null;
                        }
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mWeakContext != null) {
            Context context = mWeakContext.get();
            if (context != null) {
                switch (requestCode) {
                    case REQUEST_CALL_MINEBEX_PHONE:
                        try {
                            // For apps targeting below 23, a still-missing permission shows the
                            // rationale; otherwise a grant starts the picker, and a denial shows
                            // the same rationale in both branches.
                            if (PermissionUtil.getTargetSdkVersion(context) < 23
                                    && !PermissionUtil.hasSelfPermissions(context, PERMISSION_CONTACTS)) {
                                PermissionUtils.showRationale((Activity) context, R.string.string_permission_contacts);
                            } else {
                                if (PermissionUtil.verifyPermissions(grantResults)) {
                                    startContacts(context);
                                } else {
                                    if (!PermissionUtil.shouldShowRequestPermissionRationale((Activity) context, PERMISSION_CONTACTS)) {
                                        PermissionUtils.showRationale((Activity) context, R.string.string_permission_contacts);
                                    } else {
                                        PermissionUtils.showRationale((Activity) context, R.string.string_permission_contacts);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            CrashReport.postCatchedException(e);
                        }

                    default:
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void startContactsWithCheck(Context context) {
        if (PermissionUtil.hasSelfPermissions(context, PERMISSION_CONTACTS)) {
            startContacts(context);
        } else if (context instanceof Activity) {
            ((Activity) context).requestPermissions(PERMISSION_CONTACTS, REQUEST_CALL_MINEBEX_PHONE);
        }
    }

    private void startContacts(Context context) {
        // ACTION_PICK with the phone_v2 directory type lists phone entries, so the returned URI
        // points at a row that has NUMBER and DISPLAY_NAME.
        Intent intent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
        try {
            intent.setType("vnd.android.cursor.dir/phone_v2");
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }
}
