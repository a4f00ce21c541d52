/*
 * Holds one parsed snapshot of the remote system config and serves typed reads from it. A JSON
 * string, from a sync response or the persisted preference, becomes three views: an HBConfig for
 * the fixed getters, a map from each top-level key to its text for getConfigValue lookups, and the
 * raw string plus its hash for getConfig. getConfig caches one deserialised object per class until
 * the hash changes. getOrCreateInstance keeps the singleton until a response with a different hash
 * arrives, then builds a new instance in its place. Each getter falls back to a fixed value when
 * no config was parsed.
 */
package com.valsaro.minebex.config;

import android.content.SharedPreferences;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.minebex.log.MinebexLog;
import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.MinebexConfig;
import com.valsaro.minebex.core.ActionDispatcher;
import com.valsaro.minebex.crypto.HashUtils;
import com.valsaro.minebex.model.DynamicDsapi;
import com.valsaro.minebex.net.AbTest;
import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.minebex.utils.GsonUtils;
import com.valsaro.minebex.utils.NetUtils;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.SharedPrefsUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 读取远程配置写的一个工具类，应用过程中读取HBConfig类的内容通过里面的get取值
 *
 * 请不要直接获取HBConfig类，通过里面的get获取值
 */
public class RemoteConfig {

    private static RemoteConfig instance;
    /**
     * Static, so it outlives a replaced instance; it is assigned only when a non-empty response
     * reaches hashing, and getOrCreateInstance compares new responses against it.
     */
    private static String configHash;
    /**
     * 用于从远端获取的 config 对其中的每个key，value做类型缓存
     */
    private HashMap<Object, Pair<String, Object>> typedCache = new HashMap<>();
    /**
     * 存放String类型的key-value缓存
     */
    private Map<String, String> stringValues = new HashMap<>();

    /**
     * Null when the response was empty or construction failed before assignment, which is why
     * every getter checks it.
     */
    private HBConfig config;
    private String rawConfig;

    /**
     * Debug overrides for isUseWebP, read from preferences only when AppLogger.enabled is set.
     */
    private boolean useLocalWebpSetting = false;
    private boolean webpDebug = false;

    /**
     * Order matters: the hybrid cache version is written after registerPrefListener, so a changed
     * version reaches the new listener. Any Throwable is logged and swallowed; fields set before
     * it keep their values and later ones stay at their initial values.
     */
    private RemoteConfig(String response) {
        if (AppLogger.enabled) {
            useLocalWebpSetting = PrefUtils.getBoolean(AppGlobals.getApplication(), "Webp_UseLocalSetting");
            webpDebug = PrefUtils.getBoolean(AppGlobals.getApplication(), "Webp_OpenDebug");
        }
        if (!TextUtils.isEmpty(response)) {
            try {
                config = GsonUtils.fromJsonSafe(response, HBConfig.class);
                cacheRawValues(response);
                rawConfig = response;
                configHash = HashUtils.hash(response);
                registerPrefListener();

                // hybirdpage 相关
                PrefUtils.putString(AppGlobals.getApplication(), "bybrid_cache_time", getHybridCacheVersion());

                if (MinebexLog.isEnabled()) {
                    MinebexLog.getLogger("ConfigInfo").info("HBConfigManager constructor over");
                }

            } catch (Throwable e) {
                if (MinebexLog.isEnabled()) {
                    MinebexLog.getLogger("ConfigInfo").error("HBConfigManager constructor fail: " + e.getMessage());
                }
                e.printStackTrace();
            }
        }
    }


    /**
     * 缓存Map中所有value值
     */
    private void cacheRawValues(String configStr) {
        // A failed parse keeps the previous map, which for a new instance is empty.
        if (!TextUtils.isEmpty(configStr)) {
            try {
                stringValues = parseKeyValues(configStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析Key-Value
     */
    private Map<String, String> parseKeyValues(String config) {
        // Invalid JSON yields an empty map rather than null, so lookups never need a null check.
        Map<String, String> keyValues = new HashMap<>();
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                keyValues = jsonToMap(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return keyValues;
    }


    /**
     * Stores each top-level value as text via optString: {"a":1,"b":{"c":2},"d":""} gives a to "1"
     * and b to its nested JSON text, while d is dropped because its text is empty.
     */
    private Map<String, String> jsonToMap(JSONObject json) {
        if (null == json) {
            return null;
        }
        Map<String, String> map;

        map = new HashMap<>();

        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            String val = json.optString(key);
            if (!TextUtils.isEmpty(val)) {
                map.put(key, val);
            }
        }
        return map;
    }

    /**
     * 得到String类型的json缓存并解析成Object对象
     *
     * @param defaultValue 默认值
     */
    public <T> T getConfigValueOr(String key, Class<T> clazz, T defaultValue) {
        // The default is used only when the key is missing or its text is empty; a present value
        // is parsed with Gson even for simple types, so "30" read as Integer gives 30.
        if (!TextUtils.isEmpty(stringValues.get(key))) {
            return GsonUtils.fromJsonSafe(stringValues.get(key), clazz);
        }
        return defaultValue;
    }

    /**
     * 得到String类型的json缓存并解析成Object对象
     */
    public <T> T getConfigValue(String key, Type type) {
        // Takes a reflective Type so generic targets such as lists can be built; returns null when
        // the key is missing.
        return !TextUtils.isEmpty(stringValues.get(key)) ? GsonUtils.<T>fromJsonType(stringValues.get(key), type) : null;
    }

    /**
     * 生成Object，缓存 hashcode 和 object对应关系。如果 hashcode 未变，则从缓存中读取之前生成的 object。
     */
    public <T> T getConfig(Class<T> clazz) {
        Object r;
        // Three cases: no hash means nothing was ever parsed, so a fresh object built from an
        // empty JSON object is returned uncached; a cached entry carrying the current hash is
        // reused; otherwise the raw config is parsed and cached under the hash. Two calls with the
        // same class under hash h1 return one object, and after an update to h2 the next call
        // parses again.
        if (configHash == null) {
            r = GsonUtils.fromJsonSafe("{}", clazz);
        } else if (typedCache.get(clazz) != null && typedCache.get(clazz).first.equals(configHash)) {
            r = typedCache.get(clazz).second;
        } else {
            String rawRes = TextUtils.isEmpty(rawConfig) ? "{}" : rawConfig;
            r = GsonUtils.fromJsonSafe(rawRes, clazz);
            typedCache.put(clazz, new Pair<>(configHash, r));
        }
        return (T) r;
    }

    /**
     * 更新Config缓存
     */
    public static void updateConfig(String system) {
        MinebexLog.getLogger("ConfigInfo").info("HBConfigManager updateConfig " + (system != null ? system.length() : 0));
        // The instance is replaced before the string is persisted and the event posted, so
        // ConfigUpdatedEvent subscribers calling getInstance see the new values.
        getOrCreateInstance(system);
        SharedPrefsUtils.putString(AppGlobals.getApplication(), "com.valsaro.minebex.config.HBConfigManager.config",
                "minebex_pref_config_dynamic", system);
        EventBus.getDefault().post(new ConfigUpdatedEvent());
    }


    public static synchronized RemoteConfig getInstance() {
        return getOrCreateInstance(null);
    }


    /**
     * 创建单例
     */
    public static synchronized RemoteConfig getOrCreateInstance(String response) {
        // On first use a null response loads the persisted string, and when that is also missing
        // the instance has no config. Later, a non-empty response rebuilds only when its hash
        // differs from configHash, so an identical payload keeps the instance and its typed cache,
        // and an empty one is ignored.
        if (instance == null) {
            String res = response;
            if (res == null) {
                res = SharedPrefsUtils.getString(AppGlobals.getApplication(),
                        "com.valsaro.minebex.config.HBConfigManager.config", "minebex_pref_config_dynamic");
            }
            instance = new RemoteConfig(res);
        } else if (!TextUtils.isEmpty(response)) {
            String newHash = HashUtils.hash(response);
            if (!TextUtils.equals(configHash, newHash)) {
                instance = new RemoteConfig(response);
            }
        }
        return instance;
    }

    public String getAppDownloadUrl() {
        // The default is a regular expression of alternatives for app download URLs; a server
        // value replaces it entirely rather than extending it.
        String defaultVal = "((http|https)://(m|www)\\.(shopone|shoptwo)\\.example\\/app\\/get(.*)"
                + "|(http|https)://(m|www|dl)\\.(shopone|shoptwo|shopmaker)\\.example(.*)\\.apk$"
                + "|(http|https)://a\\.app\\.qq\\.com(.*)\\?pkgname=com.husor.beibei(.*))";
        if (config == null || TextUtils.isEmpty(config.mAppDL)) {
            return defaultVal;
        }
        return config.mAppDL;
    }

    public String getHotfixConfig() {
        // An empty string rather than null is returned, so callers can test with isEmpty alone.
        if (config == null || TextUtils.isEmpty(config.mHotfixConfig)) {
            return "";
        }
        return config.mHotfixConfig;
    }

    public int getHttpDnsType() {
        int serverType;
        // Precedence is developer mode, then no config giving 1, then network types 3 and 5
        // forcing 0, then the server value. With developer mode off and mHttpDnsType 2, network
        // type 3 yields 0 and type 1 yields 2.
        if (AppLogger.httpDnsDevMode) {// 开启选择直连类型的开发者模式
            serverType = (AppLogger.httpDnsDevOption ? 1 : 0);
        } else if (config == null) {
            serverType = 1;
        } else {
            int connType = NetUtils.getNetworkType(AppGlobals.getApplication());
            if (connType == 3 || connType == 5) {
                serverType = 0;
            } else {
                // 否则使用服务器返回的直连类型
                serverType = config.mHttpDnsType;
            }

        }
        return serverType;
    }

    /**
     * 返回动态DSAPI列表
     */
    public List<DynamicDsapi> getDynamicDsapis() {
        if (config != null) {
            return config.mDynamicDsapi;
        }
        return null;
    }

    /**
     * 返回abtests
     */
    public List<AbTest> getAbTests() {
        if (config != null) {
            return config.ab_tests;
        }
        return null;
    }

    public String getHybridUrl() {
        return config != null && !TextUtils.isEmpty(config.mHybirdUrl) ? config.mHybirdUrl
                : "http://sapi.shopone.example/hybrid/cache_json_v2_ios.html";
    }


    /**
     * 状态检查地址
     */
    public String getCheckServerUrl() {
        if (config == null || config.mCheckServerUrl == null) {
            return MinebexConfig.statusUrl;
        } else {
            return config.mCheckServerUrl;
        }
    }

    public boolean isUseWebP() {
        // With the local setting on, the debug flag decides and the server value is ignored;
        // otherwise it is false when no config exists.
        return !useLocalWebpSetting ? config != null && config.isUseWebP : webpDebug;
    }


    public Map<String, Object> getWebpConfig() {
        return !(config == null || config.webpConfig == null) ? config.webpConfig : null;
    }

    /**
     * 是否采用MsgPack来发送请求
     */
    public boolean isEnableMsgPack() {
        if (config != null) {
            AppLogger.debug("enableMsgPack", "enableMsgPack" + config.enableMsgPack);
            return config.enableMsgPack;
        }
        return false;
    }

    /**
     * 是否开启更新时动态使用https
     */
    public boolean isUseHttps() {
        return config != null && config.isUseHttps;
    }

    /**
     * 获取Hybrid的缓存版本号
     */
    public String getHybridCacheVersion() {
        return config != null ? config.mHybridCacheVersion : null;
    }


    /**
     * 注册pref，获取pref的key-value改变
     */
    private void registerPrefListener() {
        // Reacts only to bybrid_cache_time, the key the constructor writes, and dispatches the
        // load-cache action; a failing dispatch only prints a stack trace.
        SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                if (key.equals("bybrid_cache_time")) {
                    try {
                        AppLogger.info("ConfigManager", "Hybrid key change");
                        ActionDispatcher.dispatch("beibeiaction://minebex/load_cache_service");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        PrefUtils.registerListener(AppGlobals.getApplication(), listener);
    }


    public boolean isFrameSkipCheckOn() {
        // Like the other getters written as config == null || value == 1, this reports enabled
        // when no config was parsed.
        return config == null || config.frameSkipCheckOn == 1;
    }

    /**
     * 获取广告内存缓存时长
     */
    public int getAdsMemoryCacheExpireTime() {
        return config != null ? config.adsMemoryCacheExpireTime : 600;
    }

    /**
     * 是否打开Hybrid的缓存功能
     *
     * @return true— 打开   false-不打开
     */
    public boolean isHybridCacheEnable() {
        return config != null && config.mHybridCacheEnable == 1;
    }

    /**
     * 缓存重试间隔
     */
    public int getHybridCacheRepeatInterval() {
        return config != null ? config.mHybridCacheRepeatInterval : 60;
    }


    public ConfigPullInfo getConfigPullInfo(String key){
        // Returns the first entry whose type equals the key; an empty key, no config or no match
        // gives null, and ConfigSyncManager then uses 600 seconds.
        if(TextUtils.isEmpty(key)){
            return null;
        }
        if(null != config && null != config.mConfigPullTypes && config.mConfigPullTypes.size() > 0){
            for(ConfigPullInfo info : config.mConfigPullTypes){
                if(key.equals(info.type)){
                    return info;
                }
            }
        }
        return null;
    }

    public String getPageUrlRedirect() {
        return config != null ? config.mPageUrlRdirect : null;
    }

    /**
     * 重定向白名单
     */
    public List<String> getRedirectEnableDomains() {
        return config != null ? config.mRedirectEnableDomains : null;
    }

    /**
     * 304开关
     * 0 => 关闭，1 => 开启304
     */
    public int getNotModifySwitchon() {
        return config != null ? config.mNotModifySwitchon : 1;
    }

    public boolean isUseMonitor() {
        return config == null || config.isUseMonitor == 1;
    }

    public boolean isDsapiAppendIdClose() {
        return config != null && config.mIsDsapiAppendIdClose;
    }
    /**
     * 是否打开自动流量切换
     */
    public boolean isAutoDataSwitch() {
        return config == null || config.autoDataSwitch == 1;
    }

    /**
     * 是否加载仓库缓存，0加载，1不加载
     */
    public boolean isLoadCacheSwitch() {
        // Inverted: true means the cache should be loaded, which covers a server value of 0 and no
        // config, while 1 gives false.
        return config == null || config.loadCacheSwitch == 0;
    }

    /**
     * 是否开启Mars日志库输出
     */
    public boolean isOpenMarsXlog() {
        // Returns true without a config although the model field defaults to 0, so a missing key
        // and a missing config behave differently.
        return config == null || config.openMarsXlog == 1;
    }


    /**
     * 是否发送XLog文件到服务器
     */
    public boolean isOpenXlogServerReport() {
        return config == null || config.openXlogServerReport == 1;
    }


    public boolean isUpyunUploadHttpEnable() {
        return config == null || config.isUpyunUploadHttpEnable;
    }

    /**
     * 是否开启Xlog埋点上报
     */
    public boolean isOpenXlogTrackReport() {
        return config == null || config.openXlogTrackReport == 1;
    }

    /**
     * 获取nezha事件迁移配置
     */
    public HashMap<String, Integer> getNezheEventMigration() {
        // A new empty map is returned when the value is absent, so callers can iterate without a
        // null check; entries put into it are not kept.
        return config != null && config.nezheEventMigration != null ? config.nezheEventMigration : new HashMap<String, Integer>();
    }

    /**
     * 是否开启域名调度
     */
    public boolean isOpenHostSwitch() {
        return config == null || config.openHostSwitch == 1;
    }


    /**
     * 获取文件走的传输渠道
     */
    public String getImgUploadTarget(String name) {
        // The uss list is checked first, so a name in both lists, in neither, or with no upload
        // config gives "uss"; only a name found solely in the oss list gives "oss".
        String target = "uss";
        if (config != null && config.mImgUploadConfig != null) {
            if (listContains(config.mImgUploadConfig.mUssList, name)) {
                target = "uss";
            } else if (listContains(config.mImgUploadConfig.mOssList, name)) {
                target = "oss";
            }
        }
        return target;
    }


    /**
     * 是否包含
     */
    private boolean listContains(List<String> list, String findTarget) {
        // A null or empty list counts as not containing the target.
        boolean isContains = false;
        if (list != null && !list.isEmpty()) {
            isContains = list.contains(findTarget);
        }
        return isContains;
    }


}
