/*
 * Contract for sharing content to a platform by share type and for dismissing the share dialog.
 * Its nested ShareFactory is the way to reach the strategies from outside this package. All of
 * them but BrandShare are package-private, and each is returned only through its sender interface.
 */
package com.valsaro.beishop.bdbase.share.strategy;

import android.app.Activity;

import com.valsaro.beishop.bdbase.share.ShareInfo;
import com.valsaro.beishop.bdbase.share.sender.ImageShareSender;
import com.valsaro.beishop.bdbase.share.sender.IndexedShareSender;
import com.valsaro.beishop.bdbase.share.sender.LinkShareSender;
import com.valsaro.beishop.bdbase.share.sender.ShareSender;
import com.valsaro.beishop.bdbase.share.sender.ShareWriter;
import com.valsaro.beishop.bdbase.share.sender.TextShareSender;

public interface ShareProvider {

    void shareToPlatform(Activity activity, int shareType, ShareInfo shareInfo);

    void dismissDialog();

    /**
     * Every method builds a new strategy per call, so each caller gets its own lazily created
     * renderer and no delegate state is shared between callers.
     */
    class ShareFactory {
        public IndexedShareSender createEarnShare() {
            return new EarnShare();
        }

        public ShareSender createBrandShare() {
            return new BrandShare();
        }

        public LinkShareSender createInviteShare() {
            return new InviteShare();
        }

        public TextShareSender createFanShare() {
            return new FanShare();
        }

        public ShareWriter createDefaultShare() {
            return new DefaultShare();
        }

        public ImageShareSender createPlainShare() {
            return new PlainShare();
        }
    }

}
