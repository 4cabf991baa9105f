/*
 * Implements TVK_ICacheMgr by forwarding to two back ends. Task-based preload by vid and stop by
 * task id go to the play manager from FactoryManager. Preload by vid or URL without a task id,
 * stopping all preloads of a service type, and disk cache checks go to the video proxy, partly
 * through CacheIml. No state is held, and the constructor's context is ignored.
 */
package com.tencent.qqlive.mediaplayer.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_ICacheMgr;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerUtils;
import com.tencent.qqlive.mediaplayer.qqvideoproxy.api.VideoProxyFactory;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;

public class CacheMgr implements TVK_ICacheMgr {

	private static final String TAG = "MediaPlayerMgr";
	private static final String FILE_NAME = "CacheMgr.java";

	public CacheMgr(Context context) {
	}

	/**
	 * Returns the task id from setNextVid, or -1 when no play manager exists. videoInfo has its
	 * HEVC level and request params prepared first and is dereferenced when a play manager exists.
	 */
	@Override
	public int preLoadVideoById(Context context, TVK_UserInfo userInfo,
								TVK_PlayerVideoInfo videoInfo, String def, boolean isNewFirst, long startPos,
								long endPos) {
		PlayerUtils.dealHevcLv(videoInfo, def, false);

		PlayerUtils.dealRequestParams(videoInfo);
		int taskId = -1;

		if (FactoryManager.getPlayManager() != null) {
			FactoryManager.getPlayManager().setUpc(TencentVideo.mOriginalUpc);
			// The hot-video flag is true when config "play_window" equals "hot_video" ignoring
			// case.
			taskId = FactoryManager.getPlayManager().setNextVid(context, videoInfo.getVid(), def, videoInfo.isNeedCharge(), isNewFirst,
					"hot_video".equalsIgnoreCase(videoInfo.getConfigMapValue("play_window", "")), startPos, endPos,
					videoInfo.getExtraRequestParamsMap(), null);
		}
		return taskId;
	}

	@Override
	public void stopPreloadById(int playid) {
		if (FactoryManager.getPlayManager() != null) {
			FactoryManager.getPlayManager().stopPlay(playid);
		}
	}

	/**
	 * Each call uses a fresh CacheIml, so the proxy init runs again per call and any earlier
	 * instance's state is not reused. A null videoInfo returns without work.
	 */
	@Override
	public void preLoadVideoById(Context context, TVK_UserInfo userInfo,
								 TVK_PlayerVideoInfo videoInfo, String definition) {
		CacheIml cacheIml = null;
		if (videoInfo != null) {
			cacheIml = new CacheIml();
		} else {
			return;
		}
		cacheIml.preLoadVideoById(context, userInfo, videoInfo, definition);
	}

	@Override
	public void preLoadVideoByUrl(Context context, String url,
								  TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo) {
		// A null videoInfo is allowed here; CacheIml then derives the file id from the URL.
		new CacheIml().preLoadVideoByUrl(context, url, userInfo, videoInfo);
	}

	@Override
	public void stopCacheData(int serviceType) {
		try {
			// Any exception while stopping is swallowed.
			VideoProxyFactory.createVideoProxy().stopAllPreLoad(serviceType);
		} catch (Exception e) {
		}
	}

	@Override
	public int isVideoCached(Context mContext, String url, TVK_UserInfo mUserInfo, TVK_PlayerVideoInfo mVideoInfo, String mDefn) {
		try {
			String fileId;
			if (mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.getVid())) {
				if (!TextUtils.isEmpty(mDefn)) {
					fileId = mVideoInfo.getVid() + "." + mDefn;
				} else {
					fileId = mVideoInfo.getVid() + ".msd";
				}
			} else {
				if (TextUtils.isEmpty(url)) {
					return 0;
				}
				fileId = Utils.getMd5(url);
			}
			// Stays 0 without video info; any value of 0 or below falls back to the configured
			// default type in both proxy calls.
			int serversType = 0;
			if (mVideoInfo != null) {
				serversType = Utils.optInt(mVideoInfo.getConfigMapValue("cache_servers_type", ""),
						MediaPlayerConfigBak.PlayerConfig.cache_default_service_type.getValue());
			}
			if (VideoProxyFactory.createVideoProxy().isClipCompleteOnDisk(serversType > 0 ? serversType :
							MediaPlayerConfigBak.PlayerConfig.cache_default_service_type.getValue(),
					fileId, 1)) {
				return 2;
			} else {
				if (VideoProxyFactory.createVideoProxy().getClipFileSizeOnDisk(serversType > 0 ? serversType :
						MediaPlayerConfigBak.PlayerConfig.cache_default_service_type.getValue(), fileId, 1) > 0) {
					return 1;
				}
			}
		} catch (Exception e) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, e.toString());
			return 0;
		}
		return 0;
	}
}
