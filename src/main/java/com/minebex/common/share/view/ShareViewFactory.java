/*
 * Turns an underscore-separated spec of platform names into a four-column grid of icon-and-label
 * cells. Each name is looked up in PLATFORMS by comparing it with ShareHelper.channelNameOf of
 * each channel id; cells follow the spec's order and names that match no id add nothing. A tap
 * reports the cell's channel id to the listener, and show wraps the grid in a ShareDialog.
 */
package com.minebex.common.share.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.minebex.common.share.R;
import com.minebex.common.share.util.ShareHelper;

/**
 * Builds the platform grid of a share spec such as "weixin_qzone_qq_weibo_copy" (names as in
 * ShareHelper.channelNameOf); a tap reports the platform's channel id.
 */
public class ShareViewFactory {
    /**
     * Cells per row; the cell width is the screen width divided by this.
     */
    private static final int COLUMNS = 4;

    /** channel id, icon, label of each platform the grid can show. */
    private static final int[][] PLATFORMS = {
            {2, R.drawable.ic_share_weixin, R.string.share_menu_weixin},
            {3, R.drawable.ic_share_pengyouquan, R.string.share_menu_timeline},
            {1, R.drawable.ic_share_qzone, R.string.share_menu_qzone},
            {5, R.drawable.ic_share_qq, R.string.share_menu_qq},
            {4, R.drawable.ic_share_weibo, R.string.share_menu_weibo},
            {6, R.drawable.ic_share_copy, R.string.share_menu_copy},
            {8, R.drawable.ic_share_sms, R.string.share_menu_sms},
            {11, R.drawable.ic_share_img_download, R.string.share_menu_savepicture},
    };

    public View createView(Context context, String platforms, final ShareDialog.OnShareDialogListener listener) {
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(COLUMNS);
        // Integer division: a 1080 px screen gives 270 px cells, any remainder is dropped.
        int cellWidth = context.getResources().getDisplayMetrics().widthPixels / COLUMNS;
        // A null or empty spec gives an empty grid.
        String[] names = TextUtils.isEmpty(platforms) ? new String[0] : platforms.split("_");
        for (String name : names) {
            for (final int[] platform : PLATFORMS) {
                if (!TextUtils.equals(name, ShareHelper.channelNameOf(platform[0]))) {
                    continue;
                }
                // Inflated against the grid for its layout params but not attached; it is added
                // below with the cell params.
                View item = LayoutInflater.from(context).inflate(R.layout.hbshare_inflate_save_picture_platform, grid, false);
                ((ImageView) item.findViewById(R.id.share_platform_icon)).setImageResource(platform[1]);
                ((TextView) item.findViewById(R.id.share_platform_desc)).setText(platform[2]);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Reports the matched row's id, for example 2 for the first row.
                            listener.onShareDialogClick(platform[0]);
                        }
                    }
                });
                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                lp.width = cellWidth;
                lp.setGravity(android.view.Gravity.CENTER);
                item.setLayoutParams(lp);
                grid.addView(item);
                // One cell per name; a name repeated in the spec, as in "weixin_weixin", still
                // gives two cells.
                break;
            }
        }
        return grid;
    }

    /** Shows the platforms of the spec in a ShareDialog. */
    public void show(Context context, String platforms, ShareDialog.OnShareDialogListener listener) {
        new ShareDialog(context, platforms, listener).show();
    }
}
