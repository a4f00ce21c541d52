/*
 * Gson model for the remote config's system section: RemoteConfig deserialises the raw JSON string
 * into it, and each field is filled from the JSON key named in its @SerializedName. Keys missing
 * from the JSON leave a field at its initial value, so the initialisers here act as defaults for a
 * partial config. RemoteConfig's getters add a second set of fallbacks for the case where no
 * config was parsed at all, and the two sets do not always agree.
 */
package com.valsaro.minebex.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.model.DynamicDsapi;
import com.valsaro.minebex.net.AbTest;
import com.valsaro.minebex.utils.imgupload.ImgUploadModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HBConfig extends MineBexBaseModel {

    @Expose
    @SerializedName("time")
    public long mTime;
    @Expose
    @SerializedName("hybrid_api_url_v2")
    public String mHybirdUrl;
    @Expose
    @SerializedName("hybrid_cache_version")
    public String mHybridCacheVersion;


    /**
     * isHybridCacheEnable treats only 1 as enabled; a missing key gives 0, so the cache stays off.
     */
    @SerializedName("hybrid_cache_enable")
    public int mHybridCacheEnable;
    /**
     * Sixty is also what getHybridCacheRepeatInterval returns when no config exists.
     */
    @SerializedName("hybrid_cache_repeat_interval")
    public int mHybridCacheRepeatInterval = 60;// 	缓存重试时间间隔

    /**
     * 动态DSAPI列表
     */
    @Expose
    @SerializedName("dynamic_notlogin_dsapis")
    public List<DynamicDsapi> mDynamicDsapi;

    /**
     * Read through getAbTests; business_ab_tests below uses the same AbTest type but a separate
     * key.
     */
    @Expose
    @SerializedName("dynamic_v2_ab_tests")
    public List<AbTest> ab_tests;


    /**
     * app_dl 下载apk等信息的url配置，用于匹配下载apk请求
     */
    @Expose
    @SerializedName("app_dl")
    public String mAppDL;

    /**
     * 网络状态检测服务器地址
     */
    @Expose
    @SerializedName("check_server_url")
    public String mCheckServerUrl;

    /**
     * 重定向的白名单host
     */
    @SerializedName("hms_redirect_enable_domains")
    public List<String> mRedirectEnableDomains;
    /**
     * 是否开启更新时动态使用https
     */
    @SerializedName("is_use_https")
    public boolean isUseHttps;

    /**
     * 是否启用MsgPack来发送请求
     */
    @Expose
    @SerializedName("enable_msgpack")
    public boolean enableMsgPack;


    /**
     * getHttpDnsType returns this only when developer mode is off and the network type is neither
     * 3 nor 5.
     */
    @Expose
    @SerializedName("http_dns_type_340")
    public int mHttpDnsType = 1;

    /**
     * Passed to HotfixManager.applyHotfix after every sync run whenever it is non-empty.
     */
    @Expose
    @SerializedName("hotfix")
    public String mHotfixConfig;

    /**
     * isUseWebP returns this only while the local debug WebP setting is off.
     */
    @Expose
    @SerializedName("is_use_webp_new_format")
    public boolean isUseWebP;

    /*
     * webp 的一些配置。
     */
    @Expose
    @SerializedName("webp")
    public Map<String, Object> webpConfig;

    /**
     * isFrameSkipCheckOn treats only 1 as on and also returns true when no config exists.
     */
    @SerializedName("frame_skip_check_on")
    public int frameSkipCheckOn = 1;


    /**
     * 广告的内存缓存时长
     */
    @SerializedName("ads_memory_cache_expire_time")
    public int adsMemoryCacheExpireTime = 600;

    @Expose
    @SerializedName("push_hw_gate")
    public int mPushHWGate;

    /**
     * 实时日志黑名单
     */
    @Expose
    @SerializedName("rtlog_blacklist")
    public String mRtlogBlacklist;

    /**
     * 最小日志记录间隔
     */
    @Expose
    @SerializedName("rtlog_min_interval")
    public long mRtlogMinInterval;

    /**
     * 实时日志最大数量
     */
    @Expose
    @SerializedName("rtlog_max_count")
    public int mRtlogMaxCount;

    /**
     * 实时日志重试间隔
     */
    @Expose
    @SerializedName("rtlog_retry_interval")
    public String mRtlogRetryInterval;

    /**
     * 动态主题
     */
    @Expose
    @SerializedName("ms_home_skin_7.18.00")
    public ThemeModel mTheme;

    /**
     * getNotModifySwitchon returns this value as is, with 1 as its fallback when no config exists.
     */
    @Expose
    @SerializedName("not_modify_switchon")
    public int mNotModifySwitchon = 1;

    @SerializedName("list_view_img_header")
    public String mListViewImgHeader;

    /**
     * isUseMonitor treats only 1 as on and returns true when no config exists.
     */
    @Expose
    @SerializedName("use_monitor")
    public int isUseMonitor = 1; // 是否开启监控

    @SerializedName("tingyun_device_ratio")
    public String mTingyunDeviceRatio;

    @SerializedName("ad_bds")
    public List<String> mAdBds;

    /**
     * Searched by type in getConfigPullInfo; ConfigSyncManager reads the polling entry's interval
     * as seconds.
     */
    @SerializedName("config_pull_types")
    public List<ConfigPullInfo> mConfigPullTypes;


    // 是否使用自动流量切换
    @Expose
    @SerializedName("auto_data_switch")
    public int autoDataSwitch = 1;
    /**
     * 判断是否加载仓库缓存，1为不进行加载；0为加载
     */
    @Expose
    @SerializedName("load_cache_switch")
    public int loadCacheSwitch = 0;
    /**
     * hms页面的url重定向
     */
    @Expose
    @SerializedName("hmspage_url_rdirect_map")
    public String mPageUrlRdirect;
    @SerializedName("error_report_url")
    public String mErrorReportUrl;

    /**
     * nezha 事件迁移配置
     */
    @Expose
    @SerializedName("nezha_events_migration")
    public HashMap<String, Integer> nezheEventMigration;

    /**
     * A missing key gives false, matching the fallback of isDsapiAppendIdClose.
     */
    @Expose
    @SerializedName("dsapi_append_id_close")
    public boolean mIsDsapiAppendIdClose;


    /**
     * 是否开启Mars日志库输出
     */
    @Expose
    @SerializedName("open_mars_xlog")
    public int openMarsXlog = 0;


    /**
     * Xlog日志是否发送到服务端
     */
    @Expose
    @SerializedName("open_xlog_server_report")
    public int openXlogServerReport = 1;

    /**
     * Defaults to true, and isUpyunUploadHttpEnable also returns true when no config exists.
     */
    @Expose
    @SerializedName("upyun_upload_http_enable")
    public boolean isUpyunUploadHttpEnable = true;

    /**
     * Holds the uss and oss name lists that getImgUploadTarget searches in that order.
     */
    @Expose
    @SerializedName("img_upload_config")
    public ImgUploadModel mImgUploadConfig;


    /**
     * 是否开启Xlog埋点上报
     */
    @Expose
    @SerializedName("open_xlog_track_report")
    public int openXlogTrackReport = 1;

    /**
     * 域名调度
     */
    @Expose
    @SerializedName("open_host_switch")
    public int openHostSwitch = 1;


    @Expose
    @SerializedName("business_ab_tests")
    public List<AbTest> business_ab_tests;

}
