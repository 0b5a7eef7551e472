/*
 * Keeps one private SharedPreferences file behind static getters and setters, so any class can
 * read or write flags, numbers and strings without a Context once init has stored the handle.
 * Every write, including remove, is committed synchronously with commit. A missing key reads as a
 * default: 0 for ints, null for strings, and false for booleans except the listed first-run flags.
 */
package com.evrolix.mybaby.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

/**
 * Static access to the app's shared preferences; init must run first.
 */
public class PreferenceStore {
    private static final String NAME = "mybaby";

    /** flags that read true until something stores them */
    private static final List<String> TRUE_ON_FIRST_RUN = Arrays.asList(
            "needSampleImagesPrepared", "needShowCropHint");

    /**
     * Null until init runs, and every other method dereferences it, so a call made before init
     * throws NullPointerException.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key) {
        // A stored value always wins; without one, needShowCropHint reads true until
        // put("needShowCropHint", false) stores it, while an unlisted key such as any other flag
        // reads false.
        return preferences.getBoolean(key, TRUE_ON_FIRST_RUN.contains(key));
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public static int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public static void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    /**
     * The overloads route to the typed setters, so put and putInt write the same entry.
     */
    public static void put(String key, int value) {
        putInt(key, value);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        return preferences.getString(key, null);
    }

    public static void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
