/*
 * Thin wrapper over one private SharedPreferences file, keeping player and ad config under fixed
 * keys and reading any other key by name. Writes use apply, so they are in memory at once and
 * reach disk in the background, and a read right after sees the new value. A missing key reads as
 * "", just like a null context, while the setters need a context and fail on null.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored config, in one SharedPreferences file. The player choice and the general
 * values are written by the host app into the same file. Reads without a context give "".
 */
public class ConfigStorage {
    private static final String PREFS_NAME = "mediaplayer_config";
    private static final String KEY_PLAYER_CONFIG = "player_config";
    private static final String KEY_AD_CONFIG = "ad_config";

    public static String getPlayerConfig(Context context) {
        return getString(context, KEY_PLAYER_CONFIG);
    }

    public static void setPlayerConfig(Context context, String config) {
        getPrefs(context).edit().putString(KEY_PLAYER_CONFIG, config).apply();
    }

    public static String getAdConfig(Context context) {
        return getString(context, KEY_AD_CONFIG);
    }

    public static void setAdConfig(Context context, String config) {
        getPrefs(context).edit().putString(KEY_AD_CONFIG, config).apply();
    }

    /**
     * Both key-named readers use the same file, so passing "player_config" or "ad_config" as the
     * key returns the stored player or ad config.
     */
    public static String getPlayerChoiceConfig(Context context, String key) {
        return getString(context, key);
    }

    public static String getGerenalConfig(Context context, String key) {
        return getString(context, key);
    }

    private static String getString(Context context, String key) {
        if (context == null) {
            return "";
        }
        return getPrefs(context).getString(key, "");
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
