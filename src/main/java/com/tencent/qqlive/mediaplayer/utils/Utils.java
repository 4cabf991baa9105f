/*
 * Small helpers: number parsing handed to the httpproxy utilities, MD5 hex for cache file names,
 * definition ranking, finding a view's activity, and sending Handler messages.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.view.View;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    public static int optInt(String str, int defaultValue) {
        return com.tencent.httpproxy.utils.Utils.optInt(str, defaultValue);
    }

    public static long optLong(String str, long defaultValue) {
        return com.tencent.httpproxy.utils.Utils.optLong(str, defaultValue);
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes, e.g. "" gives "d41d8cd98f00b204e9800998ecf8427e".
     */
    public static String getMd5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps negative bytes at two digits: byte -1 gives "ff", not "ffffffff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    /**
     * Ranks two definitions by VcSystemInfo.getDefnLevel (msd < sd < hd = mp4 < shd < fhd < uhd,
     * unknown lowest): above 0 when def1 is higher, 0 when equal, below 0 when lower.
     */
    public static int defLevelCompare(String def1, String def2) {
        // E.g. ("fhd", "hd") gives 28 - 20 = 8, and ("mp4", "hd") gives 0.
        return VcSystemInfo.getDefnLevel(def1) - VcSystemInfo.getDefnLevel(def2);
    }

    /**
     * The activity the view's context wraps, or null.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        // Unwraps wrapper contexts one layer at a time and stops with null once the base is no
        // longer a ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
        // obtainMessage takes the Message from the shared pool and targets it at this handler.
        handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
    }
}
