/*
 * Builds the CGI query for one on-demand video, fetches it with HttpApi on the calling thread,
 * turns the JSON reply into a VideoInfo and reports to the listener set beforehand. Each call
 * takes a new play id from a static counter shared by all instances. Three exits go to
 * onGetUrlFailed and end the call: a thrown request, an em other than 0, and an unreadable reply.
 * On success the VideoInfo may first be stored in LocalCache, then onGetUrl gets it along with the
 * raw reply text. With no listener set, the work still runs and the result is dropped.
 */
package com.tencent.qqlive.mediaplayer.cgilogic;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.ConfigUrl;
import com.tencent.qqlive.mediaplayer.config.HttpApi;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.PlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.LocalCache;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Asks the video-info CGI (ConfigUrl.vinfo_url) for an on-demand video, on the calling thread.
 * Query: vid, defn, format (the download type asked for), guid, platform, sdtfrom and the video's
 * extra request params. Reply, a JSON object:
 * <pre>
 * { "em": 0, "msg": "",                    em other than 0 is a server error, msg its text
 *   "defn": "shd", "acodec": 0, "vcodec": 0, the definition served and its codecs
 *   "url": "http://...",                    the play URL
 *   "clips": [ { "url": "...", "size": 1024, "duration": 12.5 } ],  absent or empty: not split
 *   "filesize": 1024, "duration": 60, "dltype": 1 }               bytes, seconds, download type
 * </pre>
 */
public class GetVideoInfo {
	private static final String FILE_NAME = "GetVideoInfo.java";
	private static final String TAG = "MediaPlayerMgr";

	/** what for a request that failed and for a reply that could not be read */
	private static final int ERROR_REQUEST = -1;
	private static final int ERROR_PARSE = -2;

	/**
	 * Static, so ids increase across every GetVideoInfo in the process; the first request gets 1.
	 */
	private static final AtomicInteger sRequestId = new AtomicInteger(0);

	private IGetVideoInfoListener mListener;

	public void setOnGetUrlListener(IGetVideoInfoListener listener) {
		mListener = listener;
	}

	/**
	 * Requests the video and answers the listener with onGetUrl, or onGetUrlFailed on an error.
	 * The play id passed to the listener numbers the requests.
	 */
	public void getPlayUrl(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String def,
			int dlType) {
		// The id is taken before the request, so a failed request also uses up a number.
		int playId = sRequestId.incrementAndGet();
		String reply;
		try {
			// Starts from the configured base URL, and if that already carries a query, addParam
			// continues with '&'. An empty vinfo_url yields a URL with no protocol, which new URL
			// rejects, landing in the catch below as ERROR_REQUEST.
			StringBuilder url = new StringBuilder(ConfigUrl.vinfo_url);
			HttpApi.addParam(url, "vid", videoInfo.getVid());
			HttpApi.addParam(url, "defn", def);
			HttpApi.addParam(url, "format", String.valueOf(dlType));
			HttpApi.addParam(url, "guid", TencentVideo.getStaGuid());
			HttpApi.addParam(url, "platform", PlayerStrategy.getPlatform());
			HttpApi.addParam(url, "sdtfrom", PlayerStrategy.getSdtfrom());
			// Extra params are appended last without a duplicate check, so a key such as vid here
			// is sent twice.
			Map<String, String> extra = videoInfo.getExtraRequestParamsMap();
			if (extra != null) {
				for (Map.Entry<String, String> entry : extra.entrySet()) {
					HttpApi.addParam(url, entry.getKey(), entry.getValue());
				}
			}
			// Blocks until the body arrives or socket_timeout expires. A status other than 200
			// throws and is reported as ERROR_REQUEST.
			reply = HttpApi.fetchTextFromUrl(playId, url.toString());
		} catch (Exception e) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getPlayUrl, request failed: " + e.toString());
			notifyFailed(playId, ERROR_REQUEST, e.toString());
			return;
		}

		VideoInfo info = new VideoInfo();
		try {
			JSONObject json = new JSONObject(reply);
			// A missing em counts as success. Otherwise em itself is passed to the listener as
			// what.
			int em = json.optInt("em", 0);
			if (em != 0) {
				QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getPlayUrl, server error: " + em);
				notifyFailed(playId, em, json.optString("msg", ""));
				return;
			}
			// Missing fields fall back to empty or zero, so a reply of just {} still succeeds with
			// an empty play URL.
			info.setCurDefinition(new VideoInfo.DefnInfo(json.optString("defn", ""), json.optInt("acodec", 0),
					json.optInt("vcodec", 0)));
			info.setPlayUrl(json.optString("url", ""));
			info.setFileSize(json.optLong("filesize", 0));
			info.setDuration(json.optInt("duration", 0));
			info.setDownloadType(json.optInt("dltype", 0));
			// optJSONArray gives null both when clips is absent and when it is not an array. In
			// either case, as with an empty array, the section list is left unset.
			JSONArray clips = json.optJSONArray("clips");
			if (clips != null && clips.length() > 0) {
				List<VideoInfo.Section> sections = new ArrayList<VideoInfo.Section>();
				for (int i = 0; i < clips.length(); i++) {
					// A clip without url throws here, which fails the whole request as
					// ERROR_PARSE. A missing size or duration defaults to 0.
					JSONObject clip = clips.getJSONObject(i);
					sections.add(new VideoInfo.Section(clip.getString("url"), clip.optLong("size", 0),
							clip.optDouble("duration", 0)));
				}
				info.setSectionList(sections);
			}
		} catch (Exception e) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "getPlayUrl, bad reply: " + e.toString());
			notifyFailed(playId, ERROR_PARSE, e.toString());
			return;
		}

		// The key is the one VideoProxyUtils.isCgiCached reads.
		if (PlayerConfig.is_use_cgi_cache_for_vod.getValue()) {
			// For example, vid v0001 with def hd is stored as Vod_v0001_hd. The entry holds the
			// parsed VideoInfo rather than the reply text, for cgi_cache_save_time_for_vod.
			LocalCache.get(context).put("Vod_" + videoInfo.getVid() + "_" + def, info,
					PlayerConfig.cgi_cache_save_time_for_vod.getValue());
		}
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "getPlayUrl, vid: " + videoInfo.getVid() + ", defn: "
				+ info.getCurDefinition().getmDefn());
		// Called last and outside both try blocks, so an exception thrown by the listener reaches
		// the caller instead of becoming onGetUrlFailed.
		if (mListener != null) {
			mListener.onGetUrl(playId, reply, info);
		}
	}

	private void notifyFailed(int playId, int what, String info) {
		if (mListener != null) {
			// Every failure is attributed to PlayerStrategy.MODEL_TYPE_PLAYER as the module.
			mListener.onGetUrlFailed(playId, PlayerStrategy.MODEL_TYPE_PLAYER, what, info);
		}
	}
}
