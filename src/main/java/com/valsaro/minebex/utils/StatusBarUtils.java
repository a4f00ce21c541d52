/*
 * Sets the status bar's colour, transparency and icon tint by platform level. On MIUI, dark icons
 * come from a reflective extra-flag call on the window; elsewhere on API 23+ they come from the
 * light-status-bar UI flag. initStatusBar keeps its device check in two static fields, so only its
 * first call decides and later calls reuse that result. setTranslucentStatusBar replaces the
 * system-UI flags and can then reapply the icon style through applyStatusBarStyle.
 */
package com.valsaro.minebex.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status bar colour, with dark icons on a light bar.
 * Target:针对小米等有修改
 */
public class StatusBarUtils {

    /**
     * Set true by the first initStatusBar call on any device, which stops the check from running
     * again.
     */
    public static boolean miuiDarkModeSupported = false;
    /**
     * True only when that first call ran on MIUI at API 23+; each later initStatusBar then
     * reapplies MIUI dark icons.
     */
    public static boolean statusBarInitialized = false;

    /**
     * 通过MIUI的扩展标志设置状态栏深色图标
     *
     * @param activity
     * @param dark
     * @return 是否设置成功
     */
    public static boolean setMiuiDarkStatusBar(Activity activity, boolean dark) {
        boolean result = false;
        if (activity != null) {
            Class<? extends Window> clazz = activity.getWindow().getClass();
            try {
                int darkModeFlag = 0;
                // On systems without this MIUI class, forName throws; the exception is printed and
                // false is returned.
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The second argument is the mask, so passing the flag sets the dark-mode bit and
                // passing 0 clears just that bit, leaving other extra flags.
                extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 针对MIUI之外的以及Android 6.0以后的
     *
     * @param activity
     * @return 是否设置成功
     */
    public static boolean setDarkStatusBarIcons(Activity activity) {
        boolean result = false;
        if (activity != null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                View decorView = activity.getWindow().getDecorView();
                // ORing keeps the other system-UI flags; nothing here clears the light flag, and
                // below API 23 false is returned with no change.
                int ui = decorView.getSystemUiVisibility();
                ui |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(ui);
                result = true;
            }
        }
        return result;
    }

    /**
     * 初始化StatusBar
     *
     * @param activity
     */
    public static void initStatusBar(Activity activity) {
        if (miuiDarkModeSupported && statusBarInitialized) {
            setMiuiDarkStatusBar(activity, true);
        } else if (!miuiDarkModeSupported) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (DeviceUtils.isMiui()) {
                    statusBarInitialized = true;
                    setMiuiDarkStatusBar(activity, true);
                }else{
                    statusBarInitialized = false;
                }
            }
            // Set on every first call, even below API 23: a first call on API 21 leaves
            // statusBarInitialized false, so later calls do nothing.
            miuiDarkModeSupported = true;
        }
    }

    /**
     * 设置StatusBar
     * @param activity
     */
    public static void applyStatusBarStyle(Activity activity) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Below API 23 off MIUI, setDarkStatusBarIcons changes nothing.
            if (DeviceUtils.isMiui()) {
                setMiuiDarkStatusBar(activity, true);
            } else {
                setDarkStatusBarIcons(activity);
            }
        }
    }


    /**
     * 设置状态栏透明，并设置状态栏颜色
     * @param activity
     * @param translateStatusBar  是否设置透明
     * @param initStatusBar       是否重置状态栏
     */
    public static void setTranslucentStatusBar(Activity activity,boolean translateStatusBar, boolean initStatusBar) {
        try{
            if (translateStatusBar) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                    // Replaces the whole visibility, dropping any light-status-bar flag set
                    // before; the initStatusBar step below puts the icon style back.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    if(initStatusBar){
                        // Alpha 32 of 255 gives a faint dark scrim instead of full transparency.
                        activity.getWindow().setStatusBarColor(Color.argb(32, 17, 17, 17));
                    }else{
                        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                    }
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // KitKat has no settable bar colour, so only the translucent flag is added.
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }

            // Runs after the flags above so the reapplied icon style is not overwritten.
            if (initStatusBar) {
                //重新设置状态栏图标样式
                StatusBarUtils.applyStatusBarStyle(activity);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void setStatusBarColor(Activity activity, int color, boolean lightBar) {
        // The bar colour can only be set from API 21.
        if (activity == null || Build.VERSION.SDK_INT < 21) return;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Unlike setDarkStatusBarIcons, false clears the light flag, so dark icons turn back
            // to light.
            flags = lightBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }
}
