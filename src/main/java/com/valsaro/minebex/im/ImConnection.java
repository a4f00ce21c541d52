/*
 * Wraps BXmppManager with a login step that picks the server, builds the resource name and starts
 * the login. It also exposes the authentication state and a disconnect.
 */
package com.valsaro.minebex.im;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.minebex.utils.DateUtils;
import com.valsaro.minebex.utils.PrefUtils;
import com.valsaro.minebex.utils.ToastUtils;
import com.valsaro.minebex.utils.AppLogger;
import com.valsaro.im.xmppsdk.BXmppManager;
import com.valsaro.im.xmppsdk.broadcast.IMEventListener;
import com.orhanobut.logger.Logger;

public class ImConnection  {
	private Context context;

	private BXmppManager xmppManager;

	/**
	 * The listener goes straight to BXmppManager, which delivers login, message and disconnect
	 * events through it.
	 */
	public ImConnection(Context context, IMEventListener listener) {
		this.context = context;
		this.xmppManager = new BXmppManager(listener);
	}

	/**
	 * 登陆
	 * @param userName
	 * @param password
	 * @param resource
	 * @param number
	 * @param serverName
	 * 
	 * @return
	 */
	public boolean login(String userName, String password, String resource,
			                String number, String serverName) {
		// In debug builds, the serverName argument is ignored and replaced by the saved
		// preference, or by a fixed address with a toast when that preference is empty.
		if(AppLogger.isDebug){
			serverName = PrefUtils.getString(context,"IM_test_server_path");
			if(TextUtils.isEmpty(serverName)){
				ToastUtils.show("保存的地址有误,自动连53");
				serverName = "172.16.3.53";
			}
		}
		xmppManager.setServerName(serverName);
		// For example, number "42" gives the resource "abd42".
		xmppManager.setResorce(ImConfig.getResourcePrefix() + number);
		xmppManager.login(userName, password, resource, number,
             DateUtils.getCurrentTime());
		Logger.t("smackImp").d("connect server : " + serverName, new Object[0]);
		// Returns false on every path, so callers check isAuthenticated instead.
		return false;
	}

	public boolean isAuthenticated() {
		return xmppManager.isAuthenticated();
	}

	/**
	 * 断开清理
	 */
	public void disconnect() {
		if(xmppManager != null){
			xmppManager.disConnect();
		}
	}
}
