package com.valsaro.beishop.bdbase.share.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.minebex.common.share.util.ShareHelper;
import com.minebex.common.share.view.ShareDialogView;
import com.valsaro.beishop.bdbase.share.ShareInfo;
import com.valsaro.beishop.bdbase.share.poster.ShareChannel;
import com.valsaro.beishop.bdbase.share.strategy.ShareProvider;

/**
 * Base of the share strategies: opens the share sheet with the strategy's title and description
 * over the ShareInfo's platforms, and shares to the platform picked. The timeline and "save photo"
 * go through the strategy's poster renderer (createDelegate); the other platforms share the link.
 */
public abstract class AbstractShare implements ShareProvider {

    /** Platforms shown when the ShareInfo names none. */
    private static final String DEFAULT_PLATFORMS = "weixin_timeline_saveimage";

    private ShareDialogView dialog;

    protected abstract ShareChannel createDelegate();

    protected void showShareDialog(Context context, CharSequence title, CharSequence desc, ShareInfo shareInfo, ShareDialogView.ShareCallback callback) {
        dismissDialog();
        dialog = new ShareDialogView(context, title, desc, platformsOf(shareInfo), callback);
        dialog.show();
    }

    /**
     * The same sheet; EarnShare and FanShare pass whether the user has login type two, and nothing
     * in the app says the sheet differs for it.
     */
    protected void showShareDialog(Context context, CharSequence title, CharSequence desc, ShareInfo shareInfo, boolean loginTypeTwo, ShareDialogView.ShareCallback callback) {
        showShareDialog(context, title, desc, shareInfo, callback);
    }

    /**
     * Shares to the channel picked in the sheet (ids as in ShareHelper.channelNameOf): the timeline
     * (3, 9) and save image (11) draw the poster, the others share title, description, image and link.
     */
    @Override
    public void shareToPlatform(Activity activity, int channel, ShareInfo shareInfo) {
        if (channel == 3 || channel == 9) {
            createDelegate().shareTimeline(activity, shareInfo);
        } else if (channel == 11) {
            createDelegate().saveToPhoto(activity, shareInfo);
        } else {
            new ShareHelper.ShareBuilder()
                    .setTitle(shareInfo.title)
                    .setDescription(shareInfo.desc)
                    .setImageUrl(shareInfo.img)
                    .setUrl(TextUtils.isEmpty(shareInfo.url) ? shareInfo.link : shareInfo.url)
                    .setMiniProgramId(shareInfo.miniProgramId)
                    .setMiniProgramPath(shareInfo.miniProgramPath)
                    .build()
                    .shareToChannel(activity, channel, 0, null);
        }
    }

    @Override
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    /** "weixin_timeline_…" from the ShareInfo's platforms; the server's "savephoto" is the sheet's "saveimage". */
    private static String platformsOf(ShareInfo shareInfo) {
        if (shareInfo.platforms == null || shareInfo.platforms.isEmpty()) {
            return DEFAULT_PLATFORMS;
        }
        StringBuilder spec = new StringBuilder();
        for (String platform : shareInfo.platforms) {
            if (spec.length() > 0) {
                spec.append('_');
            }
            spec.append(TextUtils.equals(platform, "savephoto") ? "saveimage" : platform);
        }
        return spec.toString();
    }
}
