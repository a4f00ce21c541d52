/*
 * Handles a share request: it normalizes the incoming ShareInfo, then picks a sender by shareType
 * and shows that sender's share dialog over the current activity. When the user taps a platform,
 * the listener shares the same info through that sender and closes the dialog. The action always
 * returns null, and a shareType other than 0, 1, 2, 5 or 100 shows nothing.
 */
package com.valsaro.beishop.bdbase.api;

import android.text.TextUtils;

import com.minebex.common.share.view.ShareDialog;
import com.google.gson.reflect.TypeToken;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.core.AbstractAction;
import com.valsaro.minebex.utils.GsonUtils;
import com.valsaro.beishop.bdbase.share.ShareInfo;
import com.valsaro.beishop.bdbase.share.strategy.ShareProvider;
import com.valsaro.beishop.bdbase.share.sender.IndexedShareSender;
import com.valsaro.beishop.bdbase.share.sender.TextShareSender;
import com.valsaro.beishop.bdbase.share.sender.LinkShareSender;
import com.valsaro.beishop.bdbase.share.sender.ShareSender;
import com.valsaro.beishop.bdbase.share.sender.ShareWriter;

import java.net.URLDecoder;
import java.util.ArrayList;

public class ShowShareAction extends AbstractAction<ShareInfo> {

    @Override
    public Object action(final ShareInfo info) {
        // The link is decoded in place when present. URLDecoder also turns '+' into a
        // space.
        if (info.link != null) {
            // A malformed percent escape makes decode throw; the link then keeps its original
            // value.
            try {
                info.link = URLDecoder.decode(info.link);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // A JSON array of strings such as ["a","b"] becomes a two-element list in info.platforms;
        // on a parse error, platforms is left as it was.
        if (!TextUtils.isEmpty(info.platforms_string)) {
            try {
                info.platforms = GsonUtils.fromJsonType(info.platforms_string, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each case builds a fresh factory and sender. The sender is final so that the anonymous
        // listener can call back into the same instance that showed the dialog.
        switch (info.shareType) {
            case 0://默认图文链接分享
            {
                // Only this case passes commissionValue to share.
                final IndexedShareSender sender = new ShareProvider.ShareFactory().createEarnShare();
                sender.share(AppGlobals.getCurrentActivity(), info, info.commissionValue, new ShareDialog.OnShareDialogListener() {

                    @Override
                    public void onShareDialogClick(int to_platform) {
                        // The activity is looked up again at click time rather than captured when
                        // the dialog opened.
                        sender.shareToPlatform(AppGlobals.getCurrentActivity(), to_platform, info);
                        sender.dismissDialog();
                    }

                    // Closing the dialog without choosing a platform does nothing.
                    @Override
                    public void onShareDialogDismiss() {

                    }
                });
            }
            break;
            case 1://文本分享
            {
                final TextShareSender sender = new ShareProvider.ShareFactory().createFanShare();
                // Cases 1, 2, 5 and 100 follow the same pattern as case 0, differing only in the
                // factory method and the sender type.
                sender.share(AppGlobals.getCurrentActivity(), info, new ShareDialog.OnShareDialogListener() {

                    @Override
                    public void onShareDialogClick(int to_platform) {
                        sender.shareToPlatform(AppGlobals.getCurrentActivity(), to_platform, info);
                        sender.dismissDialog();
                    }

                    @Override
                    public void onShareDialogDismiss() {

                    }
                });
            }
            break;
            case 2://链接分享
            {
                final LinkShareSender sender = new ShareProvider.ShareFactory().createInviteShare();
                sender.share(AppGlobals.getCurrentActivity(), info, new ShareDialog.OnShareDialogListener() {

                    @Override
                    public void onShareDialogClick(int to_platform) {
                        sender.shareToPlatform(AppGlobals.getCurrentActivity(), to_platform, info);
                        sender.dismissDialog();

                    }

                    @Override
                    public void onShareDialogDismiss() {

                    }
                });
            }
            break;
            case 5://图片分享
            {
                final ShareSender sender = new ShareProvider.ShareFactory().createBrandShare();
                sender.share(AppGlobals.getCurrentActivity(), info, new ShareDialog.OnShareDialogListener() {
                    @Override
                    public void onShareDialogClick(int to_platform) {
                        sender.shareToPlatform(AppGlobals.getCurrentActivity(), to_platform, info);
                        sender.dismissDialog();
                    }

                    @Override
                    public void onShareDialogDismiss() {

                    }
                });
            }
            break;
            case 100: { //UrlLink分享
                final ShareWriter sender = new ShareProvider.ShareFactory().createDefaultShare();
                sender.share(AppGlobals.getCurrentActivity(), info, new ShareDialog.OnShareDialogListener() {
                    @Override
                    public void onShareDialogClick(int to_platform) {
                        sender.shareToPlatform(AppGlobals.getCurrentActivity(), to_platform, info);
                        sender.dismissDialog();
                    }

                    @Override
                    public void onShareDialogDismiss() {

                    }
                });
            }
            break;
        }

        return null;
    }

}
