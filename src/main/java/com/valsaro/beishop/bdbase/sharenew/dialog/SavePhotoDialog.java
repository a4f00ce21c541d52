/*
 * Shows a poster preview dialog with a close button and a save action. Close discards the poster.
 * The save button or a tap on the poster asks the hosting activity for storage permission, and
 * onGranted then saves the bitmap. The dialog, poster and context come from SharePosterDialog, but
 * this constructor builds its own Dialog. The poster view is sized to the screen width minus 55dp
 * at the poster's aspect ratio. Close and save clicks are tracked only while analyseMap is set.
 */
package com.valsaro.beishop.bdbase.sharenew.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.valsaro.minebex.analyse.EventTracker;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.PermissionRequester;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

public class SavePhotoDialog extends SharePosterDialog {

    private RoundedImageView posterView;

    private ImageView closeView;

    /**
     * Tracking payload for the click events; nothing is sent while it is null.
     */
    private Map<String, Object> analyseMap;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_close) {
                if (analyseMap != null){
                    EventTracker.getInstance().onClick("关闭保存图片保存至相册" , analyseMap);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }

                if (poster != null){
                    poster.recycle();
                    poster = null;
                }
            } else if (v.getId() == R.id.tv_save || v.getId() == R.id.fl_content) {
                if (analyseMap != null){
                    EventTracker.getInstance().onClick("点击保存图片保存至相册", analyseMap);
                }
                Activity activity = BaseUtils.getActivity(v.getContext());
                // This dialog is passed as the permission callback, so the result returns through
                // onGranted or the base class's denial handlers.
                if (activity instanceof PermissionRequester) {
                    ((PermissionRequester) activity).startPermissionCheck(SavePhotoDialog.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    };

    public SavePhotoDialog(Context context, Bitmap poster, SharePosterInfo sharePosterInfo) {
        super(context, poster, sharePosterInfo);

        // Assigned before show() is called, since the base show() does nothing without it.
        dialog = new Dialog(context, R.style.dialog_dim);
        this.poster = poster;

        View saveLayout = LayoutInflater.from(context).inflate(R.layout.dialog_save_photo, null);

        posterView = (RoundedImageView) saveLayout.findViewById(R.id.fl_content);
        closeView = (ImageView) saveLayout.findViewById(R.id.iv_close);
        closeView.setOnClickListener(clickListener);

        View saveView = saveLayout.findViewById(R.id.tv_save);
        saveView.setOnClickListener(clickListener);

        // If 55dp is 165 px on a 1080 px screen, the width is 915 px, and a 1080x1920 poster gets
        // 915*1920/1080 = 1626 px of height; a poster of zero width throws ArithmeticException.
        int dialogWidth = UiUtils.getScreenWidth(context) - UiUtils.dipToPxGlobal(55);
        int dialogHeight = dialogWidth * poster.getHeight()/poster.getWidth();

        // The poster spans the dialog's width with the computed height, keeping the bitmap's
        // aspect ratio.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);

        posterView.setLayoutParams(layoutParams);
        posterView.setImageBitmap(this.poster);
        posterView.setCornerRadius((float)UiUtils.dipToPxGlobal(6));
        posterView.setOnClickListener(clickListener);

        // The dialog content uses the same computed width the poster height was derived from.
        dialog.setContentView(saveLayout, new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onGranted() {
        // The save runs first because the bitmap is recycled at the end of this method.
        boolean isSave =  BaseUtils.saveBitmapWithTimestamp(dialog.getContext(), poster);
        if (dialog != null) {
            dialog.dismiss();
        }
        if (isSave) {
            com.dovar.dtoast.c.a(dialog.getContext(), "成功保存至相册");
        } else {
            com.dovar.dtoast.c.a(dialog.getContext(), "保存失败");
        }

        if (poster != null){
            poster.recycle();
            poster = null;
        }
    }
}
