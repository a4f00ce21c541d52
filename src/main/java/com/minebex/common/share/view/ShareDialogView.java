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
 * Bottom share sheet with a title and a description above the platform grid of a spec
 * ("weixin_timeline_saveimage"); a tap closes it and reports the platform's channel id, closing it
 * otherwise reports a dismiss. Empty title or description lines are left out.
 */
public class ShareDialogView extends Dialog implements ShareView {

    private boolean picked;

    public ShareDialogView(Context context, CharSequence title, CharSequence desc, String platforms, final ShareCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (CharSequence text : new CharSequence[]{title, desc}) {
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            TextView line = new TextView(context);
            line.setText(text);
            line.setTextColor(Color.DKGRAY);
            line.setGravity(Gravity.CENTER);
            line.setPadding(pad, pad / 2, pad, pad / 2);
            root.addView(line);
        }

        root.addView(new ShareViewFactory().createView(context, platforms, new ShareDialog.OnShareDialogListener() {
            @Override
            public void onShareDialogClick(int flagId) {
                picked = true;
                dismiss();
                if (callback != null) {
                    callback.onShareDialogClick(flagId);
                }
            }

            @Override
            public void onShareDialogDismiss() {
            }
        }));

        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(Color.DKGRAY);
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(cancel);

        setContentView(root, new ViewGroup.LayoutParams(context.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setCanceledOnTouchOutside(true);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!picked && callback != null) {
                    callback.onShareDialogDismiss();
                }
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.WindowDialogAnimation);
        }
    }
}
