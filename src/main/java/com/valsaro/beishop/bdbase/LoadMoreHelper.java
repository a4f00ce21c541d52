/*
 * Lets an AutoLoadMoreListView page through a ListLoader by reading its hasMore flag and calling
 * loadPage.
 */
package com.valsaro.beishop.bdbase;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;

class LoadMoreHelper extends AutoLoadMoreListView.OnLoadMoreHelper {
    final ListLoader loader;

    LoadMoreHelper(ListLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean canLoadMore() {
        return loader.hasMore;
    }

    @Override
    public void onLoadMore() {
        loader.loadPage();
    }
}
