// Stand-in for the in-house view library's com.minebex.android.hbview.topbar.Layout (the library is not served).
package com.minebex.android.hbview.topbar;

/** The three areas of an {@link HBTopbar}. */
public enum Layout {
    LEFT, MIDDLE, RIGHT
}
