// Stand-in for the in-house view library's com.minebex.android.hbview.topbar.HBTopbar (the library is not served).
package com.minebex.android.hbview.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

/**
 * Title bar with a left, middle and right area. In each area item 1 is the text item and item 2
 * the image item; adding an item of a kind replaces the previous one of that kind.
 */
public class HBTopbar extends FrameLayout {

    public interface OnTopbarClickListener {
        void onTopbarClick(View view);
    }

    private final Map<Layout, LinearLayout> mAreas = new EnumMap<>(Layout.class);
    private final Map<Layout, View[]> mItems = new EnumMap<>(Layout.class);
    private IconLoader mIconLoader;

    public HBTopbar(Context context) {
        this(context, null);
    }

    public HBTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] gravities = {Gravity.START | Gravity.CENTER_VERTICAL, Gravity.CENTER, Gravity.END | Gravity.CENTER_VERTICAL};
        for (Layout layout : Layout.values()) {
            LinearLayout area = new LinearLayout(context);
            area.setGravity(Gravity.CENTER_VERTICAL);
            addView(area, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    gravities[layout.ordinal()]));
            mAreas.put(layout, area);
            mItems.put(layout, new View[3]);
        }
    }

    public void addLeftImageButton(int resId, OnTopbarClickListener listener) {
        setItem(Layout.LEFT, 2, imageView(resId), listener);
    }

    public void addRightImageButton(int resId, OnTopbarClickListener listener) {
        setItem(Layout.RIGHT, 2, imageView(resId), listener);
    }

    public void addRightTextButton(CharSequence text, OnTopbarClickListener listener) {
        setItem(Layout.RIGHT, 1, textView(text), listener);
    }

    public void setMiddleText(CharSequence text) {
        View item = getItemView(Layout.MIDDLE, 1);
        if (item instanceof TextView) {
            ((TextView) item).setText(text);
        } else {
            setItem(Layout.MIDDLE, 1, textView(text), null);
        }
    }

    /** Loader of the middle image; a new instance of the class is made. */
    public void setImageProvider(Class<? extends IconLoader> loaderClass) {
        try {
            mIconLoader = loaderClass.newInstance();
        } catch (Exception e) {
            mIconLoader = null;
        }
    }

    /** Shows the image at url in the middle, through the image provider; height 0 keeps the bar's. */
    public void setMiddleImage(CharSequence url, int height) {
        ImageView image = new ImageView(getContext());
        setItem(Layout.MIDDLE, 2, image, null);
        if (mIconLoader != null && url != null) {
            mIconLoader.loadMiddleIcon(getContext(), url.toString(), height, image);
        }
    }

    /** Item 1 (text) or 2 (image) of the area, or null. */
    public View getItemView(Layout layout, int index) {
        View[] items = mItems.get(layout);
        return index >= 0 && index < items.length ? items[index] : null;
    }

    private void setItem(Layout layout, int index, View view, final OnTopbarClickListener listener) {
        LinearLayout area = mAreas.get(layout);
        View[] items = mItems.get(layout);
        if (items[index] != null) {
            area.removeView(items[index]);
        }
        items[index] = view;
        if (listener != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTopbarClick(v);
                }
            });
        }
        area.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private ImageView imageView(int resId) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(resId);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        image.setPadding(pad, 0, pad, 0);
        return image;
    }

    private TextView textView(CharSequence text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
