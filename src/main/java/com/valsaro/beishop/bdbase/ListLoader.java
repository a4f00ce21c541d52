/*
 * Drives paged loading into a PageListAdapter: reload resets to page 1, and loadPage asks
 * RequestFactory for the current page and queues the request on NetClient. When autoLoadMore is
 * set, LoadListener wraps the request's own listener and passes every event to it first. It then
 * clears or appends adapter data, advances page and updates hasMore. LoadMoreHelper reads hasMore
 * and calls loadPage, so all three share page and hasMore. reload has to run first, because page
 * starts at 0 and hasMore at false.
 */
package com.valsaro.beishop.bdbase;

import android.view.View;

import com.handmark.pulltorefresh.library.AutoLoadMoreListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.valsaro.minebex.frame.adapter.PageListAdapter;
import com.valsaro.minebex.frame.model.ListModel;
import com.valsaro.minebex.net.ApiRequestListener;
import com.valsaro.minebex.net.BaseApiRequest;
import com.valsaro.minebex.netlibrary.NetClient;
import com.valsaro.minebex.views.EmptyView;

import java.util.List;

public class ListLoader {
    private PageListAdapter adapter;
    private PullToRefreshBase refreshView;
    private EmptyView emptyView;
    private RequestFactory requestFactory;

    private int page;
    /**
     * Package-private so that LoadMoreHelper can read it. reload sets it to true; after that, only
     * an empty page or a BdPageModel's mHasMore flag changes it.
     */
    boolean hasMore;

    private boolean autoLoadMore;

    private DataExtractor dataExtractor;
    private EmptyCallback emptyCallback;

    /**
     * Loads pages from requestFactory into adapter. refreshView and emptyView may be null; without
     * autoLoadMore the requests keep their own listeners and the pages are not tracked.
     */
    public ListLoader(PageListAdapter adapter, PullToRefreshBase refreshView, EmptyView emptyView,
                      RequestFactory requestFactory, boolean autoLoadMore) {
        this.adapter = adapter;
        this.refreshView = refreshView;
        this.emptyView = emptyView;
        this.requestFactory = requestFactory;
        this.autoLoadMore = autoLoadMore;
    }

    /** The helper an AutoLoadMoreListView asks for the next page. */
    public AutoLoadMoreListView.OnLoadMoreHelper getLoadMoreHelper() {
        return new LoadMoreHelper(this);
    }

    public interface RequestFactory {
        BaseApiRequest createRequest(int page);
    }

    public interface EmptyCallback {
        void onEmpty();
    }

    public interface DataExtractor {
        List extract(Object response);
    }

    private class LoadListener implements ApiRequestListener {

        private ApiRequestListener delegate;

        public LoadListener(ApiRequestListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onComplete() {
            if (delegate != null) {
                delegate.onComplete();
            }
            if (refreshView != null) {
                refreshView.onRefreshComplete();
            }
        }

        @Override
        public void onSuccess(Object result) {
            if (delegate != null) {
                delegate.onSuccess(result);
            }
            // A DataExtractor, when set, decides what the list is. Otherwise a raw List or a
            // ListModel's list is used, and any other result returns here without touching the
            // adapter or its load-more state.
            List dataList = null;
            if (dataExtractor != null) {
                dataList = dataExtractor.extract(result);
            } else {
                if (result instanceof List) {
                    dataList = (List) result;
                } else if (result instanceof ListModel) {
                    ListModel model = (ListModel) result;
                    dataList = model.getList();
                } else {
                    return;
                }
            }

            // Page 1 replaces the old rows, so a reload never appends to stale data.
            if (page == 1) {
                adapter.clear();
            }

            // An empty page stops paging, and on the first page it also triggers the empty
            // callback.
            if (dataList == null || dataList.isEmpty()) {
                if (page == 1 && emptyCallback != null) {
                    emptyCallback.onEmpty();
                }
                hasMore = false;
            } else {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                // page advances only after a non-empty page, so after page 1 loads, the next
                // loadPage asks for page 2. Results that are not a BdPageModel leave hasMore
                // unchanged.
                page++;
                adapter.append(dataList);
                if (result instanceof BdPageModel) {
                    hasMore = ((BdPageModel) result).mHasMore;
                }
            }
            adapter.loadMoreCompleted();
        }

        @Override
        public void onError(Exception e) {
            if (delegate != null) {
                delegate.onError(e);
            }
            // Only a first-page failure shows the error view, whose click reloads from page 1; a
            // failure on a later page just marks load-more as failed.
            if (page == 1 && emptyView != null) {
                emptyView.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reload();
                    }
                });
            }
            adapter.loadMoreFailed();
        }
    }

    public void reload() {
        page = 1;
        hasMore = true;

        // The loading state shows only when the adapter has no rows, so a refresh over existing
        // data keeps those rows visible.
        if (adapter.getDataCount() == 0 && emptyView != null) {
            emptyView.showLoading();
        }
        loadPage();
    }

    final void loadPage() {
        BaseApiRequest request = requestFactory.createRequest(page);
        // A null request from the factory means nothing is sent.
        if (request != null) {

            if (autoLoadMore) {
                ApiRequestListener requestListener = request.getRequestListener();
                request.setRequestListener(new LoadListener(requestListener));
            }

            NetClient.addRequest(request);
        }
    }

}
