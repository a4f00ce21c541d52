// Stand-in for the in-house view library's com.minebex.android.hbview.topbar.IconLoader (the library is not served).
package com.minebex.android.hbview.topbar;

import android.content.Context;
import android.widget.ImageView;

/** Loads the image shown in the middle of an {@link HBTopbar}. */
public interface IconLoader {
    void loadMiddleIcon(Context context, String url, int height, ImageView imageView);
}
