/*
 * Shows a list of image URLs as a three-column grid nested inside a poster item. The outer holder
 * owns a RecyclerView, set up once with a GridLayoutManager and an 8dp transparent grid divider.
 * Each bind wraps the PtMultiImages URL list in a new ImageListAdapter. That adapter creates
 * ImageItemHolder instances, which load each URL through the ImageBatchLoader given to the
 * delegate's constructor. Both nested classes are inner classes, which gives them access to the
 * enclosing delegate's loader.
 */
package com.valsaro.beishop.bdbase.sharenew.poster;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valsaro.minebex.frame.adapter.BaseRecyclerAdapter;
import com.valsaro.minebex.imageloader.ImageSuffix;
import com.valsaro.minebex.recyclerview.decoration.grid.GridDividerDecoration;
import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.postertemplate.PtMultiImages;
import com.valsaro.beishop.bdbase.sharenew.share.ImageBatchLoader;

import java.util.List;

/**
 * 评论图片视图
 */

public class MultiImagesBinder extends ItemViewDelegate<MultiImagesBinder.MultiImagesHolder, PtMultiImages> {
    private ImageBatchLoader imageLoader;

    public MultiImagesBinder(ImageBatchLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MultiImagesHolder(LayoutInflater.from(context).inflate(R.layout.pt_multi_images_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MultiImagesHolder holder, PtMultiImages item, int position) {
        // Unlike the other delegates in this package, this binding step takes no position.
        holder.bindImages(context, item);
    }

    public class MultiImagesHolder extends RecyclerView.ViewHolder {

        RecyclerView imageList;

        public MultiImagesHolder(View itemView) {
            super(itemView);
            imageList = itemView.findViewById(R.id.rv_items);
            GridLayoutManager layoutManager = new GridLayoutManager(itemView.getContext(), 3);
            imageList.setLayoutManager(layoutManager);
            // The decoration is added once, in the constructor. Each addItemDecoration call adds
            // another decoration, so doing this per bind would stack the spacing on every rebind.
            imageList.addItemDecoration(new GridDividerDecoration.Builder(R.color.transparent, BaseUtils.dpToPx(8.0f))
                    .includeHorizontalEdge(true)
                    .includeVerticalEdge(true)
                    .build());
        }

        public void bindImages(Context context, PtMultiImages multiImages) {
            // A fresh adapter is built on every bind, so the grid shows only the current item's
            // list, with no state carried over from a previous item.
            ImageListAdapter adapter = new ImageListAdapter(context, multiImages.images);
            imageList.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    public class ImageListAdapter extends BaseRecyclerAdapter<String> {
        private Context context;

        public ImageListAdapter(Context context, List<String> datas) {
            super(context, datas);
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            // Inflates each cell with the context given to this adapter's constructor, which is
            // the one bindImages passed in.
            return new ImageItemHolder(LayoutInflater.from(context).inflate(R.layout.pt_multi_image_layout, parent, false));
        }

        /**
         * Casts to ImageItemHolder, the only holder type onCreateItemViewHolder returns, and hands
         * it the URL at this position.
         */
        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            ((ImageItemHolder) viewHolder).bindImage(dataList.get(position));
        }
    }

    public class ImageItemHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ImageItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_item);
        }

        public void bindImage(String url) {
            // Requests the MIDDLE suffix when the URL contains the hard-coded host substring,
            // otherwise no suffix. A null url throws, because contains is called on it.
            imageLoader.load(imageView, url, url.contains("hucdn.com")?ImageSuffix.MIDDLE: null, true);
        }
    }
}
