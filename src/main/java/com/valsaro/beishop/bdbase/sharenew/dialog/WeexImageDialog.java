/*
 * Shows a poster in a dimmed, full-screen dialog, with a row of share buttons built from a spec
 * string such as "x@weixin_savephoto". The "weixin" and "timeline" items share the bitmap through
 * ShareHelper and then dismiss. The "savephoto" item requests storage permission, and onGranted
 * writes the bitmap and reports the result through c.a. Any other name still adds an item, but
 * with no icon, text or click handler. The dismiss listener recycles the bitmap, so every action
 * has to use it before the dialog closes.
 */
package com.valsaro.beishop.bdbase.sharenew.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minebex.common.share.util.ShareHelper;
import com.dovar.dtoast.c;
import com.valsaro.minebex.analyse.EventTracker;
import com.valsaro.minebex.automation.ViewBindHelper;
import com.valsaro.minebex.utils.UiUtils;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.PermissionRequester;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;
import com.valsaro.beishop.bdbase.sharenew.share.ShareUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Map;

/**
 * 保存二维码图片到本地弹窗
 */
public class WeexImageDialog extends SharePosterDialog {
    /**
     * Filled by buildShareButtons; its original children are cleared only once the spec passes the
     * "@" check.
     */
    private LinearLayout shareButtonContainer;
    private Map<String, Object> analyseData;
    private String trackName;


    /**
     * shareButton is the button spec parsed by buildShareButtons; a malformed spec leaves the
     * inflated layout's buttons unchanged.
     */
    public WeexImageDialog(Context context, Bitmap poster, SharePosterInfo posterInfo,String shareButton) {
        super(context, poster, posterInfo);
        dialog = new Dialog(context, R.style.dialog_dim);
        this.poster = poster;
        View view = LayoutInflater.from(context).inflate(R.layout.share_weex_img, null);

        RoundedImageView ivQrCode = view.findViewById(R.id.fl_content);

        shareButtonContainer = view.findViewById(R.id.ll_share_button);

        View ivClose = view.findViewById(R.id.iv_close);
        ViewBindHelper.setViewTag(ivClose, "关闭");
        ViewBindHelper.manualBindNezhaData(ivClose,posterInfo.getNeZha());
        ivClose.setOnClickListener(clickListener);

        // A 100dp total margin, e.g. 1080 - 300 = 780px on a density-3 screen; the height follows
        // the bitmap through WRAP_CONTENT.
        int width = UiUtils.getScreenWidth(context) - UiUtils.dipToPxGlobal(100);
        int height = width * this.poster.getHeight() / this.poster.getWidth();
        ivQrCode.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        ivQrCode.setImageBitmap(this.poster);
        ivQrCode.setCornerRadius(UiUtils.dipToPxGlobal(0));

        // Built before the content view is set, so the buttons are in place when the dialog first
        // shows.
        buildShareButtons(shareButton);
        // Runs after every dismissal, including the share buttons' own dismiss calls, recycling
        // the bitmap once and nulling the field to block a second recycle.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (WeexImageDialog.this.poster != null){
                    WeexImageDialog.this.poster.recycle();
                    WeexImageDialog.this.poster = null;
                }
                EventTracker.getInstance().onClick("商品二维码图片_其他区域关闭", analyseData);
            }
        });
        dialog.setContentView(view, new ViewGroup.LayoutParams(UiUtils.getScreenWidth(context), ViewGroup.LayoutParams.MATCH_PARENT));
        // Back press and outside touch are both disabled, so the close button and share items are
        // the only ways out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setDimAmount(0.85f);
    }

    /**
     * Splits on "@" and then on "_": "x@weixin_savephoto" gives ["x", "weixin_savephoto"] and then
     * ["weixin", "savephoto"], producing two buttons. A spec with no "@", several, or nothing
     * after it (split drops trailing empties, so "x@" gives one part) returns early.
     */
    private void buildShareButtons(String shareButton){
        try {
            String[] split = shareButton.split("@");
            if(split.length!=2){
                return;
            }

            String[] split2 = split[1].split("_");
            int num = split2.length;
            // Cleared only after validation, so an early return keeps whatever the layout
            // inflated.
            shareButtonContainer.removeAllViews();

            for (int i = 0; i < num; i++) {
                // Inflated with no parent; the explicit LayoutParams given to later items decide
                // their margins when they are added.
                View buttonView = LayoutInflater.from(context).inflate(R.layout.layout_poster_dialog_item, null);
                ImageView icIv = buttonView.findViewById(R.id.iv_share);
                TextView txtTv = buttonView.findViewById(R.id.tv_share);

                // Only items after the first get a 25dp left margin, which spaces them apart
                // without indenting the row.
                if(i!=0){
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    param.leftMargin = UiUtils.dipToPxGlobal(25);
                    buttonView.setLayoutParams(param);
                }

                if (TextUtils.equals(split2[i], "weixin")) {
                    icIv.setImageResource(R.drawable.ic_share_wechat);
                    txtTv.setText("分享好友");
                    buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The analytics map is looked up at click time and is null when
                            // posterInfo or its analyse map is absent.
                            Map analyseMap = posterInfo != null && posterInfo.getAnalyseMap() != null ? posterInfo.getAnalyseMap().weixin : null;
                            new ShareHelper.ShareBuilder()
                                    .setImage(poster)
                                    .build()
                                    .shareByChannelName(BaseUtils.getActivity(context), "weixin", 0, analyseMap);

                            // Dismiss follows the share call because dismissal recycles the
                            // bitmap.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }else if (TextUtils.equals(split2[i], "timeline")) {
                    icIv.setImageResource(R.drawable.ic_share_wechat_pyq);
                    txtTv.setText("分享朋友圈");
                    buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Same flow as the weixin item, but with the timeline map and channel.
                            Map analyseMap = posterInfo != null && posterInfo.getAnalyseMap() != null ? posterInfo.getAnalyseMap().timeline : null;
                            new ShareHelper.ShareBuilder()
                                    .setImage(poster)
                                    .build()
                                    .shareByChannelName(BaseUtils.getActivity(context), "timeline", 0, analyseMap);

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }else if (TextUtils.equals(split2[i], "savephoto")) {
                    icIv.setImageResource(R.drawable.img_shop_download);
                    txtTv.setText("保存图片");
                    buttonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Logs the savephoto share event before asking for permission, so it
                            // is recorded even if permission is never granted.
                            if (posterInfo != null && posterInfo != null && posterInfo.getAnalyseMap() != null) {
                                ShareUtils.trackShareEvent("savephoto", null, posterInfo.getAnalyseMap().savephoto);
                            }

                            // This dialog is passed as the permission callback; an activity that
                            // is not a PermissionRequester makes the click only log the event.
                            Activity activity = BaseUtils.getActivity(context);
                            if (activity instanceof PermissionRequester) {
                                ((PermissionRequester) activity).startPermissionCheck(WeexImageDialog.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                    });
                }

                shareButtonContainer.addView(buttonView);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        super.show();

    }

    /**
     * Handles only the close button; share items carry their own listeners from buildShareButtons.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_close) {
                trackName = "商品二维码图片_关闭";
                EventTracker.getInstance().onClick(trackName, analyseData);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    };

    @Override
    public void onGranted() {
        // Saves through the dialog's context and passes a success or failure message to c.a; this
        // dialog has no tip view to update.
        boolean saveSuccess = BaseUtils.saveBitmapWithTimestamp(dialog.getContext(), poster);
        if (saveSuccess) {
            c.a(dialog.getContext(), "成功保存至相册");
        } else {
            c.a(dialog.getContext(), "保存失败");
        }

    }

}
