/*
 * A small modal dialog that shows a circular progress bar and a percentage text while a file is
 * being saved. It cannot be dismissed by back press or by an outside touch. Progress updates are
 * posted to the owning activity's UI thread, so they can come from a worker thread. showIfNeeded
 * and dismissIfShowing let callers toggle the dialog without checking its state first.
 */
package com.valsaro.minebex.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.minebex.weex.R;

public class SaveProgressDialog extends Dialog {
    protected Context context;
    private CircleProgressbar progressBar;
    private TextView progressText;
    public SaveProgressDialog(Context context) {
        super(context, R.style.TransparentDialog);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.beidian_layout_loading_progress, null);
        progressBar = (CircleProgressbar) view.findViewById(R.id.progress_bar);
        progressText = (TextView) view.findViewById(R.id.tv_progress);
        // The content is fixed at a 90dp by 90dp square, converted to pixels.
        setContentView(view, new ViewGroup.LayoutParams(UiUtils.dipToPxGlobal(90f),UiUtils.dipToPxGlobal(90f)));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Finds the activity behind the context and posts the update to its UI thread. If no activity
     * is found, the update is dropped. With progress 42 the text reads "保存中...42%".
     */
    public void updateProgress(final int progress) {
        Activity activity = VideoUtils.findActivity(context);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    progressBar.setProgress(progress);
                    progressText.setText("保存中..." + progress + "%");
                }
            });
        }
    }

    public void showIfNeeded() {
        Activity activity = VideoUtils.findActivity(context);
        // Does not show over a finishing activity, where showing a dialog can fail.
        if (!isShowing() && activity != null && !VideoUtils.isActivityFinishing(activity)) {
            show();
        }
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }
}
