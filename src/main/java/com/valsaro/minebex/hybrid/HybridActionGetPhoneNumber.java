/*
 * Lets a web page pick a phone number from the device contacts. doAction stores the callback and a
 * weak context reference, registers this object for both activity and permission results on a
 * HybridHost, and then checks READ_CONTACTS. When the permission is held, or once it is granted
 * through request code 3, startContacts opens the system picker with request code 1000.
 * onActivityResult reads the number from the returned URI, strips separators and a leading 86, and
 * finishes the callback once before clearing it. Permission denial shows a contacts hint and
 * leaves the callback unanswered.
 */
package com.valsaro.minebex.hybrid;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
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

import org.json.JSONObject;

import permission.helper.PermissionUtil;

/**
 * 读取手机本地联系人
 */
public class HybridActionGetPhoneNumber implements HybridAction, HybridCallback.ActivityResultListener, HybridCallback.PermissionResultListener {
    /**
     * Used for the initial check, the runtime request and the re-check after the result.
     */
    private static final String[] PERMISSION_CONTACTS = new String[] { Manifest.permission.READ_CONTACTS };

    private ActionCallback mCallback;
    private WeakReference<Context> mContextWR;

    /**
     * Permission request code; the contact picker uses the separate code 1000, and the two
     * handlers filter on their own codes.
     */
    private static final int REQUEST_CALLBEIBEIPHONE = 3;

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, ActionCallback callback) {
        mCallback = callback;
        mContextWR = new WeakReference<>(context);
        if (context instanceof HybridHost) {
            if (context instanceof WebViewActivity) {
                ((WebViewActivity) context).addPermissionHandler(HybridActionGetPhoneNumber.class);
            }
            ((HybridHost) context).addListener(this);
        }

        startContactsWithCheck(context);
    }

    /**
     * 根据URI去数据库取联系人电话
     */
    @Deprecated
    private String getPhoneContacts(Uri uri) {
        // Two-step lookup: reads the contact _ID from the first row at uri, then queries
        // Phone.CONTENT_URI filtered by that CONTACT_ID and takes the first number. Returns null
        // when the first query yields no cursor.
        String phoneNumber = null;
        // 得到ContentResolver对象
        ContentResolver cr = AppGlobals.getApplication().getContentResolver();
        // 取得电话本中开始一项的光标
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            // 取得联系人ID
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Cursor phone = cr.query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=" + contactId, null, null);
            if (phone != null) {
                phone.moveToFirst();
                phoneNumber = phone.getString(phone.getColumnIndex(Phone.NUMBER));
                phone.close();
            }
            cursor.close();
        } else {
            return null;
        }
        return phoneNumber;
    }

    /**
     * The picker is opened with Phone.CONTENT_TYPE, so the returned URI points at a phone data row
     * and a single NUMBER column is enough. Returns null for a null uri or a null cursor.
     */
    private String getPhoneNumber(Uri uri) {
        String number = null;
        if (uri != null) {
            String[] numberProjection = { ContactsContract.CommonDataKinds.Phone.NUMBER };
            Cursor cursor = AppGlobals.getApplication().getContentResolver().query(uri, numberProjection, null, null, null);
            if (cursor != null) {
                try {
                    // On an empty cursor moveToFirst fails and getString throws; the catch turns
                    // that into a null result, and finally still closes the cursor.
                    cursor.moveToFirst();
                    int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    number = cursor.getString(numberIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cursor.close();
                }
            }
        }
        return number;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // 1000 is the request code used by startContacts for the picker.
            case 1000:
                if (data != null) {
                    try {
                        String phoneNumber = getPhoneNumber(data.getData()); // 取得联系人的电话
                        // 清理拼接符和空格以及86
                        if (!TextUtils.isEmpty(phoneNumber)) {
                            // Example: "+86 139-1234 5678" loses '+', spaces and hyphens to become
                            // "8613912345678", then the leading 86 is cut to give "13912345678".
                            // An empty or null number skips this and is passed on as is.
                            phoneNumber = phoneNumber.replaceAll("[\\+\\s\\-]", "").replaceAll("^86", "");
                        }
                        if (mCallback != null) {
                            // The callback is cleared after use so that a later result with the
                            // same code cannot answer the page a second time.
                            mCallback.actionDidFinish(null, phoneNumber);
                            mCallback = null;
                        }
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                    }
                }
            // Falling through from case 1000 only reaches this break.
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Null when doAction has not run yet; a cleared reference means the Activity is gone, and
        // both cases return without any action.
        if (mContextWR == null) {
            return;
        }

        Context context = mContextWR.get();
        if (context == null) {
            return;
        }

        switch (requestCode) {
            case REQUEST_CALLBEIBEIPHONE:
                try {
                    // Below Android M with the permission still missing, grantResults is not
                    // checked: the hint is shown and break ends the case.
                    if (PermissionUtil.getSdkVersion(context) < Build.VERSION_CODES.M
                            && !PermissionUtil.hasPermissions(context, PERMISSION_CONTACTS)) {
                        PermissionUtils.showPermissionHint((Activity) context, R.string.string_permission_contacts);
                        break;
                    }

                    if (PermissionUtil.isAllGranted(grantResults)) {
                        // A grant goes straight to the picker; the stored mCallback is answered
                        // later, from onActivityResult.
                        startContacts(context);
                    } else {
                        // 权限不足
                        if (!PermissionUtil.canRequestAgain((Activity) context, PERMISSION_CONTACTS)) {
                            PermissionUtils.showPermissionHint((Activity) context, R.string.string_permission_contacts);
                        } else {
                            PermissionUtils.showPermissionHint((Activity) context, R.string.string_permission_contacts);
                        }
                    }
                } catch (Exception e) {
                    // Covers, for example, a ClassCastException when the context is not an
                    // Activity.
                    CrashReport.postCatchedException(e);
                }
                break;
        }
    }

    /**
     * Suppresses lint for requestPermissions, which exists only from API 23.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void startContactsWithCheck(Context context) {
        if (PermissionUtil.hasPermissions(context, PERMISSION_CONTACTS)) {
            startContacts(context);
        } else {
            // A context that is not an Activity cannot request permission, so nothing further
            // happens.
            if (context instanceof Activity) {
                ((Activity) context).requestPermissions(PERMISSION_CONTACTS, REQUEST_CALLBEIBEIPHONE);
            }
        }
    }

    private void startContacts(Context context) {
        Intent getrealname = new Intent("android.intent.action.PICK", Uri.parse("content://contacts"));
        try {
            // setType clears the data URI given in the constructor, so the picker is chosen by the
            // phone MIME type alone.
            getrealname.setType(Phone.CONTENT_TYPE);
            ((Activity) context).startActivityForResult(getrealname, 1000);
        } catch (Exception e) {
            // Reports, for example, a ClassCastException for a non-Activity context or a missing
            // picker activity.
            CrashReport.postCatchedException(e);
        }
    }

}
