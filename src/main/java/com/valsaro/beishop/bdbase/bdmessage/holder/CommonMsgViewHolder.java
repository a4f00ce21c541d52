/*
 * Holds the four views of a common message item and handles a click on it. A click opens the push
 * item's target through BaseUtils using the application context. It then remembers the item so
 * trackEvent can report its scene as a click event.
 */
package com.valsaro.beishop.bdbase.bdmessage.holder;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.analyse.EventTracker;
import com.valsaro.beishop.bdbase.R2;
import com.valsaro.beishop.bdbase.bdmessage.model.CommonMsgInfo;
import com.valsaro.beishop.bdbase.BaseUtils;

import java.util.HashMap;

public class CommonMsgViewHolder {
    @BindView(R2.id.iv_logo)
    ImageView ivLogo;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.tv_content)
    TextView tvContent;
    @BindView(R2.id.tv_btn)
    TextView tvBtn;

    private CommonMsgInfo.PushInfoBean pushInfo;

    /**
     * The untyped overload casts the item, so a non-null item of another type throws
     * ClassCastException. A null item passes the cast and is ignored.
     */
    public void onClick(Object itemData) {
        onClick((CommonMsgInfo.PushInfoBean) itemData);
    }

    public void onClick(final CommonMsgInfo.PushInfoBean pushInfo) {
        if (pushInfo != null) {
            // The item is stored before tracking because trackEvent reads the field, not a
            // parameter.
            this.pushInfo = pushInfo;
            BaseUtils.openTarget(AppGlobals.getApplication(), pushInfo.mTarget);
            trackEvent();
        }
    }

    public void trackEvent() {
        if (pushInfo != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            // The string concatenation turns mScene into a String whatever its declared type.
            hashMap.put("e_name", pushInfo.mScene + "");
            EventTracker.getInstance().onEvent("event_click", hashMap);
        }
    }
}
