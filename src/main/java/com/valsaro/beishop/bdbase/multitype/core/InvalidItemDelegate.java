/*
 * Fallback row for items whose type was never registered: it inflates a fixed layout and binds
 * nothing, and MultiTypeAdapter routes every unregistered item here.
 */
package com.valsaro.beishop.bdbase.multitype.core;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.beishop.bdbase.R;

public class InvalidItemDelegate extends ItemViewDelegate<InvalidItemDelegate.InvalidViewHolder, MineBexBaseModel> {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Uses the context that MultiTypeAdapter.register assigns; with a null root, the layout's
        // own layout_ params are not applied.
        return new InvalidViewHolder(LayoutInflater.from(context).inflate(R.layout.mulit_invalid_item, null, false));
    }

    @Override
    public void onBindViewHolder(InvalidViewHolder holder, MineBexBaseModel model, int position) {

    }

    public class InvalidViewHolder extends RecyclerView.ViewHolder {
        public InvalidViewHolder(View itemView) {
            super(itemView);
        }
    }
}
