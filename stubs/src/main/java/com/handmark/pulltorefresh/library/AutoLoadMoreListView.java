// Stand-in for the handmark pull-to-refresh fork's AutoLoadMoreListView (the fork is not served): only what the app uses.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** List that loads its next page when scrolled to the end, through an {@link OnLoadMoreHelper}. */
public class AutoLoadMoreListView extends ListView {

    /** Says whether another page exists and loads it. */
    public abstract static class OnLoadMoreHelper {

        public abstract boolean canLoadMore();

        public abstract void onLoadMore();
    }

    public AutoLoadMoreListView(Context context) {
        super(context);
    }

    public AutoLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
