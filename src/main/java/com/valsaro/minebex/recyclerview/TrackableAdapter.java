package com.valsaro.minebex.recyclerview;

import android.support.v7.widget.RecyclerView;

import com.valsaro.minebex.automation.ViewBindHelper;

/**
 * An adapter whose shown items are tracked for list_show: attached to a RecyclerView, it marks the
 * list as the view that collects its items' list-show ids, so an item view tagged from the list
 * (ViewBindHelper.setViewTag(list, itemView, key)) and bound (ViewBindHelper.bindListShowData)
 * records its id there, for PageNeZhaListShowListener to report.
 */
public abstract class TrackableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setTag(ViewBindHelper.LIST_SHOW_VIEW_TAG, recyclerView);
    }
}
