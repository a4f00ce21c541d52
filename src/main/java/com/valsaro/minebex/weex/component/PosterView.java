/*
 * Weex container, hosted by a PostLayout, that takes part in a readiness gate shared through the
 * instance's user track params: "semaphore" holds the gate and "error" holds an error reporter.
 * Creating the host view registers this component's tag with the gate. When the JS side calls
 * notifyPrepareFinished with success, the tag is released, and the gate runs execute once its list
 * of tags is no longer than its limit. Other outcomes send a non-empty message to the error
 * reporter.
 */
package com.valsaro.minebex.weex.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.valsaro.minebex.util.ErrorReport;
import com.valsaro.minebex.utils.AppLogger;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.Serializable;
import java.util.ArrayList;

public class PosterView extends WXVContainer<PostLayout> {
    private static final String TAG = "PosterView";
    private Semaphore mSemaphore;
    private ErrorReport mErrorReport;

    public PosterView(WXSDKInstance instance, WXDomObject node, WXVContainer parent) {
        super(instance, node, parent);
        // Both values are cast without checks, so an entry of another type throws
        // ClassCastException here.
        if (instance.getUserTrackParams() != null) {
            mSemaphore = (Semaphore) instance.getUserTrackParams().get("semaphore");
            mErrorReport = (ErrorReport) instance.getUserTrackParams().get("error");
        }
    }

    @Override
    protected PostLayout initComponentHostView(Context context) {
        // Enqueueing at host view creation means the gate waits for this poster until JS reports
        // success.
        if (mSemaphore != null) {
            mSemaphore.enqueue(TAG);
        }
        return new PostLayout(context);
    }

    @JSMethod
    public void notifyPrepareFinished(JSONObject object) {
        if (object != null) {
            String msg = object.getString("message");
            // The else branch is also taken when success is true but no semaphore was supplied. On
            // failure the tag stays queued, so the gate does not run execute.
            if (object.getBoolean("success") && mSemaphore != null) {
                mSemaphore.release(TAG);
            } else {
                if (!TextUtils.isEmpty(msg) && mErrorReport != null) {
                    // Only a non-empty message is reported, with code 0x14. A failure without a
                    // message leaves no trace.
                    mErrorReport.report(0x14, msg);
                }
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @Override
    public void applyLayoutAndEvent(WXComponent component) {
        super.applyLayoutAndEvent(component);
    }

    @Override
    public void onRenderFinish(int pos) {
        super.onRenderFinish(pos);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void addSubView(View child, int index) {
        super.addSubView(child, index);
    }

    public static abstract class Semaphore<T> implements Serializable {

        /**
         * Only setLimitQueue changes this value, so both constructors leave it at 0.
         */
        private int mLimitQueue = 0;

        public ArrayList<String> mSignalArray = new ArrayList<>();

        public Semaphore() {
            this(0);
        }

        public Semaphore(int limit) {

        }

        /**
         * Duplicate tags count once. For example, two QrCodeImage components both enqueue
         * "QrCodeImage", giving a single entry that the first release removes.
         */
        public void enqueue(String tag) {
            if (!mSignalArray.contains(tag)) {
                mSignalArray.add(tag);
            }
        }

        public void setLimitQueue(int size) {
            this.mLimitQueue = size;
        }

        /**
         * With the default limit of 0, this is true only when every tag has been released.
         */
        public boolean checkQueue() {
            return mSignalArray.size() <= mLimitQueue;
        }

        /**
         * Releasing a tag that is not queued does nothing. For example, with [PosterView,
         * QrCodeImage] and limit 0, releasing PosterView leaves one tag and skips execute, and
         * then releasing QrCodeImage empties the list and runs execute. A later enqueue and
         * release can run it again.
         */
        public void release(String tag) {
            if (mSignalArray.remove(tag)) {
                if (checkQueue()) {
                    execute();
                }
                AppLogger.error("zyy", "release:" + tag + " " + mSignalArray.toString());
            }
        }

        /**
         * Subclasses supply the action that runs when the gate opens.
         */
        public abstract void execute();
    }
}
