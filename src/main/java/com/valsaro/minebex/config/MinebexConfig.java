/*
 * Holds app-wide settings that Gson parses from the config response, with no methods of its own;
 * callers read the public fields directly. Each field maps one JSON key, named by @SerializedName
 * or else by the field's own spelling, to a switch, URL, text, time or list of tab and ad models.
 * Fields with an initializer keep that value when their key is absent. Fields without one fall
 * back to zero, false or null.
 */
package com.valsaro.minebex.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.ad.Ads;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.model.DetailDrain;
import com.valsaro.minebex.model.DynamicDsapi;
import com.valsaro.minebex.model.FightTab;
import com.valsaro.minebex.model.MartShowTab;
import com.valsaro.minebex.model.MartshowIndexFlingAdsSwitch;
import com.valsaro.minebex.model.NotifyUrl;
import com.valsaro.minebex.model.OverseaGuidance;
import com.valsaro.minebex.model.OverseaHotTab;
import com.valsaro.minebex.model.SearchFilterTopBarList;
import com.valsaro.minebex.model.WelfareConfig;
import com.valsaro.minebex.model.net.request.HomeBottomTabs;
import com.valsaro.minebex.net.AbTest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贝贝config接口
 */
public class MinebexConfig extends MineBexBaseModel {

    /**
     * Parsed into AbTest models; a missing key leaves the list null rather than empty.
     */
    @Expose
    @SerializedName("dynamic_v2_ab_tests")
    public List<AbTest> ab_tests;

    @Expose
    @SerializedName("business_ab_tests")
    public List<AbTest> business_ab_tests;

    @SerializedName("is_use_https_v2")
    public boolean isUseHttps;// 是否使用 HTTPS

    /**
     * Read as a JSON boolean: Gson accepts true, false or their string forms, while a 0 or 1
     * number like the int switches use fails the parse.
     */
    @Expose
    @SerializedName("is_use_webp_new_format")
    public boolean isUseWebP;

    @Expose
    @SerializedName("upyun_upload_http_enable")
    public boolean isUpyunUploadHttpEnable;

    @SerializedName("minebex_service_tel")
    public String minebexServiceTel;

    @Expose
    @SerializedName("about_minebex")
    public String mAboutMinebex;

    /**
     * An int flag, unlike the booleans above, so the JSON value has to be a whole number; 1.5
     * would fail the parse.
     */
    @Expose
    @SerializedName("coupon_page_float_switch")
    public int mCouponPageFloatSwitch;

    @Expose
    @SerializedName("coupon_page_float_desc")
    public String mCouponPageFloatDesc;

    @Expose
    @SerializedName("coupon_page_float_icon")
    public String mCouponPageFloatIcon;

    @Expose
    @SerializedName("coupon_page_float_url")
    public String mCouponPageFloatUrl;

    @Expose
    public String checkin_url;

    /**
     * 支持的支付方式及提示信息
     */
    @Expose
    @SerializedName("pay_promotion")
    public HashMap<String, String> mPayPromotion;

    @Expose
    @SerializedName("customer_service")
    public String mCustomerServer;

    @Expose
    @SerializedName("cart_num")
    public int mCartNumber;

    @Expose
    @SerializedName("check_server_url")
    public String mCheckServerUrl;

    @Expose
    @SerializedName("rating_edge")
    public float mRatingEdge;

    @Expose
    @SerializedName("hotfix")
    public String mHotfixConfig;

    /**
     * Nested object parsed into NotifyUrl; a missing key leaves it null.
     */
    @Expose
    @SerializedName("notify_url")
    public NotifyUrl mNotifyUrl;

    @Expose
    @SerializedName("hybrid_api_url_v2")
    public String mHybirdUrl;

    @Expose
    @SerializedName("pay_methods")
    public List<String> mPayMethods;

    /**
     * A long, so values past the int limit of 2147483647 still parse.
     */
    @Expose
    @SerializedName("time")
    public long mTime;

    /**
     * Kept as the raw string from the response; no date parsing happens here.
     */
    @Expose
    @SerializedName("start_time")
    public String mStartTime;

    @Expose
    @SerializedName("item_num")
    public int mItemNumber;

    @Expose
    @SerializedName("invite_friends_url")
    public String mInviteFriendsUrl;

    @Expose
    @SerializedName("hmspage_url_rdirect_map")
    public String mPageUrlRdirect;

    @Expose
    @SerializedName("shipping_desc_link")
    public String mShippingDescLink;

    @Expose
    @SerializedName("grade_page_switch")
    public int mGradePageSwitch;

    @Expose
    @SerializedName("grade_page_url")
    public String mGradePageUrl;

    @Expose
    @SerializedName("pay_duration")
    public int mPayDuration;

    @Expose
    @SerializedName("help_center")
    public String mHelpCenter;

    /**
     * List fields like this one stay null, not empty, when the key is absent, so readers must
     * check for null before iterating.
     */
    @Expose
    @SerializedName("tuan_categorys")
    public List<MartShowTab> mTuanCategorys;

    @Expose
    @SerializedName("shortcut")
    public List<Ads> mShortCut;

    @Expose
    @SerializedName("rtlog_max_count")
    public int mRtlogMaxCount;

    @Expose
    @SerializedName("rtlog_retry_interval")
    public String mRtlogRetryInterval;

    @Expose
    @SerializedName("rtlog_blacklist")
    public String mRtlogBlacklist;

    @Expose
    @SerializedName("events_threshold")
    public int mEventsThreshold;

    @Expose
    @SerializedName("update_times")
    public int mUpdateTimes;

    @Expose
    @SerializedName("rtlog_min_interval")
    public long mRtlogMinInterval;

    @Expose
    @SerializedName("user_shipment_duration")
    public int mUserShipmentDuration;

    @Expose
    @SerializedName("mart_count_up_profile")
    public int mMartDialogCount;

    @Expose
    @SerializedName("auth_code_reg")
    public String mAuthCodeReg;

    @Expose
    @SerializedName("live800_cached_reg_v2")
    public String mLive800CachedReg;

    @Expose
    @SerializedName("default_pay_method")
    public String mDefaultPayMethod;

    @Expose
    @SerializedName("email_register_open")
    public int mEmailRegister;

    @Expose
    @SerializedName("receipt_open")
    public int mReceiptOpened;

    @Expose
    @SerializedName("show_pdt_detail_mask_layer")
    public boolean mIsShowPdtDetailMaskLayer;

    /**
     * Map values are typed Integer, so a fractional number such as 1.5 anywhere in this map fails
     * the whole parse.
     */
    @Expose
    @SerializedName("nezha_events_migration")
    public HashMap<String, Integer> nezheEventMigration;

    @Expose
    @SerializedName("app_dl")
    public String mAppDL;

    @SerializedName("hybrid_cache_enable")
    public int mHybridCacheEnable;

    /**
     * Raw Map elements: Gson fills them with its own map type and reads every number inside as
     * Double, so 3 arrives as 3.0.
     */
    @Expose
    @SerializedName("martgoods_tuan_v3_style")
    public List<Map> mTuanLimitStyles;

    @Expose
    @SerializedName("martgoods_group_v1_style")
    public List<Map> mMartGroupStyles;

    @SerializedName("is_luaview_on")
    public int isLuaviewOn;

    @Expose
    @SerializedName("martgroup_v3_top_tabs")
    public List<MartShowTab> mMartGroupTopTabs;

    /**
     * Matched by the field name itself, as are the next two fields.
     */
    @Expose
    public List<FightTab> martgoods_bargain_bottom_tabs;

    @Expose
    public List<MartShowTab> martgoods_bargain_top_tabs;

    @Expose
    public int show_item_group_tip;

    @SerializedName("martshow_indexpage_flingads_switch")
    public MartshowIndexFlingAdsSwitch martshowIndexFlingAdsSwitch;

    @Expose
    @SerializedName("push_hw_gate")
    public int mPushHWGate;

    @Expose
    @SerializedName("hybrid_cache_version")
    public String mHybridCacheVersion;

    /**
     * Keeps 1 when the key is missing; a present key overwrites it, including with 0.
     */
    @Expose
    @SerializedName("http_dns_type_340")
    public int mHttpDnsType = 1;

    @Expose
    @SerializedName("pre_parse_dns")
    public int mIsPreParseDns;

    @SerializedName("user_grade_link")
    public String mUserGradeLink;

    @Expose
    @SerializedName("minebex_push_switch")
    public HashMap<String,Integer> minebexPushSwitch;

    @SerializedName("ad_bds")
    public List<String> mAdBds;

    @Expose
    @SerializedName("poster_bd")
    public List<String> mPosterBd;

    @Expose
    @SerializedName("poster_percentage")
    public int mPosterPercentage;

    @Expose
    @SerializedName("upstream_sms_time")
    public int mUpstreamSmsTime;

    @Expose
    @SerializedName("c2c_home_tab_config")
    public String mC2CHomeTabConfig;

    @Expose
    @SerializedName("shake_share_url")
    public String mShakeShareUrl;

    @Expose
    @SerializedName("shake_url")
    public String mShakeUrl;

    @Expose
    @SerializedName("shake_help_url")
    public String mShakeHelpUrl;

    @Expose
    @SerializedName("shake_day_count")
    public int mShakeDayCount;

    @Expose
    @SerializedName("shake_alarm_time")
    public int mShakeAlarmTime;

    @Expose
    @SerializedName("shake_bg_img")
    public String mShakeBgImg;

    @Expose
    @SerializedName("shake_circle_img")
    public String mShakeCircleImg;

    @Expose
    @SerializedName("yuerbao_gibbed")
    public int mYuerGibbed = 1;

    @Expose
    @SerializedName("discovery_home_switch")
    public int mDiscoveryHomeSwitch;

    @Expose
    @SerializedName("is_degrade_pay")
    public int mIsDegradePay;

    @Expose
    @SerializedName("is_degrade_cart")
    public int mIsDegradeCart;

    @Expose
    @SerializedName("is_degrade_order_detail")
    public int mIsDegradeOrderDetail;

    @Expose
    @SerializedName("enable_moment_poll")
    public int mEnableMomentPoll;

    @Expose
    @SerializedName("welfare_remove_bd")
    public String mRemoveBd;

    @Expose
    @SerializedName("welfare")
    public WelfareConfig mWelfareConfig;

    @Expose
    @SerializedName("seller_check_duration")
    public int mSellerCheckDuration;

    @Expose
    @SerializedName("pocket_money_rule")
    public String mPocketMoneyRule;

    @Expose
    @SerializedName("youpin_update_type")
    public int mUpdateTypeYoupin;

    @Expose
    @SerializedName("app_error")
    public HashMap<String, String> mAppError;

    @SerializedName("down_yuerbao_desc")
    public String mDownDesc;

    @SerializedName("down_yuerbao_url")
    public String mDownUrl;

    @SerializedName("yuerbao_md5")
    public String mYuerbaoMd5;

    @SerializedName("yuerbao_version_code")
    public int mYuerbaoVersionCode;

    public int ctc_member_search = 1;

    @SerializedName("yuerbao_silent_download")
    public int mYuerbaoSilentDownload;

    @SerializedName("frame_skip_check_on")
    public int frameSkipCheckOn = 1;

    /**
     * Keeps 600 when the key is absent.
     */
    @SerializedName("ads_memory_cache_expire_time")
    public int adsMemoryCacheExpireTime = 600;

    /**
     * Values are typed Object, so Gson reads nested objects as maps, arrays as lists and numbers
     * as Double.
     */
    @Expose
    @SerializedName("webp")
    public Map<String, Object> webpConfig;

    @Expose
    public List<FightTab> fight_group_tag;

    @Expose
    public List<FightTab> fight_group_today;

    @Expose
    @SerializedName("oversea_new_navigations")
    public List<MartShowTab> mOverseaNavigations;

    @SerializedName("oversea_foot_banners")
    public OverseaGuidance mOverseaGuidances;

    @SerializedName("realname_auth_url")
    public String mRealNameAuthUrl;

    @Expose
    @SerializedName("bb_rate_min_input_count")
    public int rateMinInputCount;

    @Expose
    @SerializedName("bb_rate_max_input_count")
    public int rateMaxInputCount;

    @Expose
    @SerializedName("search_option")
    public SearchFilterTopBarList searchFilterTopBarList;

    @Expose
    @SerializedName("travel_search_tab")
    public List<MartShowTab> mSearchTabs;

    @Expose
    @SerializedName("home_bottom_tabs")
    public List<HomeBottomTabs> mHomeBottomTabs;

    /**
     * Held as int, so the value must fit in 32 bits: 2147483647 parses, but 2147483648 throws and
     * fails the parse.
     */
    @Expose
    @SerializedName("home_bottom_tabs_start_time")
    public int mHomeBottomTabsStart;

    @Expose
    @SerializedName("home_bottom_tabs_end_time")
    public int mHomeBottomTabsEnd;

    @SerializedName("error_report_url")
    public String mErrorReportUrl;

    @Expose
    @SerializedName("https_gate")
    public int mHttpsGateEnable;

    /**
     * A plain String array: an absent key leaves it null, and an empty JSON array gives a
     * zero-length array.
     */
    @Expose
    @SerializedName("https_gate_white_hosts")
    public String[] mHttpsGateWhiteHosts;

    /**
     * A long, unlike the bottom tab times above, so values beyond the int range are accepted.
     */
    @Expose
    @SerializedName("big_sale_begin_time")
    public long mBigSaleBeginTime;

    @Expose
    @SerializedName("big_sale_end_time")
    public long mBigSaleEndTime;

    @Expose
    @SerializedName("update_type")
    public int mUpdateType;

    @Expose
    @SerializedName("android_update_url")
    public String mUpdateUrl;

    @SerializedName("feedback_link")
    public String mFeedbackLink;

    @SerializedName("hybrid_cache_repeat_interval")
    public int mHybridCacheRepeatInterval = 60;

    /**
     * Takes the boolean exactly as sent under ms_home_cache_isopen; no inversion happens here.
     */
    @Expose
    @SerializedName("ms_home_cache_isopen")
    public boolean isCloseMsHomeCache;  //是否关闭首页 Fragment 的缓存

    /**
     * The key is matched as one literal string, dots included; Gson does not read the dots as a
     * path.
     */
    @Expose
    @SerializedName("ms_home_skin_7.18.00")
    public ThemeModel mTheme;

    @Expose
    @SerializedName("oversea_flash_sale_tab")
    public List<OverseaHotTab> mOverseaFlashSaleTab;

    @SerializedName("oversea_fight_group_tab")
    public List<OverseaHotTab> overseaFightGroupTab;

    @Expose
    @SerializedName("oversea_tabs")
    public List<MartShowTab> mOverseTabs;

    @Expose
    @SerializedName("detail_ask_switch")
    public int detailAskSwitch = 1;

    @Expose
    @SerializedName("enable_im_custom_service")
    public int mIm_custom_service_enable;

    @Expose
    @SerializedName("home_v4_tabs")
    @Deprecated
    public List<MartShowTab> mMartShowTabs;

    @Expose
    @SerializedName("home_v5_tabs")
    @Deprecated
    public List<MartShowTab> mMartShowTabsForV5;

    @Expose
    @SerializedName("home_v6_tabs")
    public List<MartShowTab> mMartShowTabsForV6;

    @Expose
    @SerializedName("home_v7_tabs")
    public List<MartShowTab> mMartShowTabsForV7;

    @Expose
    @SerializedName("home_v8_tabs")
    public List<MartShowTab> mMartShowTabsForV8;

    /**
     * Keeps 180 when the key is missing.
     */
    @SerializedName("pre_add_cart_time")
    public int mPreAddCartTime = 180;//秒数,由服务端控制

    @Expose
    public String im_jump_regex;

    @Expose
    @SerializedName("log_url")
    public String mUserTrackUrl;

    @SerializedName("pre_add_cart_push")
    public int mPreAddCartPush;//预售添加购物车消息推送

    @Expose
    @SerializedName("turn_back_long")
    public int mTurnbackDuration;

    @Expose
    @SerializedName("load_cache_switch")
    public int loadCacheSwitch = 0;

    @Expose
    @SerializedName("events_delete_on_ui_thread")
    public int eventsDeleteOnUIThread = 1;

    @Expose
    @SerializedName("open_mars_xlog")
    public int openMarsXlog = 0;

    @Expose
    @SerializedName("open_xlog_server_report")
    public int openXlogServerReport = 1;

    @Expose
    @SerializedName("open_xlog_track_report")
    public int openXlogTrackReport = 1;

    @Expose
    @SerializedName("open_xlog_info_report")
    public int openXlogInfoReport = 1;

    @Expose
    @SerializedName("minebex_h5_encrypt_key")
    public String h5EncryptKey = "";

    @Expose
    @SerializedName("open_host_switch")
    public int openHostSwitch = 1;

    @SerializedName("tingyun_device_ratio")
    public String mTingyunDeviceRatio;

    /**
     * A default of true survives a missing key, but an explicit false in the response turns it
     * off.
     */
    @Expose
    @SerializedName("pdt_detail_show_new_cart_icon")
    public boolean showPdtDetailNewCartIcon = true;

    @Expose
    @SerializedName("pdt_detail_show_pintuan_price_tip")
    public boolean showPdtDetailPinTuanPriceTip = true;

    @SerializedName("list_view_img_header")
    public String mListViewImgHeader;

    @SerializedName("list_view_img_footer")
    public String mListViewImgFooter;

    @Expose
    @SerializedName("dynamic_notlogin_dsapis")
    public List<DynamicDsapi> mDynamicDsapi;

    /**
     * Elements are typed Object, so each one arrives as a Gson map, list, string, Double or
     * boolean with no model class.
     */
    @Expose
    @SerializedName("travel_city_ads")
    public List<Object> mCityAds;

    @SerializedName("detail_drain_entries")
    public Map<String, DetailDrain> detailDrainEntries;

    @Expose
    @SerializedName("travel_block_tab")
    public List<MartShowTab> mBlockTabs;

    @SerializedName("hms_redirect_enable_domains")
    public List<String> mRedirectEnableDomains;

    @Expose
    @SerializedName("discover_tabs")
    public List<String> mDiscoverTabs;

    @Expose
    @SerializedName("not_modify_switchon")
    public int mNotModifySwitchon =1;

    @Expose
    @SerializedName("use_monitor")
    public int isUseMonitor = 1;

    @Expose
    @SerializedName("use_gdt_sdk")
    public int isUseGdtSdk = 1;

    @Expose
    @SerializedName("third_party_app_open_ads_switch")
    public int isOpenAdsSwitch = 1;

    @Expose
    @SerializedName("auto_data_switch")
    public int autoDataSwitch = 1;

    @SerializedName("config_pull_types")
    public List<ConfigPullInfo> mConfigPullTypes;

    @SerializedName("is_add_cart_sound_on")
    public int mIsAddCartSoundOn;

    //用户实名认证提醒
    @Expose
    @SerializedName("ant_realname_auth_switch")
    public int mAntRealNameAuthSwitch;

    @Expose
    @SerializedName("dsapi_append_id_close")
    public boolean mIsDsapiAppendIdClose;

    @Expose
    @SerializedName("open_aliyun_dnspod")
    public int openAliYunDnsPod = 0;

    @SerializedName("android_dns_cache_polling_mechanism_opt_enable")
    public int newHttpDnsCachePollingMechanismOptEnable = 0;

    @SerializedName("android_app_sleep_mechanism_enable")
    public int appSleepMechanismOptEnable = 1;

    /**
     * No initializer, so a response without this key leaves it false.
     */
    @Expose
    @SerializedName("enable_msgpack")
    public boolean enableMsgPack;
}
