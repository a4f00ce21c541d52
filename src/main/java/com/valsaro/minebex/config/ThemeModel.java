package com.valsaro.minebex.config;

import com.valsaro.minebex.model.MineBexBaseModel;

/**
 * The app theme entry of the system config; no field of it is read in the app.
 */
public class ThemeModel extends MineBexBaseModel {
}
