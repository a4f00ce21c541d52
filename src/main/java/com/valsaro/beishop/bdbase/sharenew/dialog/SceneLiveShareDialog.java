/*
 * Builds a full-screen, dimmed poster dialog from the share_comment_dialog layout and routes its
 * four buttons through one click listener. The two share buttons hand the poster bitmap to
 * ShareHelper with the matching analytics map, call the onShared hook and dismiss. The save button
 * tracks the event and asks a PermissionRequester host for storage permission, passing this dialog
 * as the callback, so onGranted does the save. FreeTrialDialog reuses the whole dialog and only
 * overrides onShared.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.minebex.common.share.util.ShareHelper;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.PermissionRequester;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;
import com.valsaro.beishop.bdbase.sharenew.share.ShareUtils;

import java.util.Map;

/**
 * Poster dialog of the live room share (scene "scene_live_share"): the poster with sharing to
 * WeChat friends or the timeline and saving to the album. Title and subtitle come from extraData.
 */
public class SceneLiveShareDialog extends SharePosterDialog {

    public SceneLiveShareDialog(Context context, Bitmap poster, SharePosterInfo info) {
        super(context, poster, info);
        dialog = new Dialog(context, R.style.dialog_dim);
        View view = LayoutInflater.from(context).inflate(R.layout.share_comment_dialog, null);
        // setExtraText reads posterInfo, so it must run after the super call.
        setExtraText((TextView) view.findViewById(R.id.tv_title), "title");
        setExtraText((TextView) view.findViewById(R.id.tv_sub_title), "subtitle");
        // clickListener is a field initializer, and these run before the constructor body, so it
        // is already set here.
        view.findViewById(R.id.iv_close).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_share_weixin).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_share_timeline).setOnClickListener(clickListener);
        view.findViewById(R.id.ll_save_photo).setOnClickListener(clickListener);

        RoundedImageView posterView = (RoundedImageView) view.findViewById(R.id.iv_poster);
        // The poster is 55% of the screen width and keeps its aspect ratio in height; on a 1080 px
        // wide screen it is 594 px wide.
        posterView.setLayoutParams(new LinearLayout.LayoutParams((int) (UiUtils.getScreenWidth(context) * 0.55), ViewGroup.LayoutParams.WRAP_CONTENT));
        posterView.setImageBitmap(poster);
        dialog.setContentView(view, new ViewGroup.LayoutParams(UiUtils.getScreenWidth(context), ViewGroup.LayoutParams.MATCH_PARENT));
        // Back and outside taps are ignored, so only the close button, a share or a granted save
        // dismisses the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setDimAmount(0.85f);
    }

    private void setExtraText(TextView textView, String key) {
        // A missing key or a null value hides the view. Other values go through String.valueOf, so
        // a Double 3.0 shows as "3.0".
        boolean shown = posterInfo != null && posterInfo.extraData != null && posterInfo.extraData.get(key) != null;
        textView.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            textView.setText(String.valueOf(posterInfo.extraData.get(key)));
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_close) {
                dismiss();
            } else if (v.getId() == R.id.ll_share_weixin || v.getId() == R.id.ll_share_timeline) {
                boolean weixin = v.getId() == R.id.ll_share_weixin;
                // Picks the WeChat or timeline analytics map for the button tapped. It is null
                // when posterInfo or its analyse map is missing.
                Map analyseMap = posterInfo != null && posterInfo.getAnalyseMap() != null
                        ? (weixin ? posterInfo.getAnalyseMap().weixin : posterInfo.getAnalyseMap().timeline) : null;
                // The poster is read before dismiss, whose listener recycles it.
                new ShareHelper.ShareBuilder()
                        .setWithImage(true)
                        .setImage(poster)
                        .build()
                        .shareByChannelName(BaseUtils.getActivity(context), weixin ? "weixin" : "timeline", 0, analyseMap);
                // onShared runs before dismiss, while posterInfo is still in use by the open
                // dialog.
                onShared();
                dismiss();
            } else if (v.getId() == R.id.ll_save_photo) {
                // The save click is tracked before permission is asked, so it counts even if the
                // user then denies.
                if (posterInfo != null && posterInfo.getAnalyseMap() != null) {
                    ShareUtils.trackShareEvent("savephoto", null, posterInfo.getAnalyseMap().savephoto);
                }
                Activity activity = BaseUtils.getActivity(context);
                // With a host that cannot request permissions, nothing is saved and the dialog
                // stays open.
                if (activity instanceof PermissionRequester) {
                    ((PermissionRequester) activity).startPermissionCheck(SceneLiveShareDialog.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    };

    /** Called after the poster was handed to WeChat. */
    protected void onShared() {
    }

    @Override
    public void onGranted() {
        // The bitmap is saved and the outcome shown before dismiss.
        boolean saved = BaseUtils.saveBitmapWithTimestamp(dialog.getContext(), poster);
        com.dovar.dtoast.c.a(dialog.getContext(), saved ? "成功保存至相册" : "保存失败");
        dismiss();
    }
}
