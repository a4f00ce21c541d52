/*
 * Works like the visitor-data poster dialog but leaves a wider 145dp margin around the poster. The
 * dialog's content width is set back to the full screen width. Construction copies an optional
 * "copy_text" string to the clipboard. Tapping save or the poster requests storage permission.
 * onGranted shares the bitmap on the "timeline" channel through the current activity and
 * dismisses. Close dismisses and recycles the bitmap.
 */
package com.valsaro.beishop.bdbase.sharenew.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.minebex.common.share.util.ShareHelper;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.PermissionRequester;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

public class VisitorDataWideDialog extends SharePosterDialog {
    private ImageView closeButton;
    private RoundedImageView posterImage;
    /**
     * Stays null until a click finds an analyse map, and is passed unchanged to the timeline
     * share.
     */
    private Map timelineAnalyseMap = null;

    public VisitorDataWideDialog(Context context, Bitmap poster, SharePosterInfo posterInfo) {
        super(context, poster, posterInfo);
        dialog = new Dialog(context, R.style.dialog_dim);
        this.poster = poster;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_visitor_data, null);
        posterImage = view.findViewById(R.id.fl_content);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(clickListener);

        View ivWeixin = view.findViewById(R.id.tv_save);
        ivWeixin.setOnClickListener(clickListener);

        // With a 1080px screen at density 3, 145dp is 435px, leaving a 645px-wide poster whose
        // height follows the bitmap.
        int width = UiUtils.getScreenWidth(context) - UiUtils.dipToPxGlobal(145f);
        int height = width * poster.getHeight() / poster.getWidth();
        posterImage.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        posterImage.setImageBitmap(poster);
        posterImage.setCornerRadius(UiUtils.dipToPxGlobal(0));
        posterImage.setOnClickListener(clickListener);
        // Adding the 145dp back gives content as wide as the screen (645 + 435 = 1080px in that
        // example), so the margin sits inside the dialog.
        dialog.setContentView(view, new ViewGroup.LayoutParams(width + UiUtils.dipToPxGlobal(145f), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The clipboard is written during construction, whether or not the dialog is ever shown.
        setExtraText(posterInfo);
    }

    /**
     * Reads "copy_text" from extraData and copies it only when it is a non-empty string; a missing
     * key or null map does nothing, and a non-String value fails the cast.
     */
    private void setExtraText(SharePosterInfo posterInfo) {
        String copyString = null;
        if(posterInfo != null && posterInfo.extraData != null && posterInfo.extraData.containsKey("copy_text")){
            copyString = (String)posterInfo.extraData.get("copy_text");
        }

        if(!TextUtils.isEmpty(copyString)){
            UiUtils.copyToClipboard(AppGlobals.getApplication(),copyString,"");
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Captured before dispatch, so onGranted uses the map from the latest click.
            if (posterInfo != null && posterInfo.getAnalyseMap() != null){
                timelineAnalyseMap = posterInfo.getAnalyseMap().timeline;
            }
            if (view.getId() == R.id.iv_close) {
                if (dialog != null) dialog.dismiss();
                // The bitmap is recycled only on this close path, since no dismiss listener is
                // registered.
                if (poster != null) {
                    poster.recycle();
                    poster = null;
                }
            } else if(view.getId() == R.id.tv_save || view.getId() == R.id.fl_content){
                // The activity comes from the clicked view's context; if it does not implement
                // PermissionRequester, the click has no effect.
                Activity activity = BaseUtils.getActivity(view.getContext());
                if (activity instanceof PermissionRequester) {
                    ((PermissionRequester)activity).startPermissionCheck(VisitorDataWideDialog.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    };

    @Override
    public void onGranted() {
        // Uses the current foreground activity; if there is none, no share happens and the dialog
        // stays up.
        Activity activity = AppGlobals.getCurrentActivity();
        if(activity != null){
            new ShareHelper.ShareBuilder()
                    .setImage(poster)
                    .build()
                    .shareByChannelName(activity, "timeline", 0, timelineAnalyseMap);
            dismiss();
        }
    }
}
