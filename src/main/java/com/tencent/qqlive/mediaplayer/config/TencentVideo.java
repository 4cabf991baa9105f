/*
 * Static state shared across the SDK: the guid, a player config id and two public fields set by
 * the app, with the application context borrowed from TencentDownloadProxy. getStaGuid loads the
 * guid from storage on first use and caches it. setStaGuid replaces it and can also persist it.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.util.Map;

/**
 * Process-wide state of the player SDK. The application context is the download proxy's, so
 * there is one context store.
 */
public class TencentVideo {

    private static String mStaGuid = "";
    private static int mPlayerConfId = 0;

    /**
     * The upc the app was started with, handed to the play manager.
     */
    public static String mOriginalUpc = "";
    /**
     * Extra ad request parameters for free-flow users on mobile networks; null when none.
     */
    public static Map<String, String> mFreeNetFlowRequestMap = null;

    public static Context getApplicationContext() {
        return TencentDownloadProxy.getApplicationContext();
    }

    /**
     * The guid set in this process, else the one kept by VcSystemInfo.writeGuidToStorage ("" when
     * none or no context).
     */
    public static String getStaGuid() {
        // Only an empty cached value triggers a read, so while storage also yields "", every call
        // reads storage again.
        if (TextUtils.isEmpty(mStaGuid)) {
            mStaGuid = VcSystemInfo.readGuidFromStorage(getApplicationContext());
        }
        return mStaGuid;
    }

    /**
     * @param save also keep it in storage for the next process
     */
    public static void setStaGuid(String guid, boolean save) {
        // The in-memory value changes even when save is false, so this process uses the new guid
        // while storage keeps the old one for the next start.
        mStaGuid = guid;
        if (save) {
            VcSystemInfo.writeGuidToStorage(getApplicationContext(), guid);
        }
    }

    public static void setPlayerConfId(int playerConfId) {
        mPlayerConfId = playerConfId;
    }

    /**
     * Returns the configured URLs unchanged, with no query parameters added.
     */
    public static class UrlBuilder {

        public static String makeGetPlayerConfigUrl() {
            return ConfigUrl.player_config_url;
        }

        public static String makeGetAdConfigUrl() {
            return ConfigUrl.ad_config_url;
        }
    }
}
