/*
 * Turns an adapter item into the model that its delegate binds.
 */
package com.valsaro.beishop.bdbase.multitype.core;

import com.valsaro.minebex.model.MineBexBaseModel;

public interface ModelConverter<T> {
    MineBexBaseModel toModel(T model);
}
