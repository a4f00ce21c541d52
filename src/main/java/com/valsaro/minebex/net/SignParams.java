package com.valsaro.minebex.net;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collects the name/value pairs of a value to be signed and gives them as the text that is signed:
 * {@code name=value} pairs joined by {@code &}.
 */
public class SignParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public SignParams add(String name, String value) {
        params.put(name, value == null ? "" : value);
        return this;
    }

    /** The text to sign; pairs sorted by name when {@code sorted}, otherwise in the order added. */
    public String toSignString(boolean sorted) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : (sorted ? new TreeMap<>(params) : params).entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** Same as {@link #toSignString(boolean)}. */
    public String build(boolean sorted) {
        return toSignString(sorted);
    }
}
