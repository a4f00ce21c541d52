package com.valsaro.minebex.frame.model;

import java.util.List;

/**
 * A reply that carries one page of list rows of a known type.
 */
public interface PageListModel<T> extends ListModel {
    @Override
    List<T> getList();
}
