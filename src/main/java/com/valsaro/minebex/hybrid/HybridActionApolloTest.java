/*
 * Turns on screenshot watching for a hybrid page. Each screenshot reported by ScreenshotObserver
 * starts a background upload of that image, tagged with the page's hybrid_id, and a toast shows
 * the outcome. The action registers itself as a close listener on the host, so cxt must implement
 * HybridHost, and onClose stops the watching. The callback is answered as soon as the listener is
 * set, not after any upload.
 */
package com.valsaro.minebex.hybrid;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.WebView;

import com.minebex.android.feedback.screenshot.ScreenshotObserver;
import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridHost;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.model.CommonData;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.netlibrary.NetRequest;
import com.valsaro.minebex.utils.AppUtils;
import com.valsaro.minebex.utils.GsonUtils;
import com.valsaro.minebex.utils.ToastUtils;

import permission.util.PermissionUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

public class HybridActionApolloTest implements HybridAction, HybridCallback.CloseListener {
    @Override
    public void doAction(JSONObject obj, final WebView view, Context cxt, final ActionCallback callback) {

        final String hybridId = obj.optString("hybrid_id");

        // On API 23 and up, a missing storage read permission is requested with request code 1.
        // The action does not wait for the user's answer and carries on.
        if (cxt instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtil.hasPermissions(cxt, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE })) {
                ((Activity) cxt).requestPermissions(new String[] { Manifest.permission.READ_EXTERNAL_STORAGE }, 1);
            }
        }

        ScreenshotObserver.getInstance(cxt).startObserve();
        ScreenshotObserver.getInstance(cxt).setOnScreenshotListener(new ScreenshotObserver.OnScreenshotListener() {
            @Override
            public void onScreenshot(final String imagePath) {
                ToastUtils.show("截图上传中...");
                // hybridId is captured from this request, so every screenshot is uploaded under
                // the id of the page that set up the listener.
                new UploadImageTask().execute(imagePath, hybridId);
            }
        });

        ((HybridHost) cxt).addListener(this);

        callback.actionDidFinish(null, "callback has been set");
    }

    /**
     * Takes imagePath and then hybridId as params. The upload runs off the main thread, and the
     * toast is shown from onPostExecute.
     */
    protected static class UploadImageTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected Boolean doInBackground(String... param) {
            return upload(param);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            showResult(result);
        }

        protected Boolean upload(String... param) {
            // Fewer than two params, or a file that does not exist, fails without any network
            // call.
            if (param.length < 2)
                return false;

            File imgFile = new File(param[0]);
            if (!imgFile.exists())
                return false;

            NetRequest request = new NetRequest();
            // The host comes from the system property minebex.hybrid.upload.host, with a built-in
            // default when it is unset.
            request.type(NetRequest.RequestType.UPLOAD).url(System.getProperty("minebex.hybrid.upload.host", "http://hybrid-upload.example") + "/api/hybrid/uploadImage");
            request.addHeader("Content-Type", "application/x-www-form-urlencoded");
            request.addHeader("User-Agent", "minebex-android/" + AppUtils.getVersionName(AppGlobals.getApplication()));
            Map<String, Object> body = new HashMap<>();
            body.put("file", imgFile);
            body.put("hybrid_id", param[1]);
            body.put("app_type", "1");
            request.body(body);

            // This call blocks, which is allowed here because it runs inside doInBackground.
            Response response = NetClient.executeSync(request);
            if (response != null && response.isSuccessful()) {
                try {
                    CommonData data = GsonUtils.fromJsonSafe(response.body().string(), CommonData.class);
                    // Success needs both an HTTP success status and success true in the parsed
                    // body. Any exception while reading or parsing the body is caught and counts
                    // as a failure.
                    if (data.success) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (response != null) {
                response.close();
            }
            return false;
        }

        protected void showResult(Boolean result) {
            super.onPostExecute(result);

            if (result)
                ToastUtils.show("上传成功");
            else
                ToastUtils.show("上传失败");
        }
    }

    @Override
    public boolean onClose(Activity activity) {
        ScreenshotObserver.getInstance(activity).stopObserve();
        return true;
    }
}
