/*
 * Answers device questions for the player: definition and decoding levels, cores, CPU
 * architecture, IMEI, network state, the local strategy file and a stored guid. Levels share one
 * scale from 12 to 32 in steps of 4. A definition is within the device's reach when its level is
 * at most the device level, and Utils.defLevelCompare ranks definitions by subtraction. Decoding
 * levels prefer a positive config override and otherwise follow the core count. Apart from the
 * level table, results are computed on each call.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.PlayerConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Device facts. Device and definition levels share one scale, the table below: a device level is
 * the highest definition the device can decode.
 */
public class VcSystemInfo {
    private static final String FILE_NAME = "VcSystemInfo.java";
    private static final String TAG = "MediaPlayerMgr";

    private static final int LEVEL_MSD = 12;
    private static final int LEVEL_SD = 16;
    private static final int LEVEL_HD = 20;
    private static final int LEVEL_SHD = 24;
    private static final int LEVEL_FHD = 28;
    private static final int LEVEL_UHD = 32;

    /**
     * Keys are lower case and getDefnLevel lowers its input to match; "mp4" shares the hd level,
     * as DefinitionUtils ranks it.
     */
    private static final Map<String, Integer> DEFN_LEVELS = new HashMap<String, Integer>();

    static {
        DEFN_LEVELS.put("msd", LEVEL_MSD);
        DEFN_LEVELS.put("sd", LEVEL_SD);
        DEFN_LEVELS.put("hd", LEVEL_HD);
        DEFN_LEVELS.put("mp4", LEVEL_HD);
        DEFN_LEVELS.put("shd", LEVEL_SHD);
        DEFN_LEVELS.put("fhd", LEVEL_FHD);
        DEFN_LEVELS.put("uhd", LEVEL_UHD);
    }

    private static final String STRATEGY_FILE = "player_strategy.json";
    private static final String PREFS_NAME = "mediaplayer_sys_info";
    private static final String KEY_GUID = "guid";

    /**
     * The definition's level (ignoring case); 0 for an unknown or null definition.
     */
    public static int getDefnLevel(String def) {
        // Locale.US keeps the lowering the same whatever the device locale.
        Integer level = def == null ? null : DEFN_LEVELS.get(def.toLowerCase(Locale.US));
        return level == null ? 0 : level;
    }

    /**
     * Soft AVC decoding level: vod_device_level when set (> 0), else by cores: 8+ shd, 4+ hd,
     * 2+ sd, else msd.
     */
    public static int getPlayerLevel() {
        // Any positive override wins as is, even one that is not on the table.
        if (PlayerConfig.vod_device_level.getValue() > 0) {
            return PlayerConfig.vod_device_level.getValue();
        }
        // E.g. 6 cores gives 20 (hd), and 1 core gives 12 (msd).
        int cores = getNumCores();
        if (cores >= 8) {
            return LEVEL_SHD;
        } else if (cores >= 4) {
            return LEVEL_HD;
        } else if (cores >= 2) {
            return LEVEL_SD;
        }
        return LEVEL_MSD;
    }

    /**
     * Soft HEVC decoding level: hevclv when set (> 0), else one step below the AVC one by cores:
     * 8+ hd, 4+ sd, 2+ msd, else 0 (none).
     */
    public static int getPlayerHevcLevel() {
        if (PlayerConfig.hevclv.getValue() > 0) {
            return PlayerConfig.hevclv.getValue();
        }
        // E.g. 6 cores gives 16 (sd); with one core the result is 0, which PlayerUtils.dealHevcLv
        // then sends as hevclv.
        int cores = getNumCores();
        if (cores >= 8) {
            return LEVEL_HD;
        } else if (cores >= 4) {
            return LEVEL_SD;
        } else if (cores >= 2) {
            return LEVEL_MSD;
        }
        return 0;
    }

    public static int getNumCores() {
        // Counts the processors available to the runtime now, which can be fewer than the chip
        // has.
        return Runtime.getRuntime().availableProcessors();
    }

    public static String getCpuArchitecture() {
        return System.getProperty("os.arch", "");
    }

    /**
     * "" without READ_PHONE_STATE, or when the system refuses or has none.
     */
    public static String getDeviceIMEI(Context context) {
        // Checked first so that apps without the permission never reach getDeviceId.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network can be active yet not connected, so both conditions are required.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkTypeMobile(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // False on Wi-Fi and other types even when connected.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * The local player strategy, the text of "player_strategy.json" in the files directory; ""
     * when there is none or it can't be read.
     */
    public static String readPlayerStrategy(Context context) {
        File file = new File(context.getFilesDir(), STRATEGY_FILE);
        // A missing file, or a directory of that name, returns without logging; only read errors
        // are logged.
        if (!file.isFile()) {
            return "";
        }
        try {
            // Reads the whole file and decodes it as UTF-8.
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (Exception e) {
            QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "readPlayerStrategy, " + e.toString());
            return "";
        }
    }

    /**
     * Keeps the guid for later processes. Without a context nothing is kept (the player config is
     * still applied then).
     */
    public static void writeGuidToStorage(Context context, String guid) {
        if (context == null) {
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk later, so a read in
        // the same process sees the guid straight away.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_GUID, guid).apply();
    }

    /**
     * The guid writeGuidToStorage kept; "" when none or no context. Read by TencentVideo.getStaGuid.
     */
    public static String readGuidFromStorage(Context context) {
        if (context == null) {
            return "";
        }
        // Uses the same file name and key as writeGuidToStorage; changing one means changing both.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_GUID, "");
    }
}
