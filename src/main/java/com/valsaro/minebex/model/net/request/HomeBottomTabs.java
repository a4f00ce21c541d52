package com.valsaro.minebex.model.net.request;

import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * A home bottom-tab entry of the system config; no field of it is read in the app.
 */
public class HomeBottomTabs extends MineBexBaseModel {
}
