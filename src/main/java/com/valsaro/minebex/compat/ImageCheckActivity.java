/*
 * Lets the user preview a picture and then confirm or reject it, returning the choice as the
 * activity result. onCreate reads the address from the EXTRA_URL_KEY extra or from the Intent
 * data, then starts loadTask. The task decodes a bitmap scaled to the screen off the main thread.
 * Back on the main thread it either shows the image and enables OK, or shows a toast and finishes
 * with RESULT_CANCELED. OK returns RESULT_OK with the address as the result data, and Cancel
 * returns RESULT_CANCELED. onDestroy recycles the shown bitmap and cancels a running load.
 */
package com.valsaro.minebex.compat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.minebex.android.hbrouter.annotations.Router;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.analyse.annotations.PageTrack;
import com.valsaro.minebex.compat.view.TouchImageView2;
import com.valsaro.minebex.core.TaskExecutor;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.BdBaseActivity;

import java.io.IOException;

@PageTrack
@Router(bundleName = "Compat", value = {"bb/base/image_check"}, isPublic = false)
public class ImageCheckActivity extends BdBaseActivity {
    // Extras key under which callers put the image address.
    public static String EXTRA_URL_KEY = "url_key_for_data";

    Button okButton;
    Button cancelButton;
    ProgressBar progressBar;
    TouchImageView2 imageView;
    private String imageUrl;

    // The task is created once per activity instance, and an AsyncTask can run only once, so each
    // instance loads one image. The outOfMemory and securityDenied flags are set on the worker
    // thread and read later in showResult to choose the message.
    private AsyncTask<String, Void, Bitmap> loadTask = new AsyncTask<String, Void, Bitmap>() {
        private boolean outOfMemory = false;
        private boolean securityDenied = false;

        @Override
        protected Bitmap doInBackground(String... params) {
            return loadBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showResult(bitmap);
        }

        protected Bitmap loadBitmap(String[] params) {
            Bitmap bm = null;
            // Null or empty params, or a null first entry, skip decoding and return null.
            // showResult treats that as an invalid picture, for example when the Intent carried
            // neither an extra nor data.
            if (params != null && params.length > 0 && params[0] != null) {
                // The screen width and height are passed as the target size for the sampled
                // decode.
                int maxWidth = UiUtils.getScreenWidth(AppGlobals
                        .getApplication());
                int maxHeight = UiUtils.getScreenHeight(AppGlobals
                        .getApplication());
                // IOException and any other Throwable leave bm null with both flags false, so they
                // end in the invalid-picture branch. OutOfMemoryError and SecurityException each
                // set a flag so the user sees a more specific message.
                try {
                    bm = UiUtils.decodeSampledBitmap(AppGlobals
                            .getApplication(), params[0], maxWidth, maxHeight);
                } catch (IOException ex) {
                } catch (OutOfMemoryError e) {
                    outOfMemory = true;
                } catch (SecurityException e) {
                    securityDenied = true;
                } catch (Throwable e) {
                }
            }
            return bm;
        }

        protected void showResult(Bitmap bitmap) {
            // Runs on the main thread through onPostExecute, so the views can be changed here.
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                progressBar.setVisibility(View.GONE);
                okButton.setEnabled(true);
                imageView.setImageBitmap(bitmap);
            } else {
                // All three failure outcomes finish with RESULT_CANCELED and differ only in the
                // toast. They are: invalid picture, missing photo permission, or low memory. In
                // the low-memory case the image cache is cleared and a GC is requested first.
                if (!outOfMemory && !securityDenied) {
                    ToastUtils.showToastRes(R.string.err_invalid_picture);
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                } else {
                    if (securityDenied)
                        ToastUtils.showToast("请在应用设置中打开获取照片权限！");
                    else {
                        ImageLoader.clearMemoryCache(getApplicationContext());
                        System.gc();
                        ToastUtils.showToast("应用可用内存不足，请稍后再试");
                    }
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_check);
        useMyOwnGesture = false;

        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        imageView = (TouchImageView2) findViewById(R.id.touchView);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imageUrl = bundle.getString(EXTRA_URL_KEY);
        }
        if (TextUtils.isEmpty(imageUrl)) {
            // 没有传入地址时取 Intent 的 data
            imageUrl = getIntent().getDataString();
        }
        // executeOnExecutor exists only from API 11, where the task runs on the shared
        // TaskExecutor. Older versions fall back to the default execute.
        if (Build.VERSION.SDK_INT >= 11) {
            loadTask.executeOnExecutor(TaskExecutor.getExecutor(), imageUrl);
        } else {
            loadTask.execute(imageUrl);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                // The result carries the original address string, not the decoded image.
                i.setData(Uri.parse(imageUrl));
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Before a load finishes, the drawable can be null or of another type. The catch absorbs
        // the resulting NullPointerException or ClassCastException.
        try {
            if (imageView != null)
                ((BitmapDrawable) imageView.getDrawable()).getBitmap()
                        .recycle();
        } catch (Exception ex) {
        }

        // cancel(true) interrupts the worker thread. A cancelled AsyncTask skips onPostExecute, so
        // showResult does not touch a destroyed activity.
        if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

}
