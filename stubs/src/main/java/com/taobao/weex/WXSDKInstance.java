// Stand-in for the Weex SDK, which no registry serves; no JS runs: render hands the listener a plain FrameLayout as the page's view.
package com.taobao.weex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.taobao.weex.common.WXPerformance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One rendered Weex page. render() posts to the main thread: an empty bundle goes to
 * IWXRenderListener.onException, otherwise a FrameLayout is put in the render container and
 * onViewCreated then onRenderSuccess are called. Events to the page have no JS runtime to reach.
 */
public class WXSDKInstance {

    /** Error code reported when the bundle text is empty. */
    public static final String ERR_EMPTY_BUNDLE = "wx_create_instance_error";

    private static final AtomicInteger sInstanceId = new AtomicInteger();

    private final Context mContext;
    private final String mInstanceId;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IWXRenderListener mRenderListener;
    private RenderContainer mRenderContainer;
    /** Read by the app through reflection. */
    private WXPerformance mWXPerformance = new WXPerformance();
    private Map<String, Serializable> mUserTrackParams;
    private WXComponent mRootComp;
    private boolean mDestroyed;

    public WXSDKInstance(Context context) {
        mContext = context;
        mInstanceId = String.valueOf(sInstanceId.incrementAndGet());
    }

    public Context getContext() {
        return mContext;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public void registerRenderListener(IWXRenderListener listener) {
        mRenderListener = listener;
    }

    public void setRenderContainer(RenderContainer container) {
        mRenderContainer = container;
    }

    public WXComponent getRootComponent() {
        return mRootComp;
    }

    public boolean isDestroy() {
        return mDestroyed;
    }

    /**
     * @param pageName     name used in logs
     * @param template     the JS bundle text
     * @param options      bundleUrl, pageParams, ...
     * @param jsonInitData initial data for the page
     */
    public void render(String pageName, final String template, Map<String, Object> options,
                       String jsonInitData, WXRenderStrategy flag) {
        final long start = System.currentTimeMillis();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDestroyed || mRenderListener == null) {
                    return;
                }
                if (TextUtils.isEmpty(template)) {
                    mRenderListener.onException(WXSDKInstance.this, ERR_EMPTY_BUNDLE, "template is empty");
                    return;
                }
                FrameLayout view = new FrameLayout(mContext);
                mRootComp = new RootComponent(WXSDKInstance.this, view);
                if (mRenderContainer != null) {
                    mRenderContainer.removeAllViews();
                    mRenderContainer.addView(view);
                }
                mWXPerformance.totalTime = System.currentTimeMillis() - start;
                mRenderListener.onViewCreated(WXSDKInstance.this, view);
                int width = mRenderContainer != null ? mRenderContainer.getWidth() : 0;
                int height = mRenderContainer != null ? mRenderContainer.getHeight() : 0;
                mRenderListener.onRenderSuccess(WXSDKInstance.this, width, height);
            }
        });
    }

    /** Sends a global event to the page's JS; with no JS runtime nothing receives it. */
    public void fireGlobalEventCallback(String eventName, Map<String, Object> params) {
    }

    /** Sends an event for the element ref to the page's JS; with no JS runtime nothing receives it. */
    public void fireEvent(String elementRef, String type, Map<String, Object> data) {
    }

    public Map<String, Serializable> getUserTrackParams() {
        return mUserTrackParams;
    }

    public void addUserTrackParameter(String key, Serializable value) {
        if (mUserTrackParams == null) {
            mUserTrackParams = new HashMap<>();
        }
        mUserTrackParams.put(key, value);
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
        destroy();
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        if (mRootComp != null) {
            mRootComp.onActivityDestroy();
        }
        if (mRenderContainer != null) {
            mRenderContainer.removeAllViews();
        }
        mRenderListener = null;
        mRootComp = null;
    }

    /** Root of the rendered page: its host view is the page view handed to onViewCreated. */
    private static class RootComponent extends WXVContainer<FrameLayout> {
        private final FrameLayout mView;

        RootComponent(WXSDKInstance instance, FrameLayout view) {
            super(instance, null, null);
            mView = view;
            createView();
        }

        @Override
        protected FrameLayout initComponentHostView(Context context) {
            return mView;
        }
    }
}
