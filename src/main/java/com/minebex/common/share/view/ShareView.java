package com.minebex.common.share.view;

/**
 * A share sheet that offers platforms; it reports the platform tapped (its channel id, as in
 * ShareHelper.channelNameOf) or a close without a choice to its {@link ShareCallback}.
 */
public interface ShareView {

    interface ShareCallback {
        void onShareDialogClick(int flagId);

        void onShareDialogDismiss();
    }
}
