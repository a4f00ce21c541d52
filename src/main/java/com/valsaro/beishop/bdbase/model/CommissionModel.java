package com.valsaro.beishop.bdbase.model;

import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * The commission block ("commission") of a recommended item.
 */
public class CommissionModel extends MineBexBaseModel {
}
