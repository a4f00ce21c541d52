package com.valsaro.beishop.bdbase.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Small count badge, e.g. unread messages on a tab. Hidden while the count is 0.
 */
public class BdBadgeTextView extends TextView {

    public BdBadgeTextView(Context context) {
        super(context);
    }

    public BdBadgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BdBadgeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param count       the number shown; 0 or less hides the badge
     * @param colorRes    colour resource of the number
     * @param drawableRes background drawable resource of the badge
     */
    public void setBadge(int count, int colorRes, int drawableRes) {
        if (count <= 0) {
            setVisibility(GONE);
            return;
        }
        setText(String.valueOf(count));
        setTextColor(ContextCompat.getColor(getContext(), colorRes));
        setBackgroundResource(drawableRes);
        setVisibility(VISIBLE);
    }
}
