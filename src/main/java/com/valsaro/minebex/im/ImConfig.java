/*
 * Holds two static IM settings: the prefix for the connection resource and the delay before an
 * idle connection is dropped.
 */
package com.valsaro.minebex.im;

/**
 * IM 配置类.
 */

public final class ImConfig {
	private static String serverTag = "abd";

	/**
	 * 获取ConnectionConfiguration的resource前缀
	 */
	public static String getResourcePrefix() {
		return serverTag;
	}

	/**
	 * 600*1000 milliseconds, which is ten minutes. MsgService uses it as the delay before a paused
	 * app disconnects.
	 */
	private static int disconnectDelay = 600*1000;

	/**
	 * IM延时断连的延时时间
	 */
	public static int getDisconnectDelay() {
		return disconnectDelay;
	}
	
}
