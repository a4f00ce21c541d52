/*
 * Configures analytics for this app. getLogUrl picks the upload endpoint from the debug flag, the
 * apolloTest flag and the event type. A single params filler adds app name, device id, channel,
 * version and user id to the default parameters map it is given.
 */
package com.valsaro.minebex.compat.analyse;

import android.text.TextUtils;

import com.minebex.common.analyse.params.ParamsFiller;
import com.valsaro.minebex.AppContext;
import com.valsaro.minebex.account.AccountManager;
import com.valsaro.minebex.account.MinebexUserInfo;
import com.valsaro.minebex.analyse.AnalyseConfig;
import com.valsaro.minebex.utils.DeviceUtils;
import com.valsaro.minebex.utils.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompatState extends AnalyseConfig {
	@Override
	protected String getLogUrl(String eventType) {
		// With AppLogger.debug set, apolloTest overrides everything else. marvin3 and big_data_2
		// keep their own endpoints, and any other type, including marvin, goes to the app_test
		// endpoint, so the final return is never reached from this branch.
		if (AppLogger.debug) {
			if (AppLogger.apolloTest) {
				return "http://apollo.stats.example/log/show/app_test.gif";
			}
			if (TextUtils.equals(eventType, "marvin3")) {
				return "http://n.stats.example/n3.gif";
			}else if (TextUtils.equals(eventType, "big_data_2")){
				return "http://c.stats.example/m8_p.gif";
			}else {
				return "http://c.stats.example/app_test.gif";
			}

		} else {
			if (AppLogger.apolloTest) {
				return "http://apollo.stats.example/log/show/app_test.gif";
			}
			// In the release mapping, "marvin2" goes to the n2 endpoint, while an unlisted type
			// such as "click" falls through to the m8 endpoint.
			if (TextUtils.equals(eventType, "marvin")) {
				return "http://n.stats.example/n1.gif";
			} else if (TextUtils.equals(eventType, "marvin2")) {
				return "http://n.stats.example/n2.gif";
			} else if (TextUtils.equals(eventType, "marvin3")) {
				return "http://n.stats.example/n3.gif";
			} else if (TextUtils.equals(eventType, "big_data_2")) {
				return "http://c.stats.example/m8_p.gif";
			}
		}

		return "http://c.stats.example/m8.gif";
	}

	@Override
	public List<ParamsFiller> getParamsFillers() {
		List<ParamsFiller> fillers = new ArrayList<>();
		fillers.add(new DefaultParamsFiller());
		return fillers;
	}

	static class DefaultParamsFiller implements ParamsFiller {
		@Override
		public void fill(Map<String, Object> defaultParams) {
			defaultParams.put("appnm", "beidian");
			defaultParams.put("device_id", DeviceUtils.getDeviceId(AppContext.get()));
			defaultParams.put("channel", DeviceUtils.getChannel(AppContext.get()));
			defaultParams.put("version_name", DeviceUtils.getVersionName(AppContext.get()));
			// A logged-in user's id takes precedence; otherwise a non-zero cachedUid is sent once
			// and then reset to 0, so later events without a user carry no uid.
			MinebexUserInfo userInfo = AccountManager.getUserInfo();
			if (userInfo != null) {
				defaultParams.put("uid", userInfo.mUId);
			} else if (CompatState.cachedUid != 0) {
				defaultParams.put("uid", CompatState.cachedUid);
				CompatState.cachedUid = 0;
			}
		}
	}
}
