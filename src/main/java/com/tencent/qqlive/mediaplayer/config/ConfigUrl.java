/*
 * Mutable static server URLs shared by the whole process. The CGI and config code read them when
 * each request is built, so a change here affects the next request. parseHostConfig overwrites
 * only the keys present in the reply's host_config, and every failure there is only logged.
 */
package com.tencent.qqlive.mediaplayer.config;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import org.json.JSONObject;

/**
 * Server addresses. All start empty: the app (or a test) sets them, and the player config reply
 * may replace them through its "host_config" object.
 */
public class ConfigUrl {
    private static final String FILE_NAME = "ConfigUrl.java";
    private static final String TAG = "MediaPlayerMgr";

    public static String player_config_url = "", ad_config_url = "",
            check_time_url = "", vinfo_url = "", live_info_url = "";

    /**
     * Takes each of the fields above whose name is a key of the reply's "host_config" object. A
     * reply without that object changes nothing.
     */
    public static void parseHostConfig(String reply) {
        try {
            // Text that is not a JSON object throws here and is only logged. A host_config that is
            // not an object reads as null and is ignored.
            JSONObject hostConfig = new JSONObject(reply).optJSONObject("host_config");
            if (hostConfig == null) {
                return;
            }
            // Each optString falls back to the current value, so absent keys keep what was set
            // before, and one reply can change any subset of the five URLs.
            player_config_url = hostConfig.optString("player_config_url", player_config_url);
            ad_config_url = hostConfig.optString("ad_config_url", ad_config_url);
            check_time_url = hostConfig.optString("check_time_url", check_time_url);
            vinfo_url = hostConfig.optString("vinfo_url", vinfo_url);
            live_info_url = hostConfig.optString("live_info_url", live_info_url);
        } catch (Exception e) {
            QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "parseHostConfig, " + e.toString());
        }
    }
}
