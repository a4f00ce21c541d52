/*
 * Hosts a Weex page inside an activity. renderPageByUrl loads a JavaScript bundle from a local
 * cache file or over HTTP and stores the code and render options in fields. It then posts message
 * 0 or 1 to handler, and handleMessage either renders through a lazily built WXSDKInstance or
 * calls the subclass's onRequestError. renderPageByCache skips loading and renders the code it is
 * given at once. setContainer must be called before any render, because getWXInstance attaches its
 * render view to mContainer; lifecycle callbacks reach the instance once it exists, and onDestroy
 * removes its views and any pending messages.
 */
package com.valsaro.minebex.weex;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.minebex.activity.BaseActivity2;
import com.valsaro.minebex.config.RemoteConfig;
import com.valsaro.minebex.file.FileStreamHelper;
import com.valsaro.minebex.module.hybird.HybridResourceHelper;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.utils.MessageHandler;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AbstractDevActivity extends BaseActivity2 implements MessageHandler.MessageHandlerCallback, IWXRenderListener {
    protected ViewGroup mContainer;

    private String mJsCode;

    protected WXSDKInstance mInstance;

    /**
     * Set to 1 only when the bundle was read from the local cache file; the network path leaves
     * the value as it was.
     */
    protected int model; //0: 网络 1：缓存

    /**
     * Options passed to every render; entries such as bundleUrl and pageParams stay from earlier
     * loads and are overwritten, never cleared.
     */
    private HashMap<String, Object> mConfigMap = new HashMap<>();

    /**
     * Nonzero stops this screen from using the local cache; parsed from the disable_cache extra in
     * onCreate.
     */
    protected int mDisableCache;

    /**
     * Holds the start time in milliseconds while loading, then the elapsed time once the load
     * ends.
     */
    protected long mNetWorkTime;

    private static final String TAG = "AbstractDevActivity";

    /**
     * Built with this object as its callback, so messages sent from the OkHttp callback thread
     * come back through handleMessage.
     */
    private Handler handler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        useToolBarHelper(false);
        try {
            // A missing extra gives null and parseInt throws, which is caught, leaving 0 so
            // caching stays allowed; an extra of "1" turns caching off.
            mDisableCache = Integer.parseInt(getIntent().getStringExtra("disable_cache"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void renderPageByUrl(final String bundleId, final String spareUrl)  {
        mNetWorkTime = 0;
        // Any other id loads nothing, but onActivityCreate at the end still runs.
        if (bundleId.startsWith("http") || bundleId.startsWith("https")) {
            onLoadingState();
            final Request.Builder builder = new Request.Builder();
            builder.url(bundleId).get();
            mNetWorkTime = System.currentTimeMillis();
            WeexConfig weexConfig = RemoteConfig.getInstance().getConfig(WeexConfig.class);
            // Use the locally cached bundle when caching is not disabled
            if (mDisableCache == 0 && (weexConfig != null && weexConfig.mDisableCache == 0)) {
                String path = HybridResourceHelper.getCachePath(bundleId);
                if (!TextUtils.isEmpty(path)) {
                    FileInputStream fis = null;
                    try {
                        fis = FileStreamHelper.openStream(path.replace("file://", ""));
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] b = new byte[4096];
                        int n;
                        // Reads in 4096-byte chunks; a 10000-byte file takes reads of 4096, 4096
                        // and 1808 before -1 ends the loop.
                        while ((n = fis.read(b, 0, 4096)) != -1) {
                            bos.write(b, 0, n);
                        }
                        // Turns the start time into a duration; started at 1000 and finished at
                        // 1040 leaves 40.
                        mNetWorkTime = System.currentTimeMillis() - mNetWorkTime;
                        mJsCode = new String(bos.toByteArray(), "utf-8");
                        model = 1;
                        mConfigMap.put("bundleUrl", bundleId);
                        // Copies every intent extra into pageParams so the page script can read
                        // the launch arguments.
                        if (getIntent() != null && getIntent().getExtras() != null) {
                            Bundle bundle = getIntent().getExtras();
                            Map map = new HashMap();
                            for (String key : bundle.keySet()) {
                                map.put(key, bundle.get(key));
                            }
                            mConfigMap.put("pageParams", map);
                        }
                        handler.sendEmptyMessage(0);
                        getWXInstance().onActivityCreate();
                        // Returning here skips the network request; an exception anywhere above
                        // instead falls through to downloading the bundle.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
            // Runs asynchronously, and both callbacks arrive off the main thread, so they only
            // store results and post a message.
            NetClient.getInstance().newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    handler.sendEmptyMessage(1);
                    mNetWorkTime = System.currentTimeMillis() - mNetWorkTime;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    mNetWorkTime = System.currentTimeMillis() - mNetWorkTime;
                    // Only codes below 300 count as success: 200 renders, while 304 or 404 close
                    // the response and report an error.
                    if (response != null && response.code() < 300) {
                        mJsCode = new String(response.body().bytes(), "utf-8");
                        mConfigMap.put("bundleUrl", bundleId);
                        if (getIntent() != null && getIntent().getExtras() != null) {
                            Bundle bundle = getIntent().getExtras();
                            Map map = new HashMap();
                            for (String key : bundle.keySet()) {
                                map.put(key, bundle.get(key));
                            }
                            mConfigMap.put("pageParams", map);
                        }
                        handler.sendEmptyMessage(0);
                    } else {
                        if (response != null) {
                            response.close();
                        }
                        handler.sendEmptyMessage(1);
                    }
                }
            });
        }
        // Reached after the request is queued, or for a non-http id, so the instance is created
        // and notified before any code arrives.
        getWXInstance().onActivityCreate();
    }
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Renders whatever mJsCode and mConfigMap hold at the moment the message is
                // handled.
                getWXInstance().render(TAG, mJsCode, mConfigMap, null, WXRenderStrategy.APPEND_ASYNC);
                break;
            case 1:
                onRequestError();
                break;
            default:
                break;
        }
    }

    /**
     * Renders the given code directly on the calling thread, with no load or message, and adds
     * spareUrl to the options.
     */
    protected void renderPageByCache(String bundleId, String spareUrl, String data) {
        onLoadingState();
        mConfigMap.put("bundleUrl", bundleId);
        mConfigMap.put("spareUrl", spareUrl);
        getWXInstance().render(TAG, data, mConfigMap, null, WXRenderStrategy.APPEND_ASYNC);
    }

    protected abstract void onLoadingState();

    protected abstract void onRequestError();

    protected void setContainer(ViewGroup container) {
        this.mContainer = container;
    }

    protected String getJsCode() {
        return mJsCode;
    }

    /**
     * Created lazily on first use; mContainer must already be set, or addView throws a
     * NullPointerException.
     */
    protected WXSDKInstance getWXInstance() {
        if (mInstance == null) {
            mInstance = new WXSDKInstance(this);
            mInstance.registerRenderListener(this);
            RenderContainer rc = new RenderContainer(this);
            mContainer.addView(rc);
            mInstance.setRenderContainer(rc);
        }
        return mInstance;
    }

    @Override
    public void onViewCreated(WXSDKInstance wxsdkInstance, View view) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null-checked because the instance exists only after the first load or render.
        if (null != mInstance) {
            mInstance.onActivityStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mInstance) {
            mInstance.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        // Weex is notified before the superclass when the screen goes down, the reverse of the
        // order in onStart and onResume.
        if (null != mInstance) {
            mInstance.onActivityPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (null != mInstance) {
            mInstance.onActivityStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (null != mInstance) {
            mInstance.onActivityDestroy();
        }
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        if (handler != null) {
            // Drops pending render or error messages so a late network reply does not render into
            // a destroyed screen.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
