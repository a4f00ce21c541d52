package com.valsaro.minebex.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.minebex.android.hbrouter.action.HBAction;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * An action run by a beibeiaction:// URL. The URL's parameters are read into T (a Gson model;
 * none for Void), then action(T) runs; actions without parameters override action(). A parameter
 * read into a nested model or a list carries it as JSON text (item_lists=[{...}]).
 */
public abstract class AbstractAction<T> implements HBAction {

    /** Reads a string where a model or a list is expected as the JSON text it holds. */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapterFactory(new TypeAdapterFactory() {
        @Override
        public <X> TypeAdapter<X> create(Gson gson, TypeToken<X> type) {
            Class<? super X> raw = type.getRawType();
            if (raw.isPrimitive() || raw.isEnum() || raw == String.class || raw == Boolean.class || Number.class.isAssignableFrom(raw)) {
                return null;
            }
            final TypeAdapter<X> delegate = gson.getDelegateAdapter(this, type);
            return new TypeAdapter<X>() {
                @Override
                public void write(JsonWriter out, X value) throws IOException {
                    delegate.write(out, value);
                }

                @Override
                public X read(JsonReader in) throws IOException {
                    return in.peek() == JsonToken.STRING ? delegate.fromJson(in.nextString()) : delegate.read(in);
                }
            };
        }
    }).create();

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
        return (T) GSON.fromJson(GSON.toJson(params), arg);
    }
}
