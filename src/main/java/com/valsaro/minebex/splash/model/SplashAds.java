/*
 * Gson maps the server's `beidian_17s` field to the ad list; `SplashAdsLoader` treats a null or
 * empty list as having no ads.
 */
package com.valsaro.minebex.splash.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

public class SplashAds extends MineBexBaseModel {
	@SerializedName("beidian_17s")
	public List<Ads> modelList;
}
