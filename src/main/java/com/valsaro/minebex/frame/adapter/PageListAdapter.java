package com.valsaro.minebex.frame.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter filled page by page: rows are appended as pages arrive and cleared on reload;
 * subclasses draw the rows.
 */
public abstract class PageListAdapter<T> extends BaseAdapter {
    protected final List<T> data = new ArrayList<>();

    public void clear() {
        data.clear();
    }

    public void append(List<T> rows) {
        data.addAll(rows);
    }

    public int getDataCount() {
        return data.size();
    }

    /** A page has been taken in: the list shows the rows now held. */
    public void loadMoreCompleted() {
        notifyDataSetChanged();
    }

    /** A page failed: the rows held stay as they are. */
    public void loadMoreFailed() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
