/*
 * A non-cancelable bottom sheet with an open-weixin button and a cancel button. The weixin button
 * first tries to send a timeline click event built from the poster info's nested extraData. Only
 * if that event was sent does it also send a fixed click event. It then launches WeChat through
 * the WeChat OpenSDK using the configured app id. The sheet closes only if the app opened; cancel
 * always closes it.
 */
package com.valsaro.beishop.bdbase.sharenew.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minebex.common.share.util.ShareConfig;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.analyse.EventTracker;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.sharenew.model.SharePosterInfo;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class SaveSuccessDialog extends BottomSheetDialog {
    private Context context;

    public SaveSuccessDialog(final Context context, final SharePosterInfo posterInfo) {
        super(context);
        this.context = context;
        View saveSuccessLayout = LayoutInflater.from(context).inflate(R.layout.layout_save_success_new, null);
        ImageView weixinIcon = (ImageView) saveSuccessLayout.findViewById(R.id.iv_open_weixin);
        TextView weixinText = (TextView) saveSuccessLayout.findViewById(R.id.tv_open_weixin);
        TextView cancelText = (TextView) saveSuccessLayout.findViewById(R.id.tv_cancel);

        weixinIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trackTimelineEvent doubles as a check: the fixed event is sent only when
                // timeline tracking data was present and forwarded.
                if (trackTimelineEvent(posterInfo)) {
                    EventTracker.getInstance().onClick("一键发圈_打开微信", null);
                }
                // A new API instance is created on each click with the application context;
                // openWXApp returning false keeps the sheet open after the message call.
                IWXAPI api = WXAPIFactory.createWXAPI(AppGlobals.getApplication(), ShareConfig.getInstance().getWxAppId());
                boolean isOpen = api.openWXApp();
                if (!isOpen) {  //未安装微信
                    com.dovar.dtoast.c.a(context, "您还没有安装微信！");
                } else {
                    dismiss();
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(saveSuccessLayout);
        // Neither back press nor outside touch dismisses the sheet, leaving the two buttons as the
        // exits.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Walks extraData's big_data map to its timeline map and forwards its e_name, id and url
     * values to BaseUtils.sendClickEvent, returning true only when that send was made. Missing
     * info, a missing key or a non-map value returns false; for example, a timeline value of "x"
     * falls through to the final false. Any exception from the lookups or the send is printed and
     * also returns false.
     */
    public boolean trackTimelineEvent(SharePosterInfo posterInfo){
        if (posterInfo == null || posterInfo.extraData == null) {
            return false;
        }
        Object object = posterInfo.extraData.get("big_data");
        if (object == null) {
            return false;
        }
        if (object instanceof Map) {
            try {
                Object timelineData = ((Map<String, Object>) object).get("timeline");
                if (timelineData == null) {
                    return false;
                }

                if (timelineData instanceof Map) {
                    BaseUtils.sendClickEvent("e_name", ((Map<String, Object>) timelineData).get("e_name"), "id", ((Map<String, Object>) timelineData).get("id"), "url", ((Map<String, Object>) timelineData).get("url"));
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Shows only once at a time, and only while the activity behind the context exists and is
     * alive.
     */
    public void showIfAllowed() {
        Activity activity = BaseUtils.getActivity(context);
        if (!isShowing() && activity != null && !BaseUtils.isActivityDead(activity)) {
            show();
        }
    }
}
