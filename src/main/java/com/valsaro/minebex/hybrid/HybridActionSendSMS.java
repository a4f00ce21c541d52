/*
 * Opens the system SMS composer prefilled with a number and message from the page, then reports
 * the composer's outcome. doAction stores the callback and subscribes to the host's activity
 * results, and sendSMS starts the composer for request code 1003. onActivityResult finishes the
 * stored callback once and clears it.
 */
package com.valsaro.minebex.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridHost;
import com.valsaro.minebex.activity.BaseActivity2;

import org.json.JSONObject;

/**
 * 发送消息
 *
 */
public class HybridActionSendSMS implements HybridAction, HybridCallback.ActivityResultListener {

    private static final int REQUEST_CODE = 1003;

    private ActionCallback mCallback;

    @Override
    public void doAction(JSONObject jsonObject, WebView webView, Context context, ActionCallback callback) {
        mCallback = callback;
        if (context instanceof HybridHost) {
            // On a BaseActivity2 host, removeAllSpecifyListener is called with
            // HybridActionGetContact.class before this action subscribes.
            if (context instanceof BaseActivity2) {
                BaseActivity2 activity = (BaseActivity2) context;
                activity.removeAllSpecifyListener(HybridActionGetContact.class);
            }

            HybridHost host = (HybridHost) context;
            host.addListener(this);
        }
        sendSMS(context, jsonObject);
    }

    private void sendSMS(Context context, JSONObject data) {
        // A missing tel or content becomes an empty string; tel "12345" yields the URI
        // smsto:12345.
        String tel = data.optString("tel", "");
        String msg = data.optString("content", "");
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.putExtra("sms_body", msg);
        intent.setType("vnd.android-dir/mms-sms");
        intent.setData(Uri.parse("smsto:" + tel)); // 这里填你要发送对象的电话号码，可在此设置多个号码
        // A non-Activity context cannot start the composer, so nothing is opened and the stored
        // callback is left waiting.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:
                // RESULT_OK means success; any other result, such as RESULT_CANCELED, reports a
                // failed error.
                if (mCallback != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        mCallback.actionDidFinish(null, null);
                    } else {
                        mCallback.actionDidFinish(HybridActionError.getFailedError(), null);
                    }
                    mCallback = null;
                }

                break;
            default:
                break;
        }
    }
}
