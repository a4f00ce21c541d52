/*
 * Holds the app keys for the social platforms as a process-wide singleton. init builds a
 * ShareConfig from a builder and stores it, and getInstance must only be called after that, since
 * it hands the stored instance to ShareUtils.requireNonNull with a not-initialized message. The
 * constructor replaces each empty key with a placeholder value.
 */
package com.minebex.common.share.util;

import android.text.TextUtils;

/**
 * 各个开放平台的key，未配置时使用默认值
 */
public class ShareConfig {
  /**
   * weiboAppKey and siteUrl are static, so each new ShareConfig overwrites them for every
   * instance.
   */
  private static String weiboAppKey;
  private static String siteUrl;
  private final String qqAppId;
  private final String wxAppId;
  private final boolean debugEnabled;
  private static ShareConfig instance = null;

  public static void init(ShareConfigBuilder builder) {
    instance = builder.build();
  }

  public static ShareConfig getInstance() {
    return ShareUtils.requireNonNull(instance, "ShareConfig was not initialized!");
  }

  public ShareConfig(ShareConfigBuilder builder) {
    weiboAppKey = TextUtils.isEmpty(builder.weiboAppKey) ? "YOUR_WEIBO_APP_KEY" : builder.weiboAppKey;
    qqAppId = TextUtils.isEmpty(builder.qqAppId) ? "YOUR_QQ_APP_ID" : builder.qqAppId;
    wxAppId = TextUtils.isEmpty(builder.wxAppId) ? "YOUR_WX_APP_ID" : builder.wxAppId;
    siteUrl = TextUtils.isEmpty(builder.siteUrl) ? "http://www.shop.example" : builder.siteUrl;
    debugEnabled = builder.debugEnabled;
  }

  public String getQqAppId() {
    return qqAppId;
  }

  public String getWxAppId() {
    return wxAppId;
  }

  public boolean isDebugEnabled() {
    return debugEnabled;
  }

  public static ShareConfigBuilder newBuilder() {
    return new ShareConfigBuilder();
  }

  /**
   * Only the QQ and WeChat ids have setters; the other fields are public and are assigned
   * directly.
   */
  public static class ShareConfigBuilder {
    public String weiboAppKey;
    public String qqAppId;
    public String wxAppId;
    public boolean debugEnabled;
    public String siteUrl;

    private ShareConfigBuilder() {

    }

    public ShareConfigBuilder setQqAppId(String appId) {
      qqAppId = appId;
      return this;
    }

    public ShareConfigBuilder setWxAppId(String appId) {
      wxAppId = appId;
      return this;
    }

    public ShareConfig build() {
      return new ShareConfig(this);
    }
  }
}
