/*
 * Base for one row kind: it creates a holder, then binds a model to it.
 */
package com.valsaro.beishop.bdbase.multitype.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.valsaro.minebex.model.MineBexBaseModel;

public abstract class ItemViewDelegate<R extends RecyclerView.ViewHolder, T extends MineBexBaseModel> {
    /**
     * Assigned by MultiTypeAdapter.register and null until then.
     */
    protected Context context;

    /**
     * Must return an R, because the adapter passes this holder back to onBindViewHolder without a
     * check.
     */
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(R holder, T model, int position);

}
