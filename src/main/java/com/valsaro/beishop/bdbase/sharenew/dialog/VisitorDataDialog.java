/*
 * Shows a poster sized to the screen width minus 100dp, with a close button and a save button. On
 * construction it copies an optional "copy_text" string from extraData to the clipboard. Tapping
 * the save button or the poster asks the host activity for storage permission. onGranted then
 * shares the bitmap on the "timeline" channel through the current activity and dismisses. Each
 * click first records the timeline analytics map, so onGranted uses the map captured at the most
 * recent click.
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

public class VisitorDataDialog extends SharePosterDialog {
    private ImageView closeButton;
    private RoundedImageView posterImage;
    /**
     * Remains null until a click finds an analyse map, and is passed to ShareHelper as-is, so a
     * share with no prior map sends null.
     */
    private Map timelineAnalyseMap = null;

    public VisitorDataDialog(Context context, Bitmap poster, SharePosterInfo posterInfo) {
        super(context, poster, posterInfo);
        dialog = new Dialog(context, R.style.dialog_dim);
        this.poster = poster;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_visitor_data, null);
        posterImage = view.findViewById(R.id.fl_content);
        closeButton = view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(clickListener);

        View ivWeixin = view.findViewById(R.id.tv_save);
        ivWeixin.setOnClickListener(clickListener);

        // With a 1080px screen at density 3, the 300px margin leaves a 780px poster; the height
        // follows the bitmap through WRAP_CONTENT.
        int width = UiUtils.getScreenWidth(context) - UiUtils.dipToPxGlobal(100f);
        int height = width * poster.getHeight() / poster.getWidth();
        posterImage.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        posterImage.setImageBitmap(poster);
        posterImage.setCornerRadius(UiUtils.dipToPxGlobal(0));
        posterImage.setOnClickListener(clickListener);
        // The content width equals the poster width, so the dialog hugs the poster with no side
        // margin of its own.
        dialog.setContentView(view, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The clipboard copy happens once, while the dialog is built, not when it is shown.
        setExtraText(posterInfo);
    }

    /**
     * Copies the value only when it is a non-empty string; a missing key, null extraData or an
     * empty value leaves the clipboard untouched, and a non-String value fails the cast.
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
            // Refreshed on every click, before dispatch, so onGranted always reads the latest map.
            if (posterInfo != null && posterInfo.getAnalyseMap() != null){
                timelineAnalyseMap = posterInfo.getAnalyseMap().timeline;
            }
            if (view.getId() == R.id.iv_close) {
                if (dialog != null) dialog.dismiss();
                // No dismiss listener is set here, so the bitmap is recycled only on this close
                // path.
                if (poster != null) {
                    poster.recycle();
                    poster = null;
                }
            } else if(view.getId() == R.id.tv_save || view.getId() == R.id.fl_content){
                Activity activity = BaseUtils.getActivity(view.getContext());
                if (activity instanceof PermissionRequester) {
                    ((PermissionRequester)activity).startPermissionCheck(VisitorDataDialog.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    };

    @Override
    public void onGranted() {
        // Shares through the current foreground activity rather than the dialog's context; when it
        // is null, nothing is shared and the dialog stays open.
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
