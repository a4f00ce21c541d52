/*
 * Builds a poster preview dialog with close, share-to-weixin, share-to-timeline and save-photo
 * actions, on top of the dialog, context, poster and poster info held by SharePosterDialog. The
 * constructor inflates the layout and shows an optional title and subtitle from the poster info's
 * extraData. It sizes the poster view to 55% of the screen width and wires every action to one
 * click listener. Share actions build a ShareHelper carrying the poster image and call it with a
 * channel name and the matching tracking map. Saving asks the hosting activity's
 * PermissionRequester for storage permission, with this dialog as the callback. Close, share and
 * save each end by dismissing the dialog and recycling the poster, so the bitmap is unusable
 * afterwards.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minebex.common.share.util.ShareHelper;
import com.valsaro.minebex.activity.BaseActivity;
import com.valsaro.minebex.analyse.EventTracker;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.PermissionRequester;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;
import com.valsaro.beishop.bdbase.sharenew.share.ShareUtils;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

public class CommentShareDialog extends SharePosterDialog {

    /**
     * One listener for all four buttons, dispatching on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_close) {
                Map<String, Object> param = new HashMap<>();
                // The close click is tracked before the dialog is dismissed.
                param.put("e_name", "评价结果页_弹窗_关闭点击");
                EventTracker.getInstance().sendEvent("event_click", param);

                if (dialog != null) {
                    dialog.dismiss();
                }

                // Recycling frees the bitmap's pixel memory; nulling the field makes later checks
                // here and in the base dismiss listener skip it.
                if (poster != null){
                    poster.recycle();
                    poster = null;
                }
            } else if (v.getId() == R.id.ll_share_weixin) {
                // The tracking map stays null when there is no poster info or analyse map, and the
                // share still runs with it.
                Map trackerMap = null;
                if (posterInfo != null && posterInfo.getAnalyseMap() != null) {
                    trackerMap = posterInfo.getAnalyseMap().weixin;
                }
                ShareHelper.ShareBuilder shareBuilder = new ShareHelper.ShareBuilder();
                shareBuilder.setWithImage(true).setImage(poster);
                // Sharing and cleanup happen only when the context is a BaseActivity; otherwise
                // the click does nothing and the dialog stays open.
                if (context instanceof BaseActivity){
                    ShareHelper shareHelper = shareBuilder.build();
                    shareHelper.shareByChannelName((Activity) context, "weixin", 0, trackerMap);
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (poster != null){
                        poster.recycle();
                        poster = null;
                    }
                }

            } else if (v.getId() == R.id.ll_share_timeline) {
                // Same flow as the weixin branch, but with the timeline channel and its tracking
                // map.
                Map trackerMap = null;
                if (posterInfo != null && posterInfo.getAnalyseMap() != null) {
                    trackerMap = posterInfo.getAnalyseMap().timeline;
                }
                ShareHelper.ShareBuilder shareBuilder = new ShareHelper.ShareBuilder();
                shareBuilder.setWithImage(true).setImage(poster);
                if (context instanceof BaseActivity){
                    ShareHelper shareHelper = shareBuilder.build();
                    shareHelper.shareByChannelName((Activity) context, "timeline", 0, trackerMap);

                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (poster != null){
                        poster.recycle();
                        poster = null;
                    }
                }
            } else if (v.getId() == R.id.ll_save_photo) {
                // The save click is tracked before the permission check, whether or not the save
                // later succeeds.
                if (posterInfo != null && posterInfo.getAnalyseMap() != null){
                    ShareUtils.trackShareEvent("savephoto", null, posterInfo.getAnalyseMap().savephoto);
                }
                // The request starts only if the hosting activity implements PermissionRequester;
                // this dialog is passed as the callback whose onGranted, onDenied and
                // onNeverAskAgain handle the result.
                Activity activity = BaseUtils.getActivity(v.getContext());
                if (activity instanceof PermissionRequester) {
                    ((PermissionRequester) activity).startPermissionCheck(CommentShareDialog.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    };

    public CommentShareDialog(Context context, Bitmap poster, SharePosterInfo info) {
        super(context, poster, info);
        // The dialog is created here rather than in the base constructor; the base show() does
        // nothing while it is null.
        dialog = new Dialog(context, R.style.dialog_dim);
        this.poster = poster;
        View saveLayout = LayoutInflater.from(context).inflate(R.layout.share_comment_dialog, null);
        ImageView close = (ImageView) saveLayout.findViewById(R.id.iv_close);
        RoundedImageView posterView = (RoundedImageView) saveLayout.findViewById(R.id.iv_poster);
        TextView titleTxtView = (TextView) saveLayout.findViewById(R.id.tv_title);
        TextView subtitleTxtView = (TextView) saveLayout.findViewById(R.id.tv_sub_title);
        LinearLayout shareWxLayout = (LinearLayout) saveLayout.findViewById(R.id.ll_share_weixin);
        LinearLayout shareTimelineLayout = (LinearLayout) saveLayout.findViewById(R.id.ll_share_timeline);
        LinearLayout savePhotoLayout = (LinearLayout) saveLayout.findViewById(R.id.ll_save_photo);
        // Title and subtitle appear only when their keys exist in extraData; a non-String value
        // there throws ClassCastException on the cast.
        if (info != null && info.extraData != null) {
            if (info.extraData.containsKey("title")) {
                titleTxtView.setVisibility(View.VISIBLE);
                String title = (String) info.extraData.get("title");
                titleTxtView.setText(title);
            } else {
                titleTxtView.setVisibility(View.GONE);
            }
            if (info.extraData.containsKey("subtitle")) {
                subtitleTxtView.setVisibility(View.VISIBLE);
                String subtitle = (String) info.extraData.get("subtitle");
                subtitleTxtView.setText(subtitle);
            } else {
                subtitleTxtView.setVisibility(View.GONE);
            }

        }
        close.setOnClickListener(clickListener);
        shareWxLayout.setOnClickListener(clickListener);
        shareTimelineLayout.setOnClickListener(clickListener);
        savePhotoLayout.setOnClickListener(clickListener);

        // For a 1080 px wide screen the width is 594 px, so a 1080x1920 poster gives 594*1920/1080
        // = 1056; a poster of zero width throws ArithmeticException.
        int dialogWidth = (int) (UiUtils.getScreenWidth(context) * 0.55);
        int dialogHeight = dialogWidth * poster.getHeight()/poster.getWidth();
        // The poster view gets the fixed width and wraps its height.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(dialogWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
        posterView.setLayoutParams(layoutParam);
        posterView.setImageBitmap(this.poster);
        // The content is as wide as the screen and fills the window's height.
        dialog.setContentView(saveLayout, new ViewGroup.LayoutParams(UiUtils.getScreenWidth(context), ViewGroup.LayoutParams.MATCH_PARENT));
        // Back presses and outside touches cannot close it, so the buttons are the only exits.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setDimAmount(0.85f);
    }

    @Override
    public void show(){
        // The exposure event is sent even when super.show() skips showing, since it does not
        // report the outcome.
        super.show();
        Map<String, Object> param = new HashMap<>();
        param.put("e_name", "评价结果页_弹窗曝光");
        EventTracker.getInstance().sendEvent("float_start", param);
    }

    @Override
    public void onGranted() {
        // The save must run before the poster is recycled at the end of this method.
        boolean isSave =  BaseUtils.saveBitmapWithTimestamp(dialog.getContext(), poster);
        if (dialog != null) {
            dialog.dismiss();
        }
        // The message passed depends on whether the save reported success.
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
