/*
 * Shows a poster bitmap in a dimmed, full-screen dialog with three controls: close, share to a
 * WeChat friend, and save. One shared click listener handles all of them and routes by view id.
 * Close logs an analytics event and dismisses. Share hands the bitmap to ShareHelper on the
 * "weixin" channel and then dismisses. Save logs the event and asks the host activity for storage
 * permission, and onGranted then writes the bitmap and reveals a tip with the result. The dismiss
 * listener recycles the bitmap, so sharing or saving only works while the dialog is still open.
 */
package com.valsaro.beishop.bdbase.sharenew.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public class ProductQrPosterDialog extends SharePosterDialog {

    /**
     * Starts INVISIBLE, so it keeps its layout space but shows nothing until onGranted sets its
     * text and makes it visible.
     */
    private TextView saveTipView;
    private Map<String, Object> analyseData;
    private String trackName;


    public ProductQrPosterDialog(Context context, Bitmap poster, SharePosterInfo posterInfo) {
        super(context, poster, posterInfo);
        // Assigns the inherited dialog field with the dim style; every later dismiss, getContext
        // and getWindow call in this class works on this instance.
        dialog = new Dialog(context, R.style.dialog_dim);
        this.poster = poster;

        // Inflated with no parent, so the sizes come from the LayoutParams set below and from
        // setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.share_product_poster, null);

        RoundedImageView ivQrCode = view.findViewById(R.id.fl_content);
        View ivClose = view.findViewById(R.id.iv_close);
        ViewBindHelper.setViewTag(ivClose, "关闭");
        ViewBindHelper.manualBindNezhaData(ivClose,posterInfo.getNeZha());
        ivClose.setOnClickListener(clickListener);

        View ivWeixin = view.findViewById(R.id.fl_share_weixin);
        ViewBindHelper.setViewTag(ivWeixin, "分享微信好友");
        ViewBindHelper.manualBindNezhaData(ivWeixin,posterInfo.getNeZha());
        ivWeixin.setOnClickListener(clickListener);

        View ivTimeline = view.findViewById(R.id.fl_share_timeline);
        ivTimeline.setOnClickListener(clickListener);

        saveTipView = view.findViewById(R.id.tv_save);
        ViewBindHelper.setViewTag(saveTipView, "ivWeixin");
        ViewBindHelper.manualBindNezhaData(saveTipView,posterInfo.getNeZha());
        saveTipView.setVisibility(View.INVISIBLE);

        // Leaves a 100dp total margin around the poster, e.g. a 1080px-wide screen at density 3
        // gives 1080 - 300 = 780px; with WRAP_CONTENT height, the image view takes its height from
        // the bitmap.
        int width = UiUtils.getScreenWidth(context) - UiUtils.dipToPxGlobal(100);
        int height = width * this.poster.getHeight() / this.poster.getWidth();
        ivQrCode.setLayoutParams(new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        ivQrCode.setImageBitmap(this.poster);
        // A zero radius gives the RoundedImageView square corners.
        ivQrCode.setCornerRadius(UiUtils.dipToPxGlobal(0));

        // Fires on every dismissal, whether from a button or from code, so the bitmap is recycled
        // exactly once; the null check and the reset to null stop a second recycle.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (ProductQrPosterDialog.this.poster != null){
                    ProductQrPosterDialog.this.poster.recycle();
                    ProductQrPosterDialog.this.poster = null;
                }
                EventTracker.getInstance().onClick("商品二维码图片_其他区域关闭", analyseData);
            }
        });
        // Content spans the full screen width and height, so the 0.85 dim covers the whole window
        // behind the poster.
        dialog.setContentView(view, new ViewGroup.LayoutParams(UiUtils.getScreenWidth(context), ViewGroup.LayoutParams.MATCH_PARENT));
        // With cancel and outside touch both off, only the buttons can close the dialog, so all
        // closing goes through the tracked paths above.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setDimAmount(0.85f);
    }

    @Override
    public void show() {
        super.show();

    }

    /**
     * Dispatches on view id; clicks from views other than the three wired buttons fall through and
     * do nothing.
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
            } else if (view.getId() == R.id.fl_share_weixin) {
                trackName = "商品二维码图片_微信好友";
                EventTracker.getInstance().onClick(trackName, analyseData);
                // Uses the weixin analytics map when posterInfo and its analyse map are present,
                // and null otherwise.
                Map analyseMap = posterInfo != null && posterInfo.getAnalyseMap() != null ? posterInfo.getAnalyseMap().weixin : null;
                new ShareHelper.ShareBuilder()
                        .setImage(poster)
                        .build()
                        .shareByChannelName(BaseUtils.getActivity(view.getContext()), "weixin", 0, analyseMap);

                // Dismiss comes after the share call because dismissal recycles the bitmap that
                // ShareHelper was just given.
                if (dialog != null) {
                    dialog.dismiss();
                }
            } else if (view.getId() == R.id.fl_share_timeline) {
                trackName = "商品二维码图片_保存图片";
                EventTracker.getInstance().onClick(trackName, analyseData);
                if (posterInfo != null && posterInfo != null && posterInfo.getAnalyseMap() != null) {
                    ShareUtils.trackShareEvent("savephoto", null, posterInfo.getAnalyseMap().savephoto);
                }

                // Permission is requested only when the host activity implements
                // PermissionRequester; this dialog is passed in so the requester can call back
                // onGranted. With any other activity, the click only logs events.
                Activity activity = BaseUtils.getActivity(context);
                if (activity instanceof PermissionRequester) {
                    ((PermissionRequester) activity).startPermissionCheck(ProductQrPosterDialog.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
        }
    };

    @Override
    public void onGranted() {
        // Saves to storage through the dialog's context, then shows the tip view with text and
        // passes a short message to c.a, both chosen by whether the save succeeded.
        boolean saveSuccess = BaseUtils.saveBitmapWithTimestamp(dialog.getContext(), poster);
        saveTipView.setVisibility(View.VISIBLE);
        if (saveSuccess) {
            saveTipView.setText("图片已保存到手机相册～");
            c.a(dialog.getContext(), "成功保存至相册");
        } else {
            saveTipView.setText("图片保存失败，请重新尝试");
            c.a(dialog.getContext(), "保存失败");
        }

    }

}
