/*
 * Bottom-sheet dialog built in code: optional title and description lines, the platform grid from
 * ShareViewFactory, then a cancel row. A grid tap marks the dialog picked, dismisses it, then
 * forwards the channel id. The dismiss listener reports onShareDialogDismiss only when nothing was
 * picked, so the cancel row, back or an outside touch report a dismiss and a pick does not.
 */
package com.minebex.common.share.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minebex.common.share.R;

/**
 * Bottom sheet listing the share platforms of a spec ("weixin_timeline_qq"); a tap closes it and
 * reports the platform's channel id, closing it otherwise reports a dismiss.
 */
public class ShareDialog extends Dialog {

    public interface OnShareDialogListener extends ShareView.ShareCallback {
        void onShareDialogClick(int flagId);

        void onShareDialogDismiss();
    }

    /**
     * Set before dismiss() in the grid handler, so the dismiss listener, which runs during
     * dismiss, sees it and skips the dismiss report.
     */
    private boolean picked;

    public ShareDialog(Context context, String platforms, final OnShareDialogListener listener) {
        // The short form shows a fixed title and no description line.
        this(context, "分享到", null, platforms, listener);
    }

    /** The sheet with a title and a description line above the platforms; empty lines are left out. */
    public ShareDialog(Context context, CharSequence title, CharSequence desc, String platforms, final ShareView.ShareCallback listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels; at density 3 this is 48 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // Title first, then description; a null or empty entry adds no line.
        for (CharSequence text : new CharSequence[]{title, desc}) {
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            TextView line = new TextView(context);
            line.setText(text);
            line.setGravity(Gravity.CENTER);
            line.setPadding(pad, pad, pad, pad);
            root.addView(line);
        }

        // The grid's own dismiss callback is left empty because dismiss reporting happens in the
        // dialog's dismiss listener.
        root.addView(new ShareViewFactory().createView(context, platforms, new OnShareDialogListener() {
            @Override
            public void onShareDialogClick(int flagId) {
                // Must come before dismiss(), or the dismiss listener would also report a dismiss
                // after a pick.
                picked = true;
                dismiss();
                if (listener != null) {
                    listener.onShareDialogClick(flagId);
                }
            }

            @Override
            public void onShareDialogDismiss() {
            }
        }));

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);

        // The content is as wide as the screen in pixels.
        setContentView(root, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!picked && listener != null) {
                    listener.onShareDialogDismiss();
                }
            }
        });
        // A transparent background drops the default frame; bottom gravity and full-width layout
        // make the dialog a sheet at the screen's foot.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.WindowDialogAnimation);
        }
    }
}
