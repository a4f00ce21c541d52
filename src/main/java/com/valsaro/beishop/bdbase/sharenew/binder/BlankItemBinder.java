/*
 * Sizes and colours a single spacer view for a share template blank row. The delegate inflates the
 * layout and hands each ShareTemplateBlank to the holder's bind. The holder remembers the layout's
 * background when it is created, so a recycled view can be reset when a model carries no usable
 * colour.
 */
package com.valsaro.beishop.bdbase.sharenew.binder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.beishop.bdbase.BaseUtils;
import com.valsaro.beishop.bdbase.R;
import com.valsaro.beishop.bdbase.multitype.core.ItemViewDelegate;
import com.valsaro.beishop.bdbase.sharenew.model.ShareTemplateBlank;

public class BlankItemBinder extends ItemViewDelegate<BlankItemBinder.BlankViewHolder, ShareTemplateBlank> {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new BlankViewHolder(LayoutInflater.from(context).inflate(R.layout.share_temlate_blank_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(BlankViewHolder holder, ShareTemplateBlank item, int position) {
        holder.bind(context, item, position);
    }

    public class BlankViewHolder extends RecyclerView.ViewHolder {

        private View blankView;
        /**
         * Captured once in the constructor, before any bind has replaced the background, so it
         * holds the layout's own drawable.
         */
        private Drawable defaultBackground;

        public BlankViewHolder(View itemView) {
            super(itemView);
            blankView = itemView.findViewById(R.id.view_blank);
            defaultBackground = blankView.getBackground();
        }

        public void bind(Context context, ShareTemplateBlank blankModel, int position) {
            ViewGroup.LayoutParams params = blankView.getLayoutParams();
            // Height is set on every bind because holders are reused, and the model's height
            // passes through BaseUtils.scaleHalf before use.
            params.height = BaseUtils.scaleHalf(blankModel.height);
            blankView.setLayoutParams(params);

            // Only values starting with "#" are parsed. Anything else restores the layout's
            // original background.
            if (!TextUtils.isEmpty(blankModel.bgColor) && blankModel.bgColor.startsWith("#")) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". A string that
                // passes the "#" check but has another shape makes it throw
                // IllegalArgumentException.
                blankView.setBackgroundDrawable(new ColorDrawable(Color.parseColor(blankModel.bgColor)));
            } else {
                blankView.setBackgroundDrawable(defaultBackground);
            }
        }
    }
}
