/*
 * Shows one template row's share platforms as a grid in a nested RecyclerView. The binder receives
 * the dialog, the platform listener and the shelf binder once. Every bind hands them, together
 * with the platform list, to a new SharePlatformAdapter, so selections made in the grid reach
 * onPlatformSelected and ShelfItemBinder.submitShelfRequest.
 */
package com.valsaro.beishop.bdbase.sharenew.binder;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.adapter.SharePlatformAdapter;
import com.valsaro.beishop.bdbase.sharenew.callback.PlatformSelectListener;
import com.valsaro.beishop.bdbase.sharenew.model.ShareTemplatePlatform;

public class PlatformItemBinder extends ItemViewDelegate<PlatformItemBinder.PlatformViewHolder, ShareTemplatePlatform> {

    private Dialog dialog;
    private PlatformSelectListener platformCallback;
    private ShelfItemBinder shelfBinder;

    public PlatformItemBinder(Dialog dialog, PlatformSelectListener platformCallback, ShelfItemBinder shelfBinder) {
        this.platformCallback = platformCallback;
        this.dialog = dialog;
        this.shelfBinder = shelfBinder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new PlatformViewHolder(LayoutInflater.from(context).inflate(R.layout.share_temlate_platform_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(PlatformViewHolder holder, ShareTemplatePlatform item, int position) {
        holder.bind(context, item, position);
    }

    public class PlatformViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recyclerView;

        public PlatformViewHolder(View itemView) {
            super(itemView);

            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_list);
        }

        public void bind(Context context, ShareTemplatePlatform platformModel, int position) {
            int size = platformModel.sharePlatforms.size();
            // One to three platforms get that many columns, and zero or four and more get four.
            // For 2 platforms the grid is 2 wide; for 6 it is 4 wide with 2 on a second row. Zero
            // maps to 4 because GridLayoutManager rejects a span count below 1.
            int spanCount = size > 0 && size < 4 ? size : 4;

            GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
            recyclerView.setLayoutManager(layoutManager);

            // The method references are evaluated here, so a null platformCallback or shelfBinder
            // throws NullPointerException during bind.
            SharePlatformAdapter adapter = new SharePlatformAdapter(context, platformModel.sharePlatforms, dialog, platformCallback::onPlatformSelected, shelfBinder::submitShelfRequest);
            recyclerView.setAdapter(adapter);
        }
    }
}
