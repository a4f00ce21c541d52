/*
 * Gson model of one share channel entry: the platform key and display texts, a link, icons,
 * images, an optional request target, analytics key-value pairs, a mini program id and path, and a
 * nested poster description under weex_snapshot.
 */
package com.valsaro.beishop.bdbase.sharenew.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;
import java.util.Map;

public class SharePlatform extends MineBexBaseModel {
    @SerializedName("platform")
    @Expose
    public String platform;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("desc")
    @Expose
    public String desc;
    @SerializedName("link")
    @Expose
    public String link;
    @SerializedName("icon")
    @Expose
    public String icon;
    @SerializedName("btn_title")
    @Expose
    public String btnTitle;
    @SerializedName("target")
    @Expose
    public SharePosterTarget target;
    @SerializedName("images")
    @Expose
    public List<String> images;
    @SerializedName("share_icon")
    @Expose
    public String shareIcon;
    @SerializedName("kvs")
    public Map<String, String> analyseKV;//kv，用来大数据分析

    @SerializedName("mini_program_id")
    public String miniProgramId;//小程序id

    @SerializedName("mini_program_path")
    public String miniProgramPath;//小程序路径 eg:/pages/index

    /**
     * Reuses the full poster model, so one entry can carry its own scene id, poster templates and
     * local image path.
     */
    @SerializedName("weex_snapshot")
    public SharePosterInfo weexSnapshot;
}
