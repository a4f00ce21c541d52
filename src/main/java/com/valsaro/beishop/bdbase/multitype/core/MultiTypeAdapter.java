/*
 * RecyclerView adapter that maps each item's string type to a registered delegate and converter.
 * register stores the type in viewTypes, and its index there becomes the integer view type.
 * getItemViewType and onCreateViewHolder translate between the two, and onBindViewHolder converts
 * the item and passes it to the delegate. Unknown types fall back to the invalid delegate that the
 * constructor registers.
 */
package com.valsaro.beishop.bdbase.multitype.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;

import com.valsaro.minebex.frame.adapter.BaseRecyclerAdapter;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiTypeAdapter<T extends TypeModel> extends BaseRecyclerAdapter<T> {
    private Map<String, ItemViewDelegate<RecyclerView.ViewHolder, MineBexBaseModel>> delegates = new android.support.v4.util.ArrayMap<>();
    /**
     * Insertion order fixes each type's integer id, so the constructor's invalid type is always
     * index 0.
     */
    private List<String> viewTypes = new ArrayList<>();
    private Map<String, ModelConverter<T>> converters = new android.support.v4.util.ArrayMap<>();

    public MultiTypeAdapter(Context context) {
        super(context, null);
        register("invalid_view_type", new InvalidItemDelegate(), new ModelConverter<T>() {
            @Override
            public MineBexBaseModel toModel(T model) {
                return (MineBexBaseModel) model;
            }
        });
    }

    /**
     * A type that is already registered keeps its first delegate and converter, and later calls
     * for it are ignored. Returns this so calls can be chained.
     */
    public MultiTypeAdapter register(String viewType, ItemViewDelegate delegate, ModelConverter<T> converter) {
        if (!viewTypes.contains(viewType)) {
            viewTypes.add(viewType);
            converters.put(viewType, converter);
            delegate.context = mContext;
            delegates.put(viewType, delegate);
        }
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        String viewType = mData.get(position).type;
        int type = viewTypes.indexOf(viewType);
        // unregistered types fall back to the invalid item view
        if (type == -1) {
            type = viewTypes.indexOf("invalid_view_type");
        }
        return type;
    }

    @Override
    public List<T> getItems() {
        return mData;
    }

    /**
     * Readies the adapter once every type is registered: it starts with no items.
     */
    public void init() {
        clearItems();
    }

    public void clearItems() {
        mData.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is an index from getItemViewType; for example, 0 maps back to
        // invalid_view_type.
        String type = viewTypes.get(viewType);
        return delegates.get(type).onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        T item = mData.get(position);
        String type = item.type;
        // Repeats the fallback from getItemViewType so that the delegate matches the holder
        // created for this position.
        if (viewTypes.indexOf(item.type) == -1) {
            type = "invalid_view_type";
            Log.e("MultiTypeAdapter", "Invalid view type ！please check the registered types");
        }
        ModelConverter<T> converter = converters.get(type);
        delegates.get(type).onBindViewHolder(viewHolder, converter.toModel(item), position);
    }

}
