package com.valsaro.minebex.model;

/**
 * A config entry of the system config (config.MinebexConfig); no field of it is read in the app.
 */
public class DynamicDsapi extends MineBexBaseModel {
}
