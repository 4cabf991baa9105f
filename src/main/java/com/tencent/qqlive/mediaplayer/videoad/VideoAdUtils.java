/*
 * Bridges player data to the ads SDK: it passes the per-cid ad config to AdView and reads the
 * device's ANDROID_ID as the mid value.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.provider.Settings;

import com.tencent.ads.view.AdView;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

/**
 * Helpers between the player and the ads SDK.
 */
public class VideoAdUtils {
    private static final String TAG = "MediaPlayerMgr";
    private static final String FILE_NAME = "VideoAdUtils.java";

    /**
     * Hands the ad config of the video's cid to the ads SDK.
     */
    public static void setAdConfig(TVK_PlayerVideoInfo videoInfo) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setAdConfig, cid: " + videoInfo.getCid());
        // The config is looked up by cid on every call, so each video's cid chooses its own
        // config.
        AdView.setAdConfig(MediaPlayerConfigBak.getAdConfig(videoInfo.getCid()));
    }

    /**
     * The device's ANDROID_ID, "" when there is none.
     */
    public static String getMid(Context context) {
        String mid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // getString can return null when the setting is absent, so null becomes "".
        return mid == null ? "" : mid;
    }
}
