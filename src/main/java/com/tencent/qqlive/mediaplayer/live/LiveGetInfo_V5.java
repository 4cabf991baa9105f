/*
 * Instances are made only through create and keep the context for LocalCache. preloadLiveInfo
 * builds the live CGI query and fetches it blocking. On em 0 it caches a LiveProgInfo holding only
 * the suggested stream. Every failure ends in a log line and leaves the cache untouched: a bad
 * URL, a network error, a non-200 status, unreadable JSON or a server error. Nothing is returned,
 * so callers learn the result only by reading the cache.
 */
package com.tencent.qqlive.mediaplayer.live;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.ConfigUrl;
import com.tencent.qqlive.mediaplayer.config.HttpApi;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.PlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.LocalCache;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import org.json.JSONObject;

/**
 * Asks the live-info CGI (ConfigUrl.live_info_url) for a live programme, on the calling thread.
 * Query: vid, defn, stream (the format asked for: 0 auto, 1 flv, 2 hls), guid, platform, sdtfrom.
 * Reply, a JSON object: { "em": 0, "msg": "", "stream": 2 }, em other than 0 being a server error
 * and stream the format the server suggests.
 */
public class LiveGetInfo_V5 {
	private static final String FILE_NAME = "LiveGetInfo_V5.java";
	private static final String TAG = "MediaPlayerMgr";

	private Context mContext;

	private LiveGetInfo_V5(Context context) {
		mContext = context;
	}

	public static LiveGetInfo_V5 create(Context context) {
		return new LiveGetInfo_V5(context);
	}

	/**
	 * Requests the programme and keeps it in LocalCache as "Live_&lt;vid&gt;_&lt;def&gt;" for
	 * cgi_cache_save_time_for_live seconds. A failure is logged. The flag and the last argument
	 * are taken for the caller's form and not used here.
	 */
	public void preloadLiveInfo(TVK_UserInfo userInfo, String vid, String def, int fmt, boolean flag,
			Object extra) {
		try {
			// As in GetVideoInfo, an empty live_info_url gives a URL without protocol, which is
			// rejected and only logged.
			StringBuilder url = new StringBuilder(ConfigUrl.live_info_url);
			HttpApi.addParam(url, "vid", vid);
			HttpApi.addParam(url, "defn", def);
			HttpApi.addParam(url, "stream", String.valueOf(fmt));
			HttpApi.addParam(url, "guid", TencentVideo.getStaGuid());
			HttpApi.addParam(url, "platform", PlayerStrategy.getPlatform());
			HttpApi.addParam(url, "sdtfrom", PlayerStrategy.getSdtfrom());
			// The id 0 only tags HttpApi's log line. A body that is not a JSON object throws and
			// lands in the catch.
			JSONObject json = new JSONObject(HttpApi.fetchTextFromUrl(0, url.toString()));
			int em = json.optInt("em", 0);
			if (em != 0) {
				QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "preloadLiveInfo, server error: " + em + " "
						+ json.optString("msg", ""));
				return;
			}
			LiveProgInfo info = new LiveProgInfo();
			// A reply without stream caches 0.
			info.setStream(json.optInt("stream", 0));
			// For example, vid 101 and def hd are stored under Live_101_hd, for
			// cgi_cache_save_time_for_live.
			LocalCache.get(mContext).put("Live_" + vid + "_" + def, info,
					PlayerConfig.cgi_cache_save_time_for_live.getValue());
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "preloadLiveInfo, cached vid: " + vid + ", stream: "
					+ info.getStream());
		} catch (Exception e) {
			// This catch-all also covers any failure inside LocalCache, so the caller never sees
			// an exception.
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "preloadLiveInfo failed: " + e.toString());
		}
	}
}
