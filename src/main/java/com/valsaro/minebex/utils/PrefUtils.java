/*
 * Reads and writes the app's default SharedPreferences by key. The typed getters and setters map
 * onto the matching SharedPreferences calls, while get and put choose the typed call from the
 * runtime class of the value. Writes use apply. registerListener also keeps each listener in the
 * static list, and the two push checks read fixed boolean keys.
 */
package com.valsaro.minebex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's default SharedPreferences. Absent keys read as "", 0, 0L or false, so callers can
 * compare with "" to tell an empty value (AccountManager does so for the session).
 */
public class PrefUtils {
    /** SharedPreferences holds its listeners weakly; this keeps registered ones alive. */
    private static final List<SharedPreferences.OnSharedPreferenceChangeListener> listeners = new ArrayList<>();

    public static SharedPreferences getPrefs(Context context) {
        // Any Context may be passed; the application context is used, so every caller reaches the
        // same preferences file.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    /**
     * defValue is unboxed, so passing null throws a NullPointerException.
     */
    public static int getInt(Context context, String key, Integer defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    /** Reads a value of the default's type; a null default reads a string. */
    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences prefs = getPrefs(context);
        // The default's class picks the reader, e.g. get(ctx, "n", 5) reads an int and get(ctx,
        // "n", 5L) reads a long; a key stored as another type makes SharedPreferences throw
        // ClassCastException.
        if (defValue instanceof Integer) return prefs.getInt(key, (Integer) defValue);
        if (defValue instanceof Long) return prefs.getLong(key, (Long) defValue);
        if (defValue instanceof Boolean) return prefs.getBoolean(key, (Boolean) defValue);
        if (defValue instanceof Float) return prefs.getFloat(key, (Float) defValue);
        // A String, Double or other default is read as a string: an absent key with default 1.5
        // gives "1.5", and with a null default it gives null.
        return prefs.getString(key, defValue == null ? null : defValue.toString());
    }

    /** Stores a value by its type; null removes the key. */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        // A Double or any other type is stored as its toString text, so a later get returns a
        // String for it.
        if (value == null) editor.remove(key);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value.toString());
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setInt(Context context, String key, int value) {
        putInt(context, key, value);
    }

    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void remove(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }

    /**
     * The list entry is added before registering and nothing here removes it, so the listener
     * stays referenced for the life of the process.
     */
    public static void registerListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        getPrefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    /** The user switched push off in the app's settings (pref "push_disabled"). */
    public static boolean isPushDisabled(Context context) {
        // An absent key reads false, so push counts as enabled until this setting is written.
        return getBoolean(context, "push_disabled");
    }

    /** The user closed push notifications (pref "push_closed"). */
    public static boolean isPushClosed(Context context) {
        // This key is separate from "push_disabled", and the two are read on their own; absent, it
        // reads false.
        return getBoolean(context, "push_closed");
    }
}
