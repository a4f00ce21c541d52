package com.valsaro.beishop.bdbase.multitype.core;

import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * An adapter item that names its own view type. MultiTypeAdapter picks the registered delegate by
 * type, which setType fills (usually from the item's template key) before the item is added.
 */
public abstract class TypeModel extends MineBexBaseModel {
    public String type;

    public abstract void setType();
}
