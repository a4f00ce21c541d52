/*
 * Keeps the login flag, session id and user info in static fields, with the session id and user
 * info also stored in preferences. isSessionValid and getUserInfo reload from preferences whenever
 * the in-memory copy is empty, while saveUserInfo writes through and may refresh ads and register
 * for push. logout notifies the registered listener, then clearSession wipes the cached values and
 * both preference keys before a LogoutEvent is posted; the login flag is set only by login and
 * setLoginState, and logout leaves it untouched.
 */
package com.valsaro.minebex.account;

import android.app.Application;
import android.text.TextUtils;

import com.valsaro.minebex.AppGlobals;
import com.valsaro.minebex.ad.MineBexAdsManager;
import com.valsaro.minebex.push.PushManager2;
import com.valsaro.minebex.utils.GsonUtils;
import com.valsaro.minebex.utils.PrefUtils;
import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 帐户管理类，保存登录状态、session及用户信息
 */
public class AccountManager {

    public interface LogoutListener {
        void onLogout();
    }

    private static boolean loginState = false;
    private static boolean sessionValid = false;
    private static String sessionId = "";
    private static MinebexUserInfo userInfo = null;

    private static LogoutListener logoutListener;

    private static Map<String, String> paramKeyMap = new HashMap<String, String>() {
        {
            put("UID", "uid");
        }
    };

    public static void login() {
        loginAndRecord(false);
    }

    public static void loginAndRecord(boolean isRecordHistory) {
        Application context = AppGlobals.getApplication();
        if (isRecordHistory)
            PrefUtils.setInt(context, "history_login", 1);
        // The event is posted before the flag is set, so a subscriber called synchronously during
        // the post still sees the previous login state.
        EventBus.getDefault().post(new LoginEvent());

        setLoginState(true);
    }

    /**
     * 返回当前session是否valid
     */
    public static boolean isSessionValid() {
        // Reads preferences again when either the flag or the cached id is empty; a stored empty
        // string leaves the session invalid.
        if (!sessionValid || TextUtils.isEmpty(sessionId)) {
            Application context = AppGlobals.getApplication();
            sessionId = PrefUtils.getString(context, "minebex_pref_session");
            sessionValid = !TextUtils.equals(sessionId, "");
        }
        return sessionValid;
    }

    /**
     * 更新当前UserInfo
     *
     * @param userInfoModel 用户信息，为null时不更新
     */
    public static void saveUserInfo(MinebexUserInfo userInfoModel) {
        Application context = AppGlobals.getApplication();
        // The previous info counts as absent only when nothing is stored; otherwise getUserInfo
        // may return the cached object rather than the stored one.
        MinebexUserInfo oldInfo = TextUtils.isEmpty(PrefUtils.getString(context, "minebex_pref_user"))
                ? null : getUserInfo();

        if (userInfoModel != null) {
            userInfo = userInfoModel;
            PrefUtils.setString(context, "minebex_pref_user", userInfo.toJsonString());
        }

        // Ads refresh on the first save, or when a non-null update changes mUserTag.
        if (oldInfo == null || (userInfoModel != null && userInfoModel.mUserTag != oldInfo.mUserTag)) {
            MineBexAdsManager.getInstance().refresh();
        }

        if (oldInfo == null && userInfoModel != null) {
            PushManager2.legacyRegister(context, "激活未注册");
        }

        // Push is enabled on every call, even when userInfoModel is null and nothing was saved.
        PushManager2.setPushEnabled(context, true);
    }

    /**
     * Returns the previous state, so callers can tell whether it changed.
     */
    public static boolean setLoginState(boolean state) {
        boolean oldState = loginState;
        loginState = state;
        return oldState;
    }

    /**
     * 返回当前的用户信息
     *
     * @return 用户信息
     */
    public static MinebexUserInfo getUserInfo() {
        if (userInfo == null) {
            userInfo = GsonUtils.fromJsonSafe(PrefUtils.getString(AppGlobals.getApplication(),
                    "minebex_pref_user"), MinebexUserInfo.class);
            // Never returns null: a missing or unparsable stored value yields an empty object,
            // which stays cached until clearSession.
            userInfo = userInfo == null ? new MinebexUserInfo() : userInfo;
        }

        return userInfo;
    }

    public static void clearSession() {
        sessionValid = false;
        sessionId = "";
        userInfo = null;
        PrefUtils.remove(AppGlobals.getApplication(), "minebex_pref_session");
        PrefUtils.remove(AppGlobals.getApplication(), "minebex_pref_user");
    }

    /**
     * 登出：通知监听者，清除session及用户信息，并发送登出事件
     */
    public static void logout() {
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
        clearSession();
        EventBus.getDefault().post(new LogoutEvent());
    }

    public static int getGuideAge() {
        return PrefUtils.getInt(AppGlobals.getApplication(), "guide_agent_age", Integer.valueOf(0));
    }

}
