package com.valsaro.minebex.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valsaro.minebex.analyse.EventTracker;
import com.valsaro.minebex.automation.ValsaroApplictionInflaterFactory;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.utils.MessageHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the app's screens: an optional toolbar above the content (on by default; call
 * useToolBarHelper(false) to go without), a loading dialog, a page progress bar, request sending,
 * analytics and the "cursor" mark that ActivityFinisher closes pages back to.
 */
public class BaseActivity extends AppCompatActivity implements MessageHandler.MessageHandlerCallback {
    protected Context mContext;
    protected Toolbar mToolBar;
    protected ActionBar mActionBar;
    protected TextView mTitleView;
    /** Set by screens that handle their own back gesture. */
    protected boolean useMyOwnGesture = false;
    /** Handler of the screen; its messages arrive in handleMessage. */
    protected MessageHandler mNLHandler = new MessageHandler(this);
    /** The image shown in the toolbar centre instead of the title, or null. */
    protected View mLogoView;
    private boolean useToolBar = true;
    private boolean swipeBackEnable = true;
    private boolean cursor = false;
    private ProgressDialog loadingDialog;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // automatic view tracking: every view the screen inflates gets the click-tracking delegate;
        // set before AppCompat's onCreate, as an inflater takes one factory only (the factory has
        // AppCompat's delegate create each view first)
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), new ValsaroApplictionInflaterFactory(getLayoutInflater()));
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    public void useToolBarHelper(boolean use) {
        useToolBar = use;
    }

    @Override
    public void setContentView(int layoutResID) {
        if (!useToolBar) {
            super.setContentView(layoutResID);
            return;
        }
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        if (!useToolBar) {
            super.setContentView(view);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mToolBar = new Toolbar(this);
        root.addView(mToolBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.setContentView(root);
        setSupportActionBar(mToolBar);
        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    public void setCenterTitle(int strResId) {
        setTitle(strResId);
    }

    public void setCenterTitle(String title) {
        setTitle(title);
    }

    /** Shows the image at url in the toolbar centre in place of the title. */
    public void addCenterLogoByUrl(CharSequence url) {
        if (mToolBar == null || TextUtils.isEmpty(url)) return;
        removeCenterLogo();
        ImageView logo = new ImageView(this);
        logo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mToolBar.addView(logo, params);
        ImageLoader.with(this).load(url.toString()).into(logo);
        setTitle("");
        mLogoView = logo;
    }

    /** Removes the centre image, if any, so the title shows again. */
    public void removeCenterLogo() {
        if (mLogoView != null && mToolBar != null) mToolBar.removeView(mLogoView);
        mLogoView = null;
    }

    /** Page load progress, 0 to 100, in a thin bar under the toolbar; hidden at 100. */
    public void setSupportProgress(int progress) {
        if (progressBar == null) return;
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    public boolean isCursor() {
        return cursor;
    }

    public void setIsCursor(boolean cursor) {
        this.cursor = cursor;
    }

    public void showLoadingDialog() {
        showLoadingDialog("");
    }

    public void showLoadingDialog(int messageRes, boolean cancelable) {
        showLoadingDialog(getString(messageRes));
        if (loadingDialog != null) loadingDialog.setCancelable(cancelable);
    }

    public void showLoadingDialog(String message) {
        if (isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(TextUtils.isEmpty(message) ? "加载中..." : message);
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    public void addRequestToQueue(BaseApiRequest request) {
        NetClient.enqueue(request);
    }

    /** Tracks a click-type event with its data. */
    public void analyse(String name, Map<String, String> data) {
        Map<String, Object> params = new HashMap<>();
        if (data != null) params.putAll(data);
        EventTracker.getInstance().track(name, params);
    }

    /** Whether page views of this screen are tracked by the base. */
    protected boolean autoTrack() {
        return false;
    }

    /** Shows the share menu of the platforms; see ShareMenu. */
    public int showShareDialog(Activity activity, String platforms) {
        return ShareMenu.show(activity, platforms, new ShareMenu.Listener() {
            @Override
            public void onShareDialogClick(int channel) {
                BaseActivity.this.onShareDialogClick(channel);
            }
        });
    }

    /** The platform picked in the share menu. */
    public void onShareDialogClick(int channel) {
    }

    public void shareToPlatform(int channel, String desc, String url, String imageUrl, String title, Bitmap thumbnail, int copyMode) {
        ShareMenu.share(this, channel, desc, url, imageUrl, title, thumbnail, copyMode);
    }

    /** Extra tracking values of the screen; none by default. */
    public HashMap<String, Object> getExtMapInfo() {
        return null;
    }

    @Override
    public void handleMessage(Message msg) {
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }
}
