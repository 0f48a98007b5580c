package com.dorsaza.upretailmobileapp.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Keeps objects as JSON strings in the default SharedPreferences, one key per object. T is the
 * type the caller reads back. Transient fields (MobileItemInfoViewModel.picture) are not kept, so
 * a stored item comes back without its picture.
 */
public class GsonUtil<T> {

    private static final Gson gson = new Gson();

    /**
     * Returns null when the key is missing or its value cannot be read as cls.
     */
    public T getObjectSharedPreference(Context context, String key, Class<?> cls) {
        return getObjectSharedPreferenceForArrayList(context, key, cls);
    }

    /**
     * Same as getObjectSharedPreference, for generic types such as
     * new TypeToken&lt;ArrayList&lt;String&gt;&gt;(){}.getType().
     */
    public T getObjectSharedPreferenceForArrayList(Context context, String key, Type type) {
        String json = getString(context, key);
        if (json == null) return null;
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes value as JSON under key, synchronously. A null value removes the key.
     */
    public static void saveObjectSharedPreference(Context context, String key, Object value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        if (value == null) {
            pref.edit().remove(key).commit();
        } else {
            pref.edit().putString(key, gson.toJson(value)).commit();
        }
    }

    private static String getString(Context context, String key) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String json = pref.getString(key, null);
        if (json == null || json.trim().equals("")) return null;
        return json;
    }
}
