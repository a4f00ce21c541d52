/*
 * A non-cancelable 90dp progress dialog holding a circular progress bar and a percentage label.
 * updateProgress posts both view updates to the UI thread of the activity behind the context.
 * showIfAllowed shows it only while that activity is alive and it is not already showing, and
 * dismissIfShowing skips the dismiss when it is hidden.
 */
package com.valsaro.beishop.bdbase.sharenew.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.view.CircleProgressbar;

public class LoadingDialog extends Dialog {
    protected Context context;
    private CircleProgressbar progressBar;
    private TextView progressText;

    public LoadingDialog(Context context) {
        super(context, R.style.TransparentDialog);
        this.context = context;

        View progressBarLayout = LayoutInflater.from(context).inflate(R.layout.layout_loading_progress, null);
        progressBar = (CircleProgressbar) progressBarLayout.findViewById(R.id.progress_bar);
        progressText = (TextView) progressBarLayout.findViewById(R.id.tv_progress);
        // The window is a fixed 90x90dp square, converted to pixels.
        setContentView(progressBarLayout, new ViewGroup.LayoutParams(UiUtils.dipToPxGlobal(90f), UiUtils.dipToPxGlobal(90f)));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Can be called off the UI thread because the updates are posted with runOnUiThread; if the
     * context resolves to no activity, the update is dropped. For example, 40 sets the bar to 40
     * and ends the label with "40%".
     */
    public void updateProgress(final int progress) {
        Activity activity = BaseUtils.getActivity(context);
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(progress);
                    progressText.setText("保存中..." + progress + "%");
                }
            });
        }
    }

    public void showIfAllowed() {
        Activity activity = BaseUtils.getActivity(context);
        // Repeated calls while showing are ignored, and nothing is shown for a missing or finished
        // activity.
        if (!isShowing() && activity != null && !BaseUtils.isActivityDead(activity)) {
            show();
        }
    }

    public void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }
}
