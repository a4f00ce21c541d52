package com.valsaro.minebex.frame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. Rows are created and bound by onCreateItemViewHolder
 * and onBindItemViewHolder; an adapter that overrides onCreateViewHolder/onBindViewHolder itself
 * (MultiTypeAdapter) needs neither.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context mContext;
    /** The items, kept as given (a new list when null); dataList is the same list. */
    protected List<T> mData, dataList;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        mContext = context;
        mData = dataList = data != null ? data : new ArrayList<T>();
    }

    public List<T> getItems() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
