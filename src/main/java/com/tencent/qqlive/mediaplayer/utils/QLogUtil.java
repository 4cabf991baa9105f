/*
 * Gates and routes log lines: each call checks the live config, then picks the android.util.Log
 * method by level band.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.util.Log;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.PlayerConfig;

/**
 * Logging through android.util.Log. Levels: 10 error, 20 warn, 40 info, 50 debug. A line is
 * printed while is_print_log is on and its level is at most log_print_level.
 */
public class QLogUtil {

    public static void printTag(String file, int line, int level, String tag, String msg) {
        if (!isLoggable(level)) {
            return;
        }
        String text = "[" + file + ":" + line + "] " + msg;
        // Bands: 10 and below is error, up to 20 warn, up to 40 info, and above that debug; e.g.
        // 30 logs as info.
        if (level <= 10) {
            Log.e(tag, text);
        } else if (level <= 20) {
            Log.w(tag, text);
        } else if (level <= 40) {
            Log.i(tag, text);
        } else {
            Log.d(tag, text);
        }
    }

    public static void e(String tag, Throwable t) {
        if (isLoggable(10)) {
            Log.e(tag, String.valueOf(t), t);
        }
    }

    public static void i(String tag, String msg) {
        if (isLoggable(40)) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    private static boolean isLoggable(int level) {
        // Read on every call, so config changes apply to the next line.
        return PlayerConfig.is_print_log.getValue() && level <= PlayerConfig.log_print_level.getValue();
    }
}
