/*
 * Holds bubble toast settings that Gson fills from JSON: three timing values in seconds, a top tab
 * guide, a loosely typed notice list and paging fields. The three getters turn the timing values
 * into milliseconds for the code that schedules the bubble.
 */
package com.valsaro.beishop.bdbase.utils.bubble.model;

import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;

import java.util.List;

/**
 * 气泡配置文件
 */
public class BubbleToastInfo extends MineBexBaseModel {

    @SerializedName("first_show_delay")
    public int firstShowDelay;
    @SerializedName("interval")
    public int interval;
    @SerializedName("stay")
    public int stay;
    @SerializedName("top_tab_guide")
    public BubbleDiscoveryGuide topTabGuide;
    @SerializedName("notices")
    public List<Object> notices;
    @SerializedName("page")
    int page;
    @SerializedName("page_size")
    int page_size;

    /**
     * 获取广告气泡的启动时间
     * first_show_delay 默认单位为秒，需要转换为毫秒
     */
    public int getFirstInterval() {
        // For example, a first_show_delay of 3 returns 3000.
        return firstShowDelay*1000;
    }

    /**
     * 获取广告气泡自动显示的间隔
     * interval 默认单位为秒，需要转换为毫秒
     */
    public int getDisplayInterval() {
        return interval*1000;
    }

    /**
     * 获取广告气泡停留的时间
     * stay 默认单位为秒，需要转换为毫秒
     */
    public int getDisplayTime() {
        return stay*1000;
    }
}
