/*
 * Renders a Weex template off-screen and turns it into an image file, and optionally a Base64
 * string, for a hybrid page call. doAction claims the activity's decor view as a one-at-a-time
 * lock, parses the request into mWXSnapshotModel, arms a timeout on mHandler and, once storage
 * permission is held, calls generateSnapshot. That path first tries a saved image found from the
 * template content (BitmapLoadTask, then SnapshotTask). Otherwise it downloads the template and
 * renders it with a lazily created WXSDKInstance, and when the PosterView.Semaphore releases on
 * render success it lays out the root view for a SnapshotTask. Results and errors reach the
 * callback through deliverResult or onRequestError, and both end in onDestroy, which frees the
 * lock and tears down the shared state.
 */
package com.valsaro.minebex.hybrid;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.valsaro.android.hbhybrid.ActionCallback;
import com.valsaro.android.hbhybrid.HybridAction;
import com.valsaro.android.hbhybrid.HybridActionError;
import com.valsaro.android.hbhybrid.HybridCallback;
import com.valsaro.android.hbhybrid.HybridHost;
import com.valsaro.minebex.file.FileStreamHelper;
import com.valsaro.minebex.module.hybird.HybridResourceHelper;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.util.ErrorInfo;
import com.valsaro.minebex.util.ErrorReport;
import com.valsaro.minebex.util.SingletonHolder;
import com.valsaro.minebex.util.SnapshotUtils;
import com.valsaro.minebex.util.WXSnapshotModel;
import com.valsaro.minebex.weex.R;
import com.valsaro.minebex.weex.component.PostLayout;
import com.valsaro.minebex.weex.component.PosterView;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成weex模版快照.
 */

public class HybridActionGenerateWeexSnapshot implements HybridAction,
        HybridCallback.CloseListener, HybridCallback.PermissionResultListener, IWXRenderListener {
    private static final String TAG = "HybridActionGenerateWeexSnapshot";
    /**
     * Target bitmap width in pixels; SnapshotTask scales each drawn view to this width, whatever
     * the screen width is.
     */
    private static final int BASE_WIDE = 1080;
    private static final String ON_RENDER_SUCCESS = "onRenderSuccess";
    private static final int REQUEST_PERMISSION_CODE = 0; // 文件权限 请求码
    private static final String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private ActionCallback mCallback;
    /**
     * JPEG unless setCompressFormat is called first; it is used both when saving and in
     * SnapshotUtils.getCachePath, so cache lookups depend on it too.
     */
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
    private WXSnapshotModel mWXSnapshotModel;
    private Handler mHandler;
    private Context mContext;
    private View mRootView;
    private BitmapLoadTask mBitmapTask;
    private ErrorReport mErrorReport;
    /**
     * Assigned when the Weex instance is first created; onRenderSuccess releases it, so the
     * instance must exist before rendering can finish.
     */
    private PosterView.Semaphore mSemaphore;
    private SnapshotTask mSnapshotTask;
    /**
     * Created lazily on the first get(), which happens in the handler's case 0 just before render;
     * onDestroy sets this holder to null, so no later message can render again.
     */
    private SingletonHolder<WXSDKInstance> mInstanceSingleton = new SingletonHolder<WXSDKInstance>() {
        @Override
        protected WXSDKInstance create() {
            return createInstance();
        }

        protected WXSDKInstance createInstance() {
            final WXSDKInstance instance = new WXSDKInstance(mContext);
            instance.registerRenderListener(HybridActionGenerateWeexSnapshot.this);
            RenderContainer container = new RenderContainer(mContext);
            // execute posts the layout of the rendered root view onto mHandler's thread; it is
            // armed by enqueueing ON_RENDER_SUCCESS, the key that onRenderSuccess releases.
            mSemaphore = new PosterView.Semaphore(0) {
                @Override
                public void execute() {
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                View realView = instance.getRootComponent().getRealView();

                                if (realView != null) {
                                    if (realView instanceof PostLayout) {
                                        // A null bitmap and an empty path make the task draw the
                                        // view itself instead of reusing a cached image;
                                        // PostLayout receives the task together with the model and
                                        // handler.
                                        mSnapshotTask = new SnapshotTask(null, "");
                                        ((PostLayout) realView).setTask(mSnapshotTask, mWXSnapshotModel, mHandler);
                                    }
                                    // 必写，让布局显示实际大小
                                    realView.measure(View.MeasureSpec.makeMeasureSpec(getWidth(mContext), View.MeasureSpec.EXACTLY),
                                            View.MeasureSpec.makeMeasureSpec(536870911, View.MeasureSpec.AT_MOST));
                                    // Laying out at the measured size gives the view the bounds
                                    // that renderViewToFile reads back through getMeasuredWidth
                                    // and getMeasuredHeight.
                                    realView.layout(0, 0, realView.getMeasuredWidth(), realView.getMeasuredHeight());
                                }
                            }
                        });
                    }
                }
            };
            mSemaphore.enqueue(ON_RENDER_SUCCESS);
            instance.setRenderContainer(container);
            instance.addUserTrackParameter("semaphore", mSemaphore);
            mErrorReport = new ErrorReport() {
                @Override
                public void report(int errorCode, String errorMsg) {
                    onRequestError(errorCode, errorMsg);
                }
            };

            // Any holder of the "error" parameter ends the run through onRequestError; onException
            // and deliverResult also report through this object.
            instance.addUserTrackParameter("error", mErrorReport);
            return instance;
        }
    };

    /**
     * Screen width in pixels, used as the exact measure width for the rendered view; returns 0 for
     * a null context.
     */
    public static int getWidth(Context context) {
        if (context == null) {
            return 0;
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @param compressFormat 生成图片的格式
     */
    public void setCompressFormat(Bitmap.CompressFormat compressFormat) {
        mCompressFormat = compressFormat;
    }

    @Override
    public void doAction(final JSONObject intent, WebView webview, Context context, final ActionCallback callback) {
        // Only an Activity has the decor view used as the lock; with any other context the method
        // returns without answering the callback.
        if (!(context instanceof Activity)) {
            return;
        }
        mCallback = callback;
        mContext = context;
        interceptAction(context, callback);
        // If another snapshot holds the lock, interceptAction has already answered busy and the
        // tag still points at the other callback, so processing stops here.
        if (mRootView.getTag(R.id.tag_snapshot) != callback) {
            return;
        }
        initData(intent);

        // Registers for onClose and permission results; onDestroy removes the listener again.
        if (context instanceof HybridHost) {
            ((HybridHost) context).addListener(this);
        }
        SnapshotUtils.prepare();

        // Without storage permission a request is sent, and generateSnapshot runs later from
        // onRequestPermissionsResult.
        if (checkPermissions((Activity) context)) {
            generateSnapshot(true);
        }
    }

    /**
     * 队列监听.
     */
    private void interceptAction(Context context, final ActionCallback callback) {
        // The decor view's R.id.tag_snapshot tag works as a per-activity lock that holds the
        // owning callback; onDestroy clears it.
        mRootView = ((Activity) context).getWindow().getDecorView();

        if (mRootView.getTag(R.id.tag_snapshot) != null) {
            // A busy request gets error 25 and leaves the existing lock untouched.
            callback.actionDidFinish(new HybridActionError(25, "队列正忙"), null);
        } else {
            mRootView.setTag(R.id.tag_snapshot, callback);
        }
    }

    private void initData(JSONObject intent) {
        mWXSnapshotModel = WXSnapshotModel.fromJson(intent);
        SnapshotUtils.prepareStorage(mContext, mWXSnapshotModel);
        // Creating the handler here also starts the render timeout.
        mHandler = prepareHandler(mWXSnapshotModel.url(), mWXSnapshotModel.timeout);
    }

    /**
     * 开始请求weex模板.
     *
     * @param isInactive 是否读取磁盘缓存
     */
    private void generateSnapshot(boolean isInactive) {
        String url = mWXSnapshotModel.url;

        // isInactive is true on the first attempt; a retry after an unreadable cached image passes
        // false, which skips the template cache and goes straight to the URL.
        if (isInactive && !mWXSnapshotModel.cacheDisabled) {
            String cachedContent = HybridResourceHelper.getCachedContent(url);

            if (!TextUtils.isEmpty(cachedContent)) {
                try {
                    // The cached entry is a file URL; removing the scheme gives a filesystem path.
                    FileInputStream fileInputStream = FileStreamHelper.openStream(cachedContent.replace("file://", ""));
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4 * 1024];
                    int len = 0;

                    try {
                        // Reads the whole template into memory in 4 KB chunks before decoding it
                        // as UTF-8.
                        while ((len = fileInputStream.read(buffer, 0, buffer.length)) != -1) {
                            bos.write(buffer, 0, len);
                        }
                    } finally {
                        fileInputStream.close();
                    }

                    String dataEntity = new String(bos.toByteArray(), "utf-8");
                    // A hit means a saved image already exists; loading it continues
                    // asynchronously, so nothing more is started here.
                    boolean hasCache = generateSnapshotFromCache(dataEntity);
                    if (hasCache) {
                        Log.e("zyy", "hit cache by hybrid cache");
                        return;
                    } else {
                        Log.e("zyy", "do not hit cache by  hybrid cache");
                    }

                } catch (Exception e) {
                    // Any read failure falls through to downloading the template.
                    e.printStackTrace();
                }
            }
        }

        // With an empty URL nothing is started, and only the timeout ends the run.
        if (!TextUtils.isEmpty(url)) {
            renderByUrl(url);
        }
    }

    /**
     * 根据缓存文件对模版进行初始化.
     *
     * @param dataEntity json体 或 local data的实体
     * @return true 代表 hit cache, false 代表miss cache
     */
    private boolean generateSnapshotFromCache(String dataEntity) {
        // The template text is put on the model before getCachePath, which derives the image path
        // from the model and the compress format.
        mWXSnapshotModel.cacheContent = dataEntity;
        String cachePath = SnapshotUtils.getCachePath(mContext, mWXSnapshotModel, mCompressFormat);
        File cache = new File(cachePath);
        if (cache.exists()) {
            mBitmapTask = new BitmapLoadTask(cache);
            // Decoding runs on a new cached thread pool; onBitmapLoaded then continues on the main
            // thread.
            mBitmapTask.executeOnExecutor(Executors.newCachedThreadPool());
            return true;
        }

        return false;
    }

    @Override
    public boolean onClose(Activity activity) {
        // Closing the host tears everything down without answering the callback.
        onDestroy();
        return false;
    }

    /**
     * 异常处理.
     */
    private Handler prepareHandler(final String url, long timeout) {
        // Handler() binds to the calling thread's Looper, so doAction must run on a thread that
        // has one; results from network threads are posted here to get back to that thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // What 0 carries downloaded template text: it is checked against saved images
                    // first, and otherwise rendered asynchronously.
                    case 0:
                        // get() creates the instance on first use; after onDestroy the holder is
                        // null, so a late download does nothing.
                        if (mInstanceSingleton != null && mInstanceSingleton.get() != null) {
                            boolean hasCache = generateSnapshotFromCache((String) msg.obj);
                            if (hasCache) {
                                Log.e("zyy", "hit cache by disk");
                                return;
                            }
                            mInstanceSingleton.get().render(TAG, (String) msg.obj, null, url, WXRenderStrategy.APPEND_ASYNC);
                            Log.e("zyy", "开始渲染");
                        }
                        break;

                    // What 1 carries an ErrorInfo from the timeout or from a failed download.
                    case 1:
                        ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                        onRequestError(errorInfo.code, errorInfo.message);

                        break;
                }
            }
        };

        Message message = Message.obtain();
        message.what = 1;
        message.obj = new ErrorInfo(21, "渲染超时");
        // Example: a model timeout of 10000 fires this code-21 error ten seconds later, unless
        // onDestroy removes it first.
        handler.sendMessageDelayed(message, timeout);
        return handler;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Runs whatever grantResults holds.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // 从权限再次生成快照
            generateSnapshot(true);
        }
    }

    /**
     * 统一错误监听
     */
    private void onRequestError(int code, String msg) {
        // The callback always receives error code 2 carrying msg.
        mCallback.actionDidFinish(new HybridActionError(2, msg), null);
        Log.e("zyy", msg);
        onDestroy();
    }

    private void onDestroy() {
        Log.e("zyy", "销毁");
        // isCreated avoids creating an instance only to destroy it.
        if (mInstanceSingleton != null && mInstanceSingleton.isCreated()) {
            mInstanceSingleton.get().onActivityPause();
            mInstanceSingleton.get().onActivityStop();
            mInstanceSingleton.get().onActivityDestroy();
            mInstanceSingleton = null;
        }

        if (mHandler != null) {
            // Removing what 1 also cancels the pending timeout.
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mHandler = null;
        }

        if (mRootView != null) {
            // Frees the lock so that a new snapshot can start on this activity.
            mRootView.setTag(R.id.tag_snapshot, null);
            mRootView = null;
        }

        if (mContext instanceof HybridHost) {
            ((HybridHost) mContext).removeListener(this);
        }

        // Only unfinished tasks are cancelled and dropped.
        if (mBitmapTask != null && mBitmapTask.getStatus() != AsyncTask.Status.FINISHED) {
            mBitmapTask.cancel(true);
            mBitmapTask = null;
        }

        if (mSnapshotTask != null && mSnapshotTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSnapshotTask.cancel(true);
            mSnapshotTask = null;
        }
    }

    /**
     * 根据模版URL获取
     */
    private void renderByUrl(final String url) {
        // Only URLs starting with http are fetched; any other URL leaves the run to time out.
        if (url.startsWith("http") || url.startsWith("https")) {
            Request.Builder builder = new Request.Builder();
            builder.url(url).get();
            // OkHttp callbacks run on a background thread, so results go to mHandler; the field is
            // copied to a local first because onDestroy may set it to null in the meantime.
            NetClient.getInstance().newCall(builder.build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = new ErrorInfo(23, "模版url地址加载失败");
                    Handler handler = mHandler;
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Codes below 300 count as success, and the body is read whole as UTF-8.
                    if (response != null && response.code() < 300) {
                        String dataEntity = new String(response.body().bytes(), "utf-8");
                        Message message = Message.obtain();
                        message.what = 0;
                        message.obj = dataEntity;
                        Handler handler = mHandler;
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                    } else {
                        if (response != null) {
                            response.close();
                        }
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = new ErrorInfo(24, "获取数据失败");
                        Handler handler = mHandler;
                        if (handler != null) {
                            handler.sendMessage(message);
                        }
                    }
                }
            });
        }
    }

    /**
     * 校验文件权限.
     */
    public boolean checkPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) { // only for above api 21
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // The outcome arrives in onRequestPermissionsResult through the HybridHost
                // listener.
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        Log.e("zyy", "onRenderSuccess");
        // Releasing this key lets the semaphore run the layout step.
        mSemaphore.release(ON_RENDER_SUCCESS);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        Log.e("zyy", "onRefreshSuccess");
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Any Weex exception ends the run with code 22, whatever errCode holds.
        mErrorReport.report(22, "模版解析出错");
    }

    /**
     * Built with a bitmap and path for a cached image, or with null and an empty path to draw the
     * view passed to execute; mSnapshotTask keeps only the latest instance.
     */
    public class SnapshotTask extends AsyncTask<View, Integer, String> {
        private Bitmap bitmap;
        private String filePath;
        /**
         * Set just before the result is delivered.
         */
        public boolean finished;

        public SnapshotTask(Bitmap bitmap, String filePath) {
            this.bitmap = bitmap;
            this.filePath = filePath;
        }

        /**
         * @param params 传入参数，此方法只能传入一个view
         * @return base64 生成数据
         */
        @Override
        protected String doInBackground(View... params) {
            return renderViewToFile(params);
        }

        /**
         * @param data 生成数据
         */
        @Override
        protected void onPostExecute(String data) {
            deliverResult(data);
        }

        protected String renderViewToFile(View... params) {
            // Stays null on any failure, and filePath is cleared. deliverResult then reports
            // code 100.
            String base64 = null;

            try {
                if (bitmap == null) {
                    if (params == null || params[0] == null) {
                        return base64;
                    }
                    View view = params[0];
                    // 计算与BASE_WIDE的比例
                    float scale = BASE_WIDE / (float) view.getMeasuredWidth();
                    // 创建一个 ARGB_8888 类型的图片，大小根据比例进行缩放
                    bitmap = Bitmap.createBitmap((int) (view.getMeasuredWidth() * scale), (int) (view.getMeasuredHeight() * scale),
                            Bitmap.Config.ARGB_8888);
                    // Example: a view measured 720×2000 gives scale 1.5 and a 1080×3000 bitmap,
                    // which the scaled canvas fills.
                    Canvas canvas = new Canvas(bitmap);
                    // 进行缩放绘图
                    canvas.scale(scale, scale);
                    view.draw(canvas);
                    Log.e("zyy", "create bitmap：" + bitmap.getByteCount());

                    // Saved according to the model's storage settings; this path is what local_url
                    // returns.
                    filePath = SnapshotUtils.saveBitmap(mContext, bitmap, mCompressFormat, mWXSnapshotModel);
                    Log.e("zyy", "save file：" + filePath);
                }

                // Runs for both drawn and cached bitmaps, so a cached image can still produce
                // Base64.
                if (mWXSnapshotModel.needsBase64()) {
                    base64 = SnapshotUtils.encodeBase64(bitmap, mWXSnapshotModel);
                }

                // The bitmap is freed once encoded or saved; only its file path is kept.
                bitmap.recycle();
                bitmap = null;

            } catch (Exception e) {
                filePath = null;
            }
            return base64;
        }

        /**
         * 对外钩子，分发了结果.
         *
         * @param base64 传输到前端的base64字符串
         */
        protected void deliverResult(String base64) {
            // Missing Base64 is reported through mErrorReport, which also ends in onRequestError.
            if (mWXSnapshotModel.needsBase64() && TextUtils.isEmpty(base64)) {
                mErrorReport.report(100, "base64为空");
                return;
            }
            if (!mWXSnapshotModel.needsBase64() && TextUtils.isEmpty(filePath)) {
                onRequestError(100, "图片保存失败");
                return;
            }

            JSONObject data = new JSONObject();
            try {
                if (mWXSnapshotModel.needsBase64()) {
                    data.put("image_base64", base64);
                }
                // local_url is always sent, even when Base64 is requested as well.
                data.put("local_url", filePath);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            finished = true;
            mCallback.actionDidFinish(null, data);
            // Cleanup runs after the callback, and onDestroy then releases the lock.
            SnapshotUtils.cleanup();
            onDestroy();
        }
    }

    /**
     * Decodes a saved snapshot image; the params passed to execute are ignored, and file alone
     * decides what is read.
     */
    private class BitmapLoadTask extends AsyncTask<String, Integer, Bitmap> {

        public File file;

        public BitmapLoadTask(File file) {
            this.file = file;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return decodeFile(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            onBitmapLoaded(bitmap);
        }

        protected Bitmap decodeFile(String... params) {
            Bitmap bitmap = null;
            try {
                FileInputStream stream = new FileInputStream(file.getAbsoluteFile());
                try {
                    // decodeStream returns null for data it cannot decode, and onBitmapLoaded
                    // treats that like a read failure.
                    bitmap = BitmapFactory.decodeStream(stream);
                } finally {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onBitmapLoaded(Bitmap bitmap) {
            // With a null bitmap, the unreadable cache file is removed and the template is
            // requested from its URL again.
            if (bitmap == null) {
                file.delete();
                generateSnapshot(false);
            } else {
                if (bitmap != null) {
                    // The decoded bitmap is reused with its own path, so SnapshotTask skips
                    // drawing and saving.
                    mSnapshotTask = new SnapshotTask(bitmap, file.getAbsolutePath());
                    Log.e("zyy", "cache bitmap size：" + bitmap.getByteCount());
                    mSnapshotTask.executeOnExecutor(Executors.newCachedThreadPool());
                } else {
                    generateSnapshot(false);
                }
            }
        }
    }
}
