/*
 * Reads time-limited promotion styling from a server config. The raw promotion_atmosphere_conf
 * object holds one entry per key word, and getAtmosphereConfig turns an entry into an
 * AtmosphereModel. The static getters fetch this config from ConfigManager and return the image
 * URL or status bar colour only while the server-adjusted time lies inside the entry's start and
 * end. setBackground then loads an image URL into a view's background, using the white colour
 * resource when loading fails.
 */
package com.valsaro.minebex.config;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.valsaro.minebex.hbhotplugui.json.JsonUtils;
import com.valsaro.minebex.imageloader.ImageLoadListener;
import com.valsaro.minebex.imageloader.ImageLoader;
import com.valsaro.minebex.model.MineBexBaseModel;
import com.valsaro.minebex.utils.DateUtils;
import com.valsaro.beishop.bdbase.R;

public class BaseAtmosphereConfig extends MineBexBaseModel {

    @SerializedName("promotion_atmosphere_conf")
    public JsonObject jsonObject;

    /**
     * Any exception, including one from a null jsonObject, is caught and printed, so callers get
     * null instead of a failure and must check for it.
     */
    public AtmosphereModel getAtmosphereConfig(String keyWord) {
        AtmosphereModel model = null;
        try {
            model = JsonUtils.fromJson2(jsonObject.getAsJsonObject(keyWord), AtmosphereModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 获取背景图片URL，不在生效时间内时返回空串
     */
    public static String getBackgroundUrl(String keyWord) {
        ConfigManager configManager = ConfigManager.getInstance();
        BaseAtmosphereConfig config = null;
        AtmosphereModel model = null;
        if (configManager != null) {
            config = configManager.getConfig(BaseAtmosphereConfig.class);
            if (config != null) {
                model = config.getAtmosphereConfig(keyWord);
            }
        }
        if (model == null || TextUtils.isEmpty(model.img)) {
            return "";
        }
        // The window is in seconds: the clock is divided by 1000 and shifted by the server offset.
        // For example, with start 1000 and end 2000, a clock of 1500000 ms plus an offset of 100
        // gives 1600, which is inside. Both bounds are inclusive, so 1000 and 2000 still return
        // the image.
        long mills = System.currentTimeMillis() / 1000 + DateUtils.getServerTimeOffset();
        if (mills < model.start || mills > model.end) {
            return "";
        }
        return model.img;
    }

    /**
     * 获取状态栏颜色，不在生效时间内时返回空串
     */
    public static String getBackgroundColor(String keyWord) {
        ConfigManager configManager = ConfigManager.getInstance();
        BaseAtmosphereConfig config = null;
        AtmosphereModel model = null;
        if (configManager != null) {
            config = configManager.getConfig(BaseAtmosphereConfig.class);
            if (config != null) {
                model = config.getAtmosphereConfig(keyWord);
            }
        }
        // Only the colour has to be non-empty here, so an entry with a colour but no image still
        // yields its colour within the same window.
        if (model == null || TextUtils.isEmpty(model.colour)) {
            return "";
        }
        long mills = System.currentTimeMillis() / 1000 + DateUtils.getServerTimeOffset();
        if (mills < model.start || mills > model.end) {
            return "";
        }
        return model.colour;
    }

    public static void setBackground(final View targetView, String url, final Context context) {
        // Only a finishing Activity skips the request; a null context or a non-Activity context
        // still goes on to the loader.
        if (context == null || !(context instanceof Activity) || !((Activity) context).isFinishing()) {
            ImageLoader.with(context).load(url).setListener(new ImageLoadListener() {
                @Override
                public void onLoadStarted(View view) {

                }

                @Override
                public void onLoadFailed(View view, String url, String failReason) {
                    try {
                        // Any exception is printed and the background is left as it was.
                        targetView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadSuccessed(View view, String url, Object object) {
                    try {
                        // The loaded object is cast to Bitmap; a different type throws here and is
                        // caught below.
                        Bitmap image = (Bitmap) object;
                        BitmapDrawable bd = new BitmapDrawable(null, image);
                        // setBackground exists from API 16; older releases need
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT >= 16) {
                            targetView.setBackground(bd);
                        } else {
                            targetView.setBackgroundDrawable(bd);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).fetch();
        }
    }

    /**
     * start and end are seconds, compared inclusively against the server-adjusted clock by the
     * static getters above.
     */
    public class AtmosphereModel extends MineBexBaseModel {
        @SerializedName("status_bar_colour")
        public String colour; //状态栏颜色

        @SerializedName("img")
        public String img;//背景图片URL

        @SerializedName("width")
        public int width; //背景图片宽

        @SerializedName("height")
        public int height;//背景图片高

        @SerializedName("gmt_start")
        public int start; //置顶条生效开始时间

        @SerializedName("gmt_end")
        public int end; //置顶条生效结束时间
    }

}
