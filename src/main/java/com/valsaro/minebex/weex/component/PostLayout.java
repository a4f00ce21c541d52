/*
 * Host view that starts a snapshot task once it has been laid out, passing itself to the task.
 * setTask must supply the task, model and handler before layout. While the task is not finished,
 * each onLayout either starts it at once on a new cached thread pool or, for a nonzero delay,
 * posts it through the handler.
 */
package com.valsaro.minebex.weex.component;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.valsaro.minebex.hybrid.HybridActionGenerateWeexSnapshot;
import com.valsaro.minebex.util.WXSnapshotModel;
import com.taobao.weex.ui.view.WXFrameLayout;

import java.util.concurrent.Executors;

public class PostLayout extends WXFrameLayout {

    private HybridActionGenerateWeexSnapshot.SnapshotTask mTask;
    private Handler mHandler;
    private WXSnapshotModel mWxSnapshotModel;

    public PostLayout(Context context) {
        super(context);
    }

    /**
     * The handler is only used for nonzero delays, so with a null handler and a nonzero delay
     * layout never starts the task.
     */
    public void setTask(HybridActionGenerateWeexSnapshot.SnapshotTask task, WXSnapshotModel model, Handler handler) {
        mTask = task;
        mWxSnapshotModel = model;
        mHandler = handler;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Log.e("zyy", "generate new snapshot");
        if (mTask != null && !mTask.finished && mWxSnapshotModel != null) {
            Log.e("zyy", "generate new snapshot");
            // For example, a delay of 0 runs the task during this layout pass, while a delay of
            // 500 posts it 500 milliseconds later through postDelayed.
            if (mWxSnapshotModel.delay == 0) {
                Log.e("zyy", "no delay");
                mTask.executeOnExecutor(Executors.newCachedThreadPool(), this);
            } else if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("zyy", " delay");
                        mTask.executeOnExecutor(Executors.newCachedThreadPool(), PostLayout.this);
                    }
                }, mWxSnapshotModel.delay);
            }
        }
    }
}
