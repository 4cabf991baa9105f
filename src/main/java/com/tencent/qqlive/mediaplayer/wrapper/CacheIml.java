/*
 * Starts caching a video ahead of playback through the video proxy, either from a vid or from a
 * plain URL. preLoadVideoById stores the request in fields and then, on a pool thread, asks for
 * on-demand or live play info. On-demand results arrive in mOnGetUrlListener.onGetUrl, which
 * readies the proxy, builds a file id and starts a clip preload. preLoadVideoByUrl does the same
 * readying step on the caller's thread and preloads the given URL, optionally into a configured
 * directory. Both paths share isDownloadInit, mCurrentServerType and mCurrentPlayId, and the
 * listener reads whatever request fields the instance holds when it runs.
 */
package com.tencent.qqlive.mediaplayer.wrapper;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.cgilogic.GetVideoInfo;
import com.tencent.qqlive.mediaplayer.cgilogic.IGetVideoInfoListener;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.live.LiveGetInfo_V5;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.qqvideoproxy.api.VideoProxyFactory;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

public class CacheIml {

	private static final String TAG = "MediaPlayerMgr";
	private static final String FILE_NAME = "CacheMgr.java";

	private TVK_IMediaPlayer.OnDownloadCallbackListener mCallbackListener;

	private TVK_UserInfo mUserInfo;
	private TVK_PlayerVideoInfo mVideoInfo;
	private String mDefinition;
	private Context mContext;

	/**
	 * True only after a proxy init call returned 0 for mCurrentServerType.
	 */
	private boolean isDownloadInit = false;
	/**
	 * Starts at the configured default, so a request that asks for the default type does not
	 * trigger a switch, only a first init.
	 */
	private int mCurrentServerType = MediaPlayerConfigBak.PlayerConfig.cache_default_service_type.getValue();
	private IPlayManager getUrlMgr = null;
	/**
	 * Holds the task id from the most recent preload started by this instance.
	 */
	private int mCurrentPlayId = 0;

	/**
	 * Receives the on-demand play info requested in preLoadVideoById; failures reach
	 * onGetUrlFailed and are dropped.
	 */
	private IGetVideoInfoListener mOnGetUrlListener = new IGetVideoInfoListener() {
		@Override
		public void onGetUrl(int playid, String data, TVK_NetVideoInfo netVideoInfo) {
			try {
				// Without play info no proxy work is done.
				if (netVideoInfo == null) {
					QLogUtil.printTag(FILE_NAME, 0,
							10, TAG, "onPlayInfoData, info is error ");
					return;
				}
				VideoInfo vinfo = (VideoInfo) netVideoInfo;
				// The "cache_servers_type" and "cache_fileduration" config entries override the
				// defaults; a cache duration of 0 means the configured default preload time is
				// used later.
				int servertype = MediaPlayerConfigBak.PlayerConfig.cache_default_service_type.getValue();
				int cacheduration = 0;
				if (mVideoInfo != null) {
					servertype = Utils.optInt(mVideoInfo.getConfigMapValue("cache_servers_type", ""),
							MediaPlayerConfigBak.PlayerConfig.cache_default_service_type.getValue());
					cacheduration = Utils.optInt(mVideoInfo.getConfigMapValue("cache_fileduration", ""), 0);
				}
				int result = 0;
				// Switches service only for a configured, nonzero type that differs. For example,
				// if the current type is A and the config gives B, an initialised A is
				// deinitialised and B initialised. If B's init fails, isDownloadInit stays false
				// and mCurrentServerType stays A. A type of 0 or the same type only triggers a
				// first init with the default.
				if (mCurrentServerType != servertype && servertype != 0) {
					if (isDownloadInit) {
						VideoProxyFactory.createVideoProxy().deinit(mCurrentServerType);
						isDownloadInit = false;
					}
					result = VideoProxyFactory.createVideoProxy().init(mContext, servertype,
							MediaPlayerConfigBak.PlayerConfig.preload_download_folder.getValue());
					// Only a result of 0 marks the proxy ready and adopts the new type.
					if (result == 0) {
						isDownloadInit = true;
						mCurrentServerType = servertype;
					}
				} else if (!isDownloadInit) {
					result = VideoProxyFactory.createVideoProxy().init(mContext,
							MediaPlayerConfigBak.PlayerConfig.cache_default_service_type.getValue(),
							MediaPlayerConfigBak.PlayerConfig.preload_download_folder.getValue());
					if (result == 0) {
						isDownloadInit = true;
						mCurrentServerType = MediaPlayerConfigBak.PlayerConfig.cache_default_service_type.getValue();
					}
				}
				// The file id is vid plus definition, e.g. vid "abc" with definition "shd" gives
				// "abc.shd". An empty definition gives "abc.msd", and missing video info gives "".
				String curDefn = vinfo.getCurDefinition().getmDefn();
				String fileId;
				if (!TextUtils.isEmpty(curDefn)) {
					fileId = mVideoInfo == null ? "" : (mVideoInfo.getVid() + "." + curDefn);
				} else {
					fileId = mVideoInfo == null ? "" : (mVideoInfo.getVid() + ".msd");
				}

				// The returned task id keys every following proxy call for this preload.
				int playDataId = VideoProxyFactory.createVideoProxy().startPreLoad(mCurrentServerType, 1, fileId, true, 0);
				// With a section list, the first clip URL is registered as clip 1; otherwise the
				// single play URL is.
				if (vinfo.getSectionList() != null) {
					VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, 1, vinfo.getClipUrl()[0], 0, 0);
				} else {
					VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, 1, vinfo.getPlayUrl(), 0, 0);
				}

				VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
				// The preload length is cacheduration when positive, else the configured
				// preload_default_time.
				VideoProxyFactory.createVideoProxy().preLoadClip(mCurrentServerType, playDataId, 1,
						cacheduration > 0 ? cacheduration :
								MediaPlayerConfigBak.PlayerConfig.preload_default_time.getValue(),
						true, 0);
				mCurrentPlayId = playDataId;
			} catch (Exception e) {
				// Any exception, such as a failed cast to VideoInfo or a missing current
				// definition, is logged and that preload is abandoned.
				QLogUtil.e(TAG, e);
			}
		}

		@Override
		public void onGetUrlFailed(int playid, int model, int what, Object info) {
		}
	};

	public CacheIml() {
	}

	/**
	 * Returns at once; the info lookup and any preload happen later on
	 * ThreadUtil.THREAD_POOL_EXECUTOR. A null videoInfo or context is logged and leaves the fields
	 * untouched.
	 */
	public void preLoadVideoById(final Context context, final TVK_UserInfo userInfo,
								 final TVK_PlayerVideoInfo videoInfo, final String definition) {
		if (videoInfo == null) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "videoinfo is null ");
			return;
		}
		if (context == null) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "context is null ");
			return;
		}
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "preLoadVideoById, id: "
						+ videoInfo.getVid() + ", type: " + videoInfo.getPlayType());

		// Stored in fields because the Runnable and the listener read these rather than the
		// parameters. A second call on the same instance before they run replaces them.
		mVideoInfo = videoInfo;
		mUserInfo = userInfo;
		mContext = context;
		mDefinition = definition;

		ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// play type 2: on-demand, 1: live
				if (2 == mVideoInfo.getPlayType()) {
					GetVideoInfo getInfo = new GetVideoInfo();
					getInfo.setOnGetUrlListener(mOnGetUrlListener);
					// The first format chosen by PlayerStrategy is passed to the request.
					// Exceptions from getPlayUrl are swallowed, so the listener may never be
					// called.
					int dlType = PlayerStrategy.getFirstTryFormatForVOD(mContext, mVideoInfo, mDefinition);
					try {
						getInfo.getPlayUrl(mContext, mUserInfo, mVideoInfo,
								mDefinition, dlType);
					} catch (Exception e) {
					}
				} else if (1 == mVideoInfo.getPlayType()) {
					// The live path passes a null listener, so mOnGetUrlListener is not involved
					// and no proxy preload is started here.
					LiveGetInfo_V5 getInfo_v5 = LiveGetInfo_V5.create(mContext);

					int liveStreamFormat = PlayerStrategy.getLiveStreamingFormat(mContext, mVideoInfo);

					getInfo_v5.preloadLiveInfo(mUserInfo, mVideoInfo.getVid(), mDefinition, liveStreamFormat, false, null);
				}
			}
		});
	}

	/**
	 * Runs synchronously and reports nothing to the caller. The file id is vid + ".msd" when a vid
	 * exists, otherwise the MD5 of the URL. Unlike the id path, the context is not checked and
	 * mUserInfo is not set.
	 */
	public void preLoadVideoByUrl(Context context, String url,
								  TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo) {
		try {
			String fileId;
			int result = 0;
			String cacheFile = "";
			mVideoInfo = videoInfo;
			mContext = context;

			if (mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.getVid())) {
				fileId = mVideoInfo.getVid() + ".msd";
			} else {
				fileId = Utils.getMd5(url);
			}
			int servertype = MediaPlayerConfigBak.PlayerConfig.cache_default_service_type.getValue();
			if (mVideoInfo != null) {
				servertype = Utils.optInt(mVideoInfo.getConfigMapValue("cache_servers_type", ""),
						MediaPlayerConfigBak.PlayerConfig.cache_default_service_type.getValue());
				// A nonempty "cache_filedir" makes init get "" as its folder and routes the
				// download into that directory below. Otherwise the configured preload folder is
				// used.
				cacheFile = mVideoInfo.getConfigMapValue("cache_filedir", "");
			}
			if (mCurrentServerType != servertype && servertype != 0) {
				// Unlike onGetUrl, the previous type is not deinitialised here before initialising
				// the new one.
				isDownloadInit = false;
				result = VideoProxyFactory.createVideoProxy().init(mContext, servertype,
						TextUtils.isEmpty(cacheFile) ? MediaPlayerConfigBak.PlayerConfig.preload_download_folder.getValue() : "");
				if (result == 0) {
					isDownloadInit = true;
					mCurrentServerType = servertype;
				}
			} else if (!isDownloadInit) {
				result = VideoProxyFactory.createVideoProxy().init(mContext,
						MediaPlayerConfigBak.PlayerConfig.cache_default_service_type.getValue(),
						MediaPlayerConfigBak.PlayerConfig.preload_download_folder.getValue());
				if (result == 0) {
					isDownloadInit = true;
					mCurrentServerType = MediaPlayerConfigBak.PlayerConfig.cache_default_service_type.getValue();
				}
			}
			// Needs a successful init. With a custom directory the save-path preload is used;
			// otherwise the clip preload below, as in onGetUrl.
			if (isDownloadInit && !TextUtils.isEmpty(cacheFile)) {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenMediaPlayerByUrl:cdnString = "
						+ url + ";vid==" + fileId);
				int duration = 0;
				long filesize = 0;
				if (mVideoInfo != null) {
					// Missing or unparsable size and duration entries become 0.
					filesize = Utils.optLong(mVideoInfo.getConfigMapValue("cache_filesize", ""), 0);
					duration = Utils.optInt(mVideoInfo.getConfigMapValue("cache_fileduration", ""), 0);
				}
				int playDataId = 0;
				if (mVideoInfo != null) {
					// The same key is read again with a different fallback. If it is missing,
					// duration is 0 but cache_duration is the default preload time.
					int cache_duration = Utils.optInt(mVideoInfo.getConfigMapValue("cache_fileduration", ""),
							MediaPlayerConfigBak.PlayerConfig.preload_default_time.getValue());
					playDataId = VideoProxyFactory.createVideoProxy().startPreLoadWithSavePathAndDuration(mCurrentServerType, url, fileId, filesize, duration,
							cacheFile, 1, cache_duration);
					VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
					mCurrentPlayId = playDataId;
				} else {
					playDataId = VideoProxyFactory.createVideoProxy().startPreLoadWithSavePath(mCurrentServerType, url, fileId, filesize, duration,
							cacheFile, 1);
					VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
					mCurrentPlayId = playDataId;
				}

			} else if (isDownloadInit) {
				// Default-directory path: a single clip with the raw URL, preloaded for the
				// configured or default duration.
				int playDataId = VideoProxyFactory.createVideoProxy().startPreLoad(mCurrentServerType, 1, fileId, true, 0);
				VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, 1, url, 0, 0);

				VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
				if (mVideoInfo != null) {
					int cache_duration = Utils.optInt(mVideoInfo.getConfigMapValue("cache_fileduration", ""),
							MediaPlayerConfigBak.PlayerConfig.preload_default_time.getValue());
					VideoProxyFactory.createVideoProxy().preLoadClip(mCurrentServerType, playDataId, 1, cache_duration, true, 0);
				} else {
					VideoProxyFactory.createVideoProxy().preLoadClip(mCurrentServerType, playDataId, 1,
							MediaPlayerConfigBak.PlayerConfig.preload_default_time.getValue(), true, 0);
				}
				mCurrentPlayId = playDataId;
			}
		} catch (Exception e) {
			// Failures are only logged; no result reaches the caller.
			QLogUtil.e(TAG, e);
		}
	}


}
