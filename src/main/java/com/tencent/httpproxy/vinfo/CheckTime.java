/*
 * Lazy singleton whose executeRequest does a blocking GET of the check-time URL. It stores the
 * server time, the rand key and the local elapsed time at arrival into
 * MediaPlayerConfigBak.PreFetchedParams. All three are written only after both values have parsed,
 * so a reply missing either key leaves the previous trio intact.
 */
package com.tencent.httpproxy.vinfo;

import android.os.SystemClock;
import android.util.Log;

import com.tencent.httpproxy.utils.Utils;
import com.tencent.qqlive.mediaplayer.config.ConfigUrl;
import com.tencent.qqlive.mediaplayer.config.HttpApi;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;

import org.json.JSONObject;

/**
 * Fetches the server time and rand key into MediaPlayerConfigBak.PreFetchedParams.
 */
public class CheckTime {
    private static final String FILE_NAME = "CheckTime.java";
    private static final String TAG = "DownloadProxy";
    private static final int REQUEST_ID = 100;
    private static CheckTime mInstance = null;

    public static synchronized CheckTime getInstance() {
        if (mInstance == null) {
            mInstance = new CheckTime();
        }
        return mInstance;
    }

    /**
     * Blocking GET of ConfigUrl.check_time_url; a failure is only logged and leaves
     * PreFetchedParams as it was.
     */
    public void executeRequest() {
        try {
            String result = HttpApi.fetchTextFromUrl(REQUEST_ID, ConfigUrl.check_time_url);
            // Reply: {"t": server time (long), "rand": rand key (string)}
            JSONObject json = new JSONObject(result);
            long serverTime = json.getLong("t");
            String randKey = json.getString("rand");

            MediaPlayerConfigBak.PreFetchedParams.sServerTime = serverTime;
            MediaPlayerConfigBak.PreFetchedParams.sRandKey = randKey;
            // Taken right after the reply so that it pairs with sServerTime. elapsedRealtime
            // counts from boot and is not moved by changes to the wall clock.
            MediaPlayerConfigBak.PreFetchedParams.sElapsedRealTime = SystemClock.elapsedRealtime();
            Utils.printTag(FILE_NAME, 0, Log.INFO, TAG, "check time done, server time: " + serverTime);
        } catch (Exception e) {
            // Every exception lands here, including a JSON error for a missing "t" or "rand", so
            // the caller never sees a failure.
            Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "check time failed: " + e.toString());
        }
    }
}
