package com.valsaro.minebex.frame.model;

import java.util.List;

/**
 * A reply that carries one page of list rows.
 */
public interface ListModel {
    List getList();
}
