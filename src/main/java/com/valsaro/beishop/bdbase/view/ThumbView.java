package com.valsaro.beishop.bdbase.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valsaro.minebex.imageloader.ImageLoader;

/**
 * Square thumbnail of the big-picture strip. Its tag is its index in the strip; the first one shows
 * a play mark when the first page is the video; the selected one has a border.
 */
public class ThumbView extends FrameLayout {

    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;
    /** Side of a thumbnail, in px. */
    public static final int THUMB_SIZE = (int) (50 * DENSITY);
    /** Gap between thumbnails, in px. */
    public static final int BORDER_WIDTH = (int) (5 * DENSITY);

    private final ImageView imageView;
    private final ImageView playIcon;

    public ThumbView(Activity activity) {
        super(activity);
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playIcon = new ImageView(activity);
        playIcon.setImageResource(android.R.drawable.ic_media_play);
        playIcon.setVisibility(GONE);
        addView(playIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /** Records the index as the tag; index 0 gets the play mark when the first page is the video. */
    public void setPlayIcon(int index, boolean firstIsVideo) {
        setTag(index);
        playIcon.setVisibility(index == 0 && firstIsVideo ? VISIBLE : GONE);
    }

    /** Draws a border of borderDp dp around the thumbnail while selected. */
    public void selectItem(int borderDp, boolean selected) {
        int border = selected ? (int) (borderDp * DENSITY) : 0;
        setPadding(border, border, border, border);
        setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
    }

    public void loadImage(Activity activity, String url) {
        if (url == null) {
            return;
        }
        ImageLoader.with(activity).load(url.startsWith("http") ? url : "file://" + url).into(imageView);
    }
}
