package com.valsaro.minebex.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.minebex.common.share.util.ShareHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The share menu of the base screens: the platforms a page allows ("weixin_timeline_qq"), picked
 * in a dialog, then shared through ShareHelper.
 */
public class ShareMenu {
    public interface Listener {
        void onShareDialogClick(int channel);
    }

    private static final int[] CHANNELS = {2, 3, 5, 1, 4, 6, 8, 7, 11, 12, 13, 15};

    /** The channel id of a platform name, or 0. */
    static int channelOf(String name) {
        for (int channel : CHANNELS) {
            if (TextUtils.equals(ShareHelper.channelNameOf(channel), name)) return channel;
        }
        return 0;
    }

    /**
     * With one known platform, returns its channel at once; with more, shows the menu, returns 0
     * and tells the listener which one is picked.
     */
    public static int show(Activity activity, String platforms, final Listener listener) {
        final List<Integer> channels = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String name : TextUtils.isEmpty(platforms) ? new String[0] : platforms.split("_")) {
            int channel = channelOf(name);
            if (channel != 0 && !channels.contains(channel)) {
                channels.add(channel);
                names.add(name);
            }
        }
        if (channels.size() == 1) return channels.get(0);
        if (channels.isEmpty() || activity == null || activity.isFinishing()) return 0;
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onShareDialogClick(channels.get(which));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
        return 0;
    }

    public static void share(Activity activity, int channel, String desc, String url, String imageUrl, String title,
                      Bitmap thumbnail, int copyMode) {
        new ShareHelper.ShareBuilder().setTitle(title).setDescription(desc).setUrl(url).setImageUrl(imageUrl)
                .setThumbnail(thumbnail).setShowToast(true).build()
                .shareToChannel(activity, channel, copyMode, null);
    }
}
