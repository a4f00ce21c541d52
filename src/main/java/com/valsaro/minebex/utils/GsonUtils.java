/*
 * Converts between JSON and objects through one lazily built Gson that keeps null fields and
 * leaves HTML characters unescaped. The Safe variants return null on failure instead of throwing,
 * while the others let Gson's exceptions reach the caller.
 */
package com.valsaro.minebex.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Type;

public final class GsonUtils {

	private static Gson gson;

	public static Gson getGson() {
		if (gson == null) {
			gson = new GsonBuilder().serializeNulls().disableHtmlEscaping()
					.create();
		}
		return gson;
	}

	public static String toJson2(Object obj) {
		// A fresh default Gson, so unlike getGson() this output omits null fields and escapes HTML
		// characters.
		Gson gson = new Gson();
		return gson.toJson(obj);
	}

	public static <T> T fromJsonSafe(String json, Class<T> clazzName) {
		T t = null;
		try {
			try {
				t = getGson().fromJson(json, clazzName);
			} catch (IncompatibleClassChangeError e) {
			    e.printStackTrace();
	            CrashReport.postCatchedException(new IncompatibleClassChangeError(
	                    "clazzName:"+ clazzName.getSimpleName()+"; json:"+json));
	        } catch (JsonParseException e) {
	            e.printStackTrace();
	        }
        } catch (Throwable throwable) {
		    //其他地方的异常就统一捕获了
        }
		return t;
	}

	public static <T> T fromJson3(String json, Class<T> classOfT) {
		return getGson().fromJson(json, classOfT);
	}

	public static <T> T fromJsonType(String json, Type typeOfT) {
		return getGson().fromJson(json, typeOfT);
	}

	public static <T> T fromJsonElementSafe(JsonElement json, Type type) {
		T result = null;
		try {
			try {
				result = getGson().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Throwable throwable) {
		}
		return result;
	}

	public static <T> T fromJsonElement(JsonElement json, Type type) {
		T result = null;
		result = getGson().fromJson(json, type);
		return result;
	}
}
