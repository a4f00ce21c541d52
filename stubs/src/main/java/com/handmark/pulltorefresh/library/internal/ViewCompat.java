// Stand-in for the handmark pull-to-refresh fork's internal.ViewCompat (the fork is not served).
package com.handmark.pulltorefresh.library.internal;

import android.graphics.drawable.Drawable;
import android.view.View;

/** View helpers across API levels. */
public class ViewCompat {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
