/*
 * Reads and writes string values in the app's default SharedPreferences by key. A missing key
 * reads as the empty string, and writes use commit, which blocks until the value is stored.
 */
package com.lordador.qiqi_todo.utils;

import android.preference.PreferenceManager;

import com.lordador.qiqi_todo.MyApp;

public class SpHelper {

    public static String getKey(String key) {
        return PreferenceManager.getDefaultSharedPreferences
                (MyApp.getInstance().ctx).getString(key, "");
    }

    public static void setKey(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance().ctx).edit().putString(key, value).commit();
    }

}
