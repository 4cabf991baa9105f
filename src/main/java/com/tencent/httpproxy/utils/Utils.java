/*
 * Static helpers shared by the proxy. They hold the IUtils and IAppUtils callbacks and provide a
 * logger that routes either to IUtils or to QLogUtil. They also build and split record IDs, parse
 * numbers with fallback defaults, and decode UTF-8. printTag reads mUtils, which
 * TencentDownloadProxy sets through setUtils.
 */
package com.tencent.httpproxy.utils;

import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.DownloadProxy;
import com.tencent.httpproxy.api.IAppUtils;
import com.tencent.httpproxy.api.IUtils;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

public class Utils {

    private static final String FILE_NAME = "Utils.java";
    private final static String TAG = "downloadProxy";
    private final static int REQUEST_DRM_SUCCESS = 1;
    private final static int REQUEST_DRM_FAILED = 0;
    private static IUtils mUtils = null;
    public static boolean isQQlive = true;
    private static IAppUtils mAppUtils = null;

    /**
     * Null is ignored, so once a callback is set it cannot be cleared through this method;
     * setAppUtils behaves the same way.
     */
    public static void setUtils(IUtils utils){
        if (utils != null) {
            mUtils = utils;
        }
    }

    public static IUtils getUtils(){
        return mUtils;
    }

    public static IAppUtils getAppUtils() {
        return mAppUtils;
    }

    public static void setAppUtils(IAppUtils appUtils) {
        if (appUtils != null) {
            mAppUtils = appUtils;
        }
    }

    /**
     * A null or empty message is dropped, and an empty file path or tag gets a default name.
     */
    public static void printTag(String strFilePath, int nLine, int nLevel,String strTag,String strMsg){
        if(TextUtils.isEmpty(strMsg)){
            return;
        }
        if(TextUtils.isEmpty(strFilePath)){
            strFilePath = "proxy_default_name";
        }

        if(TextUtils.isEmpty(strTag)){
            strTag = "proxy_default_tag";
        }

        // With no IUtils set, or when DownloadProxy.isTv is true, the message goes to
        // printLog_default at Log.INFO whatever nLevel was passed, so error calls log as info on
        // that route.
        if (mUtils != null && !DownloadProxy.isTv) {
            mUtils.printLog(strFilePath, nLine, nLevel, strTag, strMsg);
        } else {
            try{
                printLog_default(strFilePath, Log.INFO, strTag, strMsg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void printLog_default(String strFilePath, int nLevel,String strTag,String strMsg){
        // Maps Android levels to QLogUtil levels: DEBUG to 50, INFO to 40, WARN to 20, ERROR to
        // 10; any other level, such as VERBOSE, logs nothing.
        switch(nLevel){
            case Log.DEBUG:
                QLogUtil.printTag(strFilePath, 0, 50, strTag, strMsg);
                break;
            case Log.INFO:
                QLogUtil.printTag(strFilePath, 0, 40, strTag, strMsg);
                break;
            case Log.WARN:
                QLogUtil.printTag(strFilePath, 0, 20, strTag, strMsg);
                break;
            case Log.ERROR:
                QLogUtil.printTag(strFilePath, 0, 10, strTag, strMsg);
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when either part is empty; vid "v1" with format "mp4" gives "v1.mp4".
     */
    public static String makeRecordID(String vid, String format) {
        String recordID = null;

        if (!TextUtils.isEmpty(vid) && !TextUtils.isEmpty(format)) {
            recordID =  String.format("%s.%s", vid, format);
        }

        return recordID;
    }

    public static String[] getVidAndFormat(String recordID) {
        String[] results = null;

        if (!TextUtils.isEmpty(recordID)) {
            // Splits on every dot, so "v1.mp4" gives {"v1", "mp4"} but "a.b.mp4" gives three
            // parts; null or empty input returns null.
            results = recordID.split("[.]");
        }

        return results;
    }

    public static void getRecordLicense(String recordId, String token, String vid){

    }

    /**
     * Null or empty input returns the default silently, while unparsable text such as "12a" or an
     * out-of-range value such as "2147483648" logs the exception and also returns the default.
     */
    public static int optInt(String str, int defaultValue) {
        int ret = defaultValue;
        try {
            if (!TextUtils.isEmpty(str)) {
                ret = Integer.parseInt(str);
            }
        } catch (NumberFormatException e) {
            Utils.printTag(FILE_NAME,0, Log.ERROR, TAG, e.toString());
        }
        return ret;
    }

    public static float optFloat(String str, float defaultValue) {
        float ret = defaultValue;
        try {
            if (!TextUtils.isEmpty(str)) {
                // Float.parseFloat also accepts forms such as "1e3" and "NaN", which parse instead
                // of falling back.
                ret = Float.parseFloat(str);
            }
        } catch (NumberFormatException e) {
            Utils.printTag(FILE_NAME,0, Log.ERROR, TAG, e.toString());
        }
        return ret;
    }

    public static long optLong(String str, long defaultValue) {
        long ret = defaultValue;
        try {
            if (!TextUtils.isEmpty(str)) {
                // Text beyond the long range, such as "9223372036854775808", throws
                // NumberFormatException and yields the default.
                ret = Long.parseLong(str);
            }
        } catch (NumberFormatException e) {
            Utils.printTag(FILE_NAME,0, Log.ERROR, TAG, e.toString());
        }
        return ret;
    }

    public static double optDouble(String str, double defaultValue) {
        double ret = defaultValue;
        try {
            if (!TextUtils.isEmpty(str)) {
                ret = Double.parseDouble(str);
            }
        } catch (NumberFormatException e) {
            Utils.printTag(FILE_NAME,0, Log.ERROR, TAG, e.toString());
        }
        return ret;
    }

    /**
     * Returns "" for null input or a decode failure; a failure is only printed.
     */
    public static String byteArrayToString(byte[] src){
        String str = "";

        if (null != src) {
            try {
                str = new String(src, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return str;
    }



}
