/*
 * Base activity for these screens, adding toolbar, permission, networking, image-saving and
 * sharing helpers. Between onResume and onPause it listens for screenshots when external storage
 * can be read. On onRestart it routes to a command dialog for every screen except two. Permission
 * requests made through startPermissionCheck use request code 0 and a single stored callback;
 * onRequestPermissionsResult gives every result to StoragePermissionHelper first, then settles
 * that callback. Network requests are deduplicated by cache key, and sharing calls are delegated
 * to an optional ShareViewCreator.
 */
package com.valsaro.beishop.bdbase;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.minebex.android.hbautumn.share.ShareViewCreator;
import com.dovar.dtoast.c;
import com.valsaro.minebex.activity.BaseToolbarActivity;
import com.valsaro.minebex.analyse.EventTracker;
import com.valsaro.minebex.core.ActionRouter;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.utils.FontUtils;
import com.valsaro.beishop.bdbase.save.ImageSaver;
import com.valsaro.beishop.bdbase.save.JsonImageSaver;
import com.valsaro.beishop.bdbase.utils.ScreenShotListenManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.PermissionUtils;

public class BdBaseActivity extends BaseToolbarActivity implements
        ShareBridge, PermissionRequester {

    /**
     * Set through setShareView; while it is null, createShareView does nothing and getShareBitmap
     * returns null.
     */
    protected ShareViewCreator shareView;
    /**
     * Keeps the latest request for each cache key. An entry is replaced only when a newer request
     * with the same key arrives after the old one has finished.
     */
    private Map<String, BaseApiRequest> requestCache = new HashMap<>();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after super.setContentView means the layout's views exist when ButterKnife looks
        // them up.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listening starts only with read permission, and onPause makes the same check, so a
        // listener started here is stopped there.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ScreenShotListenManager.getInstance(this).setCallback(new ScreenShotListenManager.ScreenshotCallback() {
                @Override
                public void onScreenshotTaken(String filePath) {
                    // Each screenshot reports a click event with an empty name and no extra data;
                    // the file path is not used.
                    EventTracker.getInstance().onClick("", null);
                }
            }).startListening();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            ScreenShotListenManager.getInstance(this).stopListening();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The check compares exact class names, so subclasses of those two activities still route.
        if (!TextUtils.equals(getClass().getName(), "com.valsaro.minebex.activity.SplashActivity") && !TextUtils.equals(getClass().getName(), "com.valsaro.minebex.home.HomeActivity")) {
            ActionRouter.route(String.format("beibeiaction://beidian/get_command_dialog"));
        }
    }

    @Override
    public void setCenterTitle(int strResId) {
        setCenterTitle(getResources().getString(strResId));
    }

    @Override
    public void setCenterTitle(String title) {
        // Before the toolbar and action bar exist, the call is ignored and the title is not kept
        // for later.
        if (mToolBar == null || mActionBar == null) {
            return;
        }
        // The title view is built and added only once; later calls just change its text.
        if (mTitleView == null) {
            mTitleView = new TextView(mContext);
            mTitleView.setTypeface(FontUtils.getTypeface(getResources()));
            mTitleView.setTextAppearance(mContext, com.valsaro.minebex.base.R.style.Fonts_Cn_NaviBar1);
            mTitleView.setTextSize(16);
            mTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mTitleView.setGravity(Gravity.CENTER);
            mTitleView.setSingleLine();
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);

            Toolbar.LayoutParams lp = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            mToolBar.addView(mTitleView, lp);
            // Clearing the action bar's own title keeps it from showing beside the centred view.
            mActionBar.setTitle((CharSequence) null);
        }
        mTitleView.setText(title);
    }

    private PermissionCallback permissionCallback;

    @Override
    public void startPermissionCheck(PermissionCallback callback, final String... permissions) {
        // A null callback means nothing is checked or requested.
        if (callback != null) {
            // Only one callback is stored. A second check made before the first result replaces
            // it, and that result then goes to the newer callback.
            permissionCallback = callback;

            if (PermissionUtils.hasSelfPermissions(this, permissions)) {
                // When the permission is already granted, the callback runs at once and no result
                // arrives, so the stored callback stays until the next code-0 result.
                callback.onGranted();
            } else {
                ActivityCompat.requestPermissions(this, permissions, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // The helper sees every result first, so a single-image save waiting on code 0 runs before
        // the callback handling below. Code 1 results reach the helper and then super.
        StoragePermissionHelper.onPermissionResult(requestCode, grantResults);
        switch (requestCode) {
            case 0:
                // For apps targeting below API 23, the actual permission state is rechecked. If a
                // permission is missing, the flow ends in onDenied without looking at
                // grantResults.
                if (PermissionUtils.getTargetSdkVersion(this) < 23) {
                    if (!PermissionUtils.hasSelfPermissions(this, permissions)) {
                        if (permissionCallback != null) {
                            permissionCallback.onDenied();
                        }
                        permissionCallback = null;
                        return;
                    }
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    if (permissionCallback != null) {
                        permissionCallback.onGranted();
                    }
                } else {
                    // A denial with no rationale to show is treated as never-ask-again; a denial
                    // with a rationale is a plain denial.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(this, permissions)) {
                        if (permissionCallback != null) {
                            permissionCallback.onNeverAskAgain();
                        }
                    } else {
                        if (permissionCallback != null) {
                            permissionCallback.onDenied();
                        }
                    }
                }
                // Cleared after one result, so a callback runs at most once per request.
                permissionCallback = null;
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected boolean autoTrack() {
        return true;
    }

    @Override
    public void addRequestToQueue(BaseApiRequest request) {
        // Example: while request A with key k is still running, a new request B with key k is
        // dropped and never enqueued. Once A reports finished, B replaces it and is enqueued.
        String cacheKey = request.getCacheKey();
        if (requestCache.containsKey(cacheKey)) {
            BaseApiRequest requestPre = requestCache.get(cacheKey);
            if (requestPre.isFinish()) {
                requestCache.remove(cacheKey);
            } else {
                return;
            }
        }
        requestCache.put(cacheKey, request);
        NetClient.enqueue(request);
    }

    public void setShareView(ShareViewCreator view) {
        shareView = view;
    }

    @Override
    public void saveImgWithCheck(String url, String toastText) {
        // Permission handling and the pending save live in StoragePermissionHelper, which calls
        // back loadAndSaveImage.
        StoragePermissionHelper.saveImage(this, url, toastText);
    }

    @Override
    public void saveImgsWithCheck(JSONArray imgsArray, String successHint) {
        // Goes straight to saveImageArray, which asks for permission through startPermissionCheck.
        saveImageArray(imgsArray, successHint);
    }

    public void loadAndSaveImage(final String url, final String message) {
        ImageLoader.with(this).load(url).setListener(new ImageLoadListener() {
            @Override
            public void onLoadStarted(View view) {

            }

            @Override
            public void onLoadFailed(View view, String imageUri, String reason) {
                c.a(BdBaseActivity.this, "");
            }

            @Override
            public void onLoadSuccessed(View view, String imageUri, Object result) {
                // A null or non-bitmap result ends with no call at all.
                if (result != null && result instanceof Bitmap) {
                    try {
                        // On success, c.a is called with the caller's message; a false return or
                        // an exception calls it with an empty string.
                        if (BaseUtils.saveBitmapWithTimestamp(BdBaseActivity.this, (Bitmap) result)) {
                            c.a(BdBaseActivity.this, message);
                        } else {
                            c.a(BdBaseActivity.this, "");
                        }
                    } catch (Exception e) {
                        c.a(BdBaseActivity.this, "");
                    }
                }
            }
        }).start();
    }

    public void saveImageArray(JSONArray imgsArray, final String successHint) {
        // The saver serves as both the job and the PermissionCallback, so the save starts through
        // the permission flow below and reports through the callback set here.
        JsonImageSaver saver = new JsonImageSaver(this, imgsArray);
        saver.setCallback(new ImageSaver.SaveCallback() {
            @Override
            public void saveStart() {
                showLoadingDialog("");
            }

            @Override
            public void saveComplete(boolean success) {
                if (success) {
                    String message = successHint;
                    // An empty hint is replaced with a fixed default text.
                    if (TextUtils.isEmpty(successHint)) {
                        message = "保存图片成功";
                    }
                    c.a(BdBaseActivity.this, message);
                } else {
                    c.a(BdBaseActivity.this, "");
                }
                // Dismissed after the result on both paths, matching the dialog shown in
                // saveStart.
                dismissLoadingDialog();
            }
        });
        // Uses request code 0, so the saver receives onGranted, onDenied or onNeverAskAgain from
        // onRequestPermissionsResult.
        startPermissionCheck(saver, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    void showStoragePermissionDenied() {
        com.valsaro.minebex.utils.PermissionUtils.showPermissionDialog(this, R.string.string_permission_external_storage);
    }

    void showStoragePermissionHint() {
        com.valsaro.minebex.utils.PermissionUtils.showPermissionDialog(this, R.string.string_permission_external_storage);
    }

    @Override
    public void createShareView(JSONObject share, JSONObject tracks, String scheme, int type) {
        if (shareView != null) {
            shareView.createShareView(share, tracks, scheme, type);
        }
    }

    @Override
    public Bitmap getShareBitmap() {
        return shareView != null ? shareView.getShareBitmap() : null;
    }

}
