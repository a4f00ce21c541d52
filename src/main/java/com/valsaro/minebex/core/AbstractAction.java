package com.valsaro.minebex.core;

import com.google.gson.Gson;
import com.minebex.android.hbrouter.action.HBAction;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * An action run by a beibeiaction:// URL. The URL's parameters are read into T (a Gson model;
 * none for Void), then action(T) runs; actions without parameters override action().
 */
public abstract class AbstractAction<T> implements HBAction {

    public Object action() {
        return null;
    }

    public Object action(T params) {
        return action();
    }

    @Override
    public Object handleParams(Map<String, String> params, Object extra) {
        return action(read(params));
    }

    @SuppressWarnings("unchecked")
    private T read(Map<String, String> params) {
        Type type = getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) return null;
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (arg == Void.class || params == null) return null;
        Gson gson = new Gson();
        return (T) gson.fromJson(gson.toJson(params), arg);
    }
}
