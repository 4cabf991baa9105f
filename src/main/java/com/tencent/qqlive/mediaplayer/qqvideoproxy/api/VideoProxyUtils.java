/*
 * Static helpers that connect the player to the local caching video proxy returned by
 * VideoProxyFactory. They initialise the proxy for a server type and check whether a vid is on
 * disk. They also register a play task and turn it into a local play URL, report progress, pass on
 * player and network state, and stop the task. All methods share three static fields:
 * isDownloadInit, mCurrentServerType and playDataId, the id of the task from the latest start
 * call. The expected order is an init (initVideoProxy or the lazy init inside the URL builders),
 * then a URL builder that sets playDataId, then setPlayState or getDownloadPercent while playing,
 * and finally stopProxy or removeCallBack. Most public entry points do nothing unless
 * PlayerConfig.is_shouq is true.
 */
package com.tencent.qqlive.mediaplayer.qqvideoproxy.api;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.mediaplayer.api.TVK_IDownloadMgr.ICallBackListener;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.PlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.DefinitionUtils;
import com.tencent.qqlive.mediaplayer.logic.ReportTime;
import com.tencent.qqlive.mediaplayer.utils.FileSystem;
import com.tencent.qqlive.mediaplayer.utils.LocalCache;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import java.io.File;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoProxyUtils {
	private static final String FILE_NAME = "VideoProxyUtils.java";
	private static final String TAG = "MediaPlayerMgr";
	
	
	/**
	 * True only after an init call returned 0 and the callback listener was registered. It is
	 * cleared by removeCallBack or just before a re-init for another server type. Most proxy calls
	 * below are skipped while it is false.
	 */
	public static boolean isDownloadInit = false;
	/**
	 * Server type the proxy was last initialised for. It starts at the configured default, so the
	 * type-switch checks compare against the default even before any init has run.
	 */
	public static int mCurrentServerType = PlayerConfig.cache_default_service_type.getValue();
	/**
	 * Id of the most recent play task: -1 before any start, and 0 after stopProxy. Each start call
	 * overwrites it, so getDownloadPercent, setPlayState and stopProxy always act on the task
	 * started last.
	 */
	private static int playDataId = -1;
	
	public static void initVideoProxy(Context mContext, ICallBackListener mDownloadCallback){
		// Eager init with the default server type and the preload folder under the app's cache
		// directory. On failure (cacheDir null, init result other than 0, or an exception)
		// isDownloadInit stays false, and the URL builders later retry the init lazily.
		if (PlayerConfig.is_shouq.getValue()) {
			try {
				File cacheDir = FileSystem.getProperCacheDirectory(mContext, PlayerConfig.preload_download_folder.getValue()); // 缓存文件存放的路径
				if (cacheDir != null) {
					String procPath = cacheDir.getAbsolutePath();
					int iSucc = VideoProxyFactory.createVideoProxy().init(mContext, PlayerConfig.cache_default_service_type.getValue(), procPath);
					if (iSucc == 0) {
						isDownloadInit = true;
						mCurrentServerType = PlayerConfig.cache_default_service_type.getValue();
						// The listener is registered only after a successful init, and under the
						// same server type that was just stored.
						VideoProxyFactory.createVideoProxy().setCallBackListener(mCurrentServerType, mDownloadCallback);
					}
				} else {
					QLogUtil.printTag("VideoProxyFactory.java", 0, 10, TAG, "cacheDir error ,is null");
				}
			} catch (Exception e) {
				QLogUtil.e(TAG, e);
			}
		}
	}
	
	/**
	 * @return 0 if not cached, 1 if partly cached, 2 if fully cached
	 */
	public static int isVideoCached(Context mContext, String mUrl, TVK_UserInfo mUserInfo,
			TVK_PlayerVideoInfo mVideoInfo, String mDefn) {
		QLogUtil.printTag("VideoProxyFactory.java", 0, 40, TAG, "isVideoCached ");
		// Result codes follow the javadoc; every early exit and every exception leaves the value
		// at 0.
		int mCacheState = 0;
		try {
			if (isDownloadInit) {
				// The file id has to match the id used when the task was started. For example, vid
				// "abc" with definition "shd" gives "abc.shd", and with no definition gives
				// "abc.msd". With no vid it is the MD5 of the URL; with neither vid nor URL the
				// method returns 0.
				String fileId = "";
				if (mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.getVid())) {
					if (!TextUtils.isEmpty(mDefn)) {
						fileId = mVideoInfo.getVid() + "." + mDefn;
					} else {
						fileId = mVideoInfo.getVid() + ".msd";
					}
				} else if (!TextUtils.isEmpty(mUrl)) {
					fileId = Utils.getMd5(mUrl);
				} else {
					return mCacheState;
				}
				// The task's server type comes from the "cache_servers_type" config entry, and the
				// configured default is used when there is no videoInfo or the entry gives nothing
				// usable.
				int mServerType = Utils.optInt(mVideoInfo != null ? mVideoInfo.getConfigMapValue("cache_servers_type", "") : "", PlayerConfig.cache_default_service_type.getValue());
				// Both checks use clip index 1. A complete clip gives 2; otherwise any bytes
				// already on disk give 1.
				if (VideoProxyFactory.createVideoProxy().isClipCompleteOnDisk(mServerType, fileId, 1)) {
					mCacheState = 2;
				} else if (VideoProxyFactory.createVideoProxy().getClipFileSizeOnDisk(mServerType, fileId, 1) > 0) {
					mCacheState = 1;
				}
			}
		} catch (Exception e) {
			QLogUtil.printTag("VideoProxyFactory.java", 0, 10, TAG, e.toString());
		}
		return mCacheState;
	}
	
	public static boolean isCgiCached(Context mContext, TVK_UserInfo mUserInfo,
			TVK_PlayerVideoInfo mVideoInfo, String mDefn) {
		// Looks up a cached CGI result under the key "Vod_<vid>_<defn>", so vid "abc" with defn
		// "hd" gives "Vod_abc_hd". A null videoInfo, or a cached entry that is not a VideoInfo,
		// throws inside the try and ends as false.
		if (PlayerConfig.is_use_cgi_cache_for_vod.getValue()) {
			try {
				LocalCache mLocalCache = LocalCache.get(mContext);
				VideoInfo mObject = (VideoInfo) mLocalCache.getAsObject("Vod_" + mVideoInfo.getVid() + "_" + mDefn);
				if (mObject != null) {
					QLogUtil.printTag("VideoProxyFactory.java", 0, 40, TAG, "isCgiCached, have local cache ");
					return true;
				}
					
			} catch (Exception e) {
				QLogUtil.printTag("VideoProxyFactory.java", 0, 40, TAG, "isCgiCached, local cache : " + e.toString());
			}
		}
		return false;
	}
	
	private String getProxyUrl(String mUrl, VideoInfo mVinfo) {
		return null;
	}
	
	public static String getPrePlayUrl(Context mContext, TVK_PlayerVideoInfo videoInfo, String defn) {
		// An empty string means no local URL; it is returned in every case where no fully cached
		// clip is found.
		String mPlayUrl = "";
		// Only the two cache play modes are considered, and a null videoInfo is excluded before
		// any vid lookup.
		if (PlayerConfig.is_shouq.getValue() && videoInfo != null
				&& (videoInfo.getConfigMapValue("playmode", "").equals("cache_video")
						|| videoInfo.getConfigMapValue("playmode", "").equals("cache_extend_video"))) {
			try {
				String fileId = "";
				if (!TextUtils.isEmpty(defn)) {
					fileId = videoInfo.getVid() + "." + defn;
				} else {
					fileId = videoInfo.getVid() + ".msd";
				}
				// This method checks neither isDownloadInit nor the server type in the config map;
				// it always uses the configured default type and preload URL.
				if (VideoProxyFactory.createVideoProxy().isClipCompleteOnDisk(PlayerConfig.cache_default_service_type.getValue(), fileId, 1)) {
					// Starting the task replaces playDataId, and the local MP4 URL built for it is
					// returned at once.
					playDataId = VideoProxyFactory.createVideoProxy().startPlay(PlayerConfig.cache_default_service_type.getValue(), PlayerConfig.preload_default_url.getValue(), 1, fileId, 0, 0);
					return VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
				} else {
					// The fallback runs only when the network is unavailable. It tries each
					// default definition in list order and plays the first one whose clip is fully
					// on disk. While online, a missing clip of the requested definition simply
					// gives "".
					if (!VcSystemInfo.isNetworkAvailable(mContext) && DefinitionUtils.getDefaultDefList() != null && DefinitionUtils.getDefaultDefList().size() > 0) {
						for (int i = 0; i < DefinitionUtils.getDefaultDefList().size(); i++) {
							fileId = videoInfo.getVid() + "." + DefinitionUtils.getDefaultDefList().get(i);
							if (VideoProxyFactory.createVideoProxy().isClipCompleteOnDisk(PlayerConfig.cache_default_service_type.getValue(), fileId, 1)) {
								playDataId = VideoProxyFactory.createVideoProxy().startPlay(PlayerConfig.cache_default_service_type.getValue(), PlayerConfig.preload_default_url.getValue(), 1, fileId, 0, 0);
								return VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
							}
						}
					}
				}
			} catch (Throwable e) {
				QLogUtil.e(TAG, e);
			}
		}
		return mPlayUrl;
	}

	
	public static int getDownloadPercent(Context context, TVK_PlayerVideoInfo videoInfo) {
		
		int percent = 0;
		
		if (!PlayerConfig.is_shouq.getValue()) {
			return percent;
		}
		
		
		try {
			// Progress is reported only for cache_extend_video with play type 4, and only after
			// init. A null videoInfo throws here and ends as 0.
			if ("cache_extend_video".equalsIgnoreCase(videoInfo.getConfigMapValue("playmode", ""))
			&& videoInfo.getPlayType() == 4) {
				
				if (isDownloadInit) {
					//获取当前进入及总大小
					long current = VideoProxyFactory.createVideoProxy().getCurrentOffset(playDataId);
					long total = VideoProxyFactory.createVideoProxy().getTotalOffset(playDataId);
					// A total of 0 or less would make the division fail or give nonsense, so 0 is
					// returned instead.
					if (total <= 0) {
						QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
								"getBufferPercent, proxy error, current: " + current + " total:" + total);
						return 0;
					}
					// The multiplication is done in long before the cast. For example, current
					// 2,500,000 and total 10,000,000 give 250,000,000 / 10,000,000 = 25.
					percent = (int) (current * 100 / total);
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
							"getBufferPercent, mCachePercent:" + percent + " current: " + current + " total:" + total);
					// Any result outside 0 to 100, such as current ahead of total, is reported as
					// 0.
					if (percent < 0 || percent > 100) {
						percent = 0;
						return percent;
					}
				    return percent;
				}
			}
		} catch (Exception e) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, e.toString());
		}
		return percent;
	}

	public static String getProxyThirdPartUrl(Context context, TVK_PlayerVideoInfo videoInfo, String lastUrl, String[] backUrl, ICallBackListener callBack) {
		String mProxyUrl = "";
		
		if (!PlayerConfig.is_shouq.getValue()) {
			return mProxyUrl;
		}
			
		try {
			boolean mDirectUrl = false;
			if (videoInfo != null && videoInfo.getConfigMapValue("playmode", "").equals("yunbo")) {
				mDirectUrl = true;
			}
			if (!TextUtils.isEmpty(lastUrl) && lastUrl.contains("127.0.0.1")) {
				mDirectUrl = true;
			}
			if(videoInfo == null){
				// A null videoInfo is replaced with an empty one, so the config lookups and getVid
				// calls below have an object to call.
				videoInfo = new TVK_PlayerVideoInfo();
			}
			// Play types 4 and 1 and direct URLs skip the proxy, and the method returns "".
			if (videoInfo != null && videoInfo.getPlayType() != 4
					&& videoInfo.getPlayType() != 1
					&& !mDirectUrl) { // 云播不走本地http
						int serversType = PlayerConfig.cache_default_service_type.getValue();
						String cachefile = "";
						// The custom cache folder and server type are used only when both entries
						// are set. Otherwise the default type is kept and cachefile stays empty.
						if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getConfigMapValue("cache_filedir", ""))
								&& !TextUtils.isEmpty(videoInfo.getConfigMapValue("cache_servers_type", ""))) {
							cachefile = videoInfo.getConfigMapValue("cache_filedir", "");
							serversType = Utils.optInt(videoInfo.getConfigMapValue("cache_servers_type", ""),
									PlayerConfig.cache_default_service_type.getValue());
						}
						QLogUtil.printTag(FILE_NAME, // 文件
								0, // 行数
								40, // 等级
								TAG, // 标签
								"OpenMediaPlayerByUrl:serversType = " + serversType + ";cachefile==" + cachefile + ";current=" + mCurrentServerType);
						// Re-init happens only when the requested type differs and a cache folder
						// was given. The old listener is removed first, and init gets an empty
						// path here, unlike the cachefile path used by getProxyUrl.
						if (mCurrentServerType != serversType && !TextUtils.isEmpty(cachefile)) {
							if (isDownloadInit) {
								VideoProxyFactory.createVideoProxy().removeCallBackListener(mCurrentServerType);
								isDownloadInit = false;
							}
							QLogUtil.printTag(FILE_NAME, // 文件
									0, // 行数
									40, // 等级
									TAG, // 标签
									"OpenMediaPlayerByUrl:serversType = " + serversType + ";cachefile==" + cachefile);
							int iSucc = VideoProxyFactory.createVideoProxy().init(context, serversType, "");
							if (iSucc == 0) {
								isDownloadInit = true;
								mCurrentServerType = serversType;
								VideoProxyFactory.createVideoProxy().setCallBackListener(mCurrentServerType, callBack);
							}
						} else if (!isDownloadInit) {
							// Lazy init with the default type and preload folder, the same steps
							// as initVideoProxy.
							File cacheDir = FileSystem.getProperCacheDirectory(context, PlayerConfig.preload_download_folder.getValue()); // 缓存文件存放的路径
							if (cacheDir != null) {
								String procPath = cacheDir.getAbsolutePath();
								int iSucc = VideoProxyFactory.createVideoProxy().init(context, PlayerConfig.cache_default_service_type.getValue(), procPath);
								if (iSucc == 0) {
									isDownloadInit = true;
									mCurrentServerType = PlayerConfig.cache_default_service_type.getValue();
									VideoProxyFactory.createVideoProxy().setCallBackListener(mCurrentServerType, callBack);
								}
							}
						}
						QLogUtil.printTag(FILE_NAME, // 文件
								0, // 行数
								40, // 等级
								TAG, // 标签
								"OpenMediaPlayerByUrl vid = " + videoInfo.getVid() + "isDownloadInit" + isDownloadInit);
						// The extended-cache case saves the download into the caller's cache
						// folder, using the bare vid as file id.
						if (isDownloadInit && !TextUtils.isEmpty(cachefile)
								&& videoInfo.getConfigMapValue("playmode", "").equals("cache_extend_video")
								&& !TextUtils.isEmpty(videoInfo.getVid())) {
							String fileId = videoInfo.getVid();
							String cdnString = lastUrl;
							// Builds a ";"-separated CDN list that starts with lastUrl and appends
							// backUrl from index 1. For example, lastUrl "u0" with backUrl
							// ["u0","u1","u2"] gives "u0;u1;u2".
							if(backUrl != null){
								for (int i = 1; i < backUrl.length; i++) {
									cdnString = cdnString + ";" + backUrl[i];
								}
							}
							QLogUtil.printTag(FILE_NAME, // 文件
									0, // 行数
									40, // 等级
									TAG, // 标签
									"OpenMediaPlayerByUrl:cdnString = " + cdnString + ";vid==" + fileId);
							// Duration and size come from the config map, and default to 0 when
							// absent.
							int duration = Utils.optInt(videoInfo.getConfigMapValue("cache_fileduration", ""), 0);
							long fileSize = Utils.optLong(videoInfo.getConfigMapValue("cache_filesize", ""), 0);
							playDataId = VideoProxyFactory.createVideoProxy().startPlayWithSavePath(
									mCurrentServerType, cdnString, fileId,  fileSize, duration, cachefile, 1);
							// State 6 is set just after every task start in this file, before the
							// URL is built.
							VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
							return VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
						} else if (isDownloadInit) {
							String fileId = "";
							if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getVid())) {
								fileId = videoInfo.getVid() + ".msd";
							} else {
								fileId = Utils.getMd5(lastUrl);
							}
							playDataId = VideoProxyFactory.createVideoProxy().startPlay(mCurrentServerType, 1, fileId, true, 0);
							VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
							String cdnString = lastUrl;
							if(backUrl != null){
								for (int i = 1; i < backUrl.length; i++) {
									cdnString = cdnString + ";" + backUrl[i];
								}
							}
							int duration = Utils.optInt(videoInfo.getConfigMapValue("cache_fileduration", ""), 0);
							long fileSize = Utils.optLong(videoInfo.getConfigMapValue("cache_filesize", ""), 0);
							VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, 1, cdnString, fileSize, duration);
							return VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
						} else {
							// Without a successful init the method falls through and returns "",
							// so the original URL is only logged. Exceptions above are swallowed
							// and also give "".
							QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OpenMediaPlayerByUrl: by original url == " + lastUrl);
						}
					}
		} catch (Exception e) {
		}
		return mProxyUrl;
	}

	public static void stopProxy(TVK_PlayerVideoInfo videoInfo) {
		
		if (!PlayerConfig.is_shouq.getValue()) {
			return;
		}
		
		// Since && binds tighter than ||, this stops the task when the proxy is initialised and
		// videoInfo is set, or when the play mode is cache_video even without init. The second
		// case covers tasks that getPrePlayUrl starts without checking isDownloadInit.
		if (isDownloadInit && videoInfo != null
				|| videoInfo != null && videoInfo.getConfigMapValue("playmode", "").equals("cache_video")) {
			try {
				VideoProxyFactory.createVideoProxy().stopPlay(mCurrentServerType, playDataId);
				// Resetting to 0 stops the other helpers from later acting on the stopped task.
				// isDownloadInit is left unchanged.
				playDataId = 0;
			} catch (Throwable e) {
				QLogUtil.e(TAG, e);
			}
		}
	}

	public static void setPlayState(TVK_PlayerVideoInfo videoInfo, int state) {
		
		if (!PlayerConfig.is_shouq.getValue()) {
			return;
		}
		
		
		// State changes are passed on only for cache_extend_video and only after init. Proxy
		// exceptions are ignored.
		if (videoInfo != null
				&& videoInfo.getConfigMapValue("playmode", "").equals("cache_extend_video")) {
			try {
				if (isDownloadInit) {
					VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, state);
				}
			} catch (Exception e) {

			}
		}
	
	}

	public static void removeCallBack() {
		
		if (!PlayerConfig.is_shouq.getValue()) {
			return;
		}
		
		try {
			// Clears isDownloadInit but keeps mCurrentServerType, so the next URL builder re-inits
			// through the "!isDownloadInit" branch, or through the type-switch branch if a
			// different type is requested.
			if (isDownloadInit) {
				VideoProxyFactory.createVideoProxy().removeCallBackListener(mCurrentServerType);
				isDownloadInit = false;
			}
		} catch (Exception e) {

		}
	}

	public static String getProxyUrl(Context context, TVK_PlayerVideoInfo videoInfo, VideoInfo vinfo, String url, ICallBackListener callBack) {
		String mProxyUrl = "";
		// When is_shouq is false the result is "", not the input URL.
		if (PlayerConfig.is_shouq.getValue()) { // 手q
			try {
				// 初始化philive_cache所用的信息
				int serversType = PlayerConfig.cache_default_service_type.getValue();
				String cachefile = "";
				// The server type and cache folder are chosen as in getProxyThirdPartUrl: both
				// entries must be present.
				if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getConfigMapValue("cache_filedir", ""))
						&& !TextUtils.isEmpty(videoInfo.getConfigMapValue("cache_servers_type", ""))) {
					cachefile = videoInfo.getConfigMapValue("cache_filedir", "");
					serversType = Utils.optInt(videoInfo.getConfigMapValue("cache_servers_type", ""),
							PlayerConfig.cache_default_service_type.getValue());
				}
				
				// Unlike the third-party path, this re-inits whenever the type differs, passing
				// cachefile as the path even when it is empty.
				if (mCurrentServerType != serversType) {
					if (isDownloadInit) {
						VideoProxyFactory.createVideoProxy().removeCallBackListener(mCurrentServerType);
						isDownloadInit = false;
					}
					int iSucc = VideoProxyFactory.createVideoProxy().init(
							context, serversType, cachefile);
					if (iSucc == 0) {
						isDownloadInit = true;
						mCurrentServerType = serversType;
						VideoProxyFactory.createVideoProxy().setCallBackListener(mCurrentServerType, callBack);
					}
				} else if (!isDownloadInit) {
					File cacheDir = FileSystem.getProperCacheDirectory(context, PlayerConfig.preload_download_folder.getValue()); // 缓存文件存放的路径
					if (cacheDir != null) {
						String procPath = cacheDir.getAbsolutePath();
						int iSucc = VideoProxyFactory.createVideoProxy().init(context, PlayerConfig.cache_default_service_type.getValue(), procPath);
						if (iSucc == 0) {
							isDownloadInit = true;
							mCurrentServerType = PlayerConfig.cache_default_service_type.getValue();
							VideoProxyFactory.createVideoProxy().setCallBackListener(mCurrentServerType, callBack);
						}
					}
				}
				// Without init the input URL is returned unchanged by the assignment after the
				// try.
				if (isDownloadInit) {			
					long fileSize = 0L;
					String curDefn = "";
					String fileId = "";
					int playTimeLen = 0;
					if (vinfo != null) {
						if (vinfo.getCurDefinition() != null
								&& !TextUtils.isEmpty(vinfo.getCurDefinition().getmDefn())) {
							curDefn = vinfo.getCurDefinition().getmDefn();
						}
						fileSize = vinfo.getFileSize();
						playTimeLen = vinfo.getDuration();
					}
					// The file id uses the definition the CGI returned, so vid "abc" with
					// definition "fhd" gives "abc.fhd", and no definition gives "abc.msd". A null
					// videoInfo leaves it "".
					if (videoInfo != null) {
						if (!TextUtils.isEmpty(curDefn)) {
							fileId = videoInfo.getVid() + "." + curDefn;
						} else {
							fileId = videoInfo.getVid() + ".msd";
						}
					}
					// 判断使用哪一个proxy --- vid
					if (videoInfo != null 
							&& (videoInfo.getConfigMapValue("playmode", "").equals("cache_video") || videoInfo.getConfigMapValue("playmode", "").equals("cache_extend_video"))
							&& !TextUtils.isEmpty(url) && !url.contains("<?xml")) {
						if (videoInfo != null && videoInfo.getConfigMapValue("keep_last_frame", "").equalsIgnoreCase("true")) {
							playDataId = VideoProxyFactory.createVideoProxy().startPlay(mCurrentServerType, 1,
									fileId, true, 0);
							VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
							VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, 1, url,
									fileSize, playTimeLen);
							url = VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
						} else {
							playDataId = VideoProxyFactory.createVideoProxy().startPlay(mCurrentServerType, 1,
									fileId, true, 0);
							VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
							VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, 1, url,
									fileSize, playTimeLen);
							url = VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
						}
					} else if (vinfo != null && vinfo.getSectionList() != null 
							&& vinfo.getSectionList().size() > 0) {
						playDataId = VideoProxyFactory.createVideoProxy().startPlay(mCurrentServerType, 1,
								fileId, true, 0);
						VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
						// 分段的cgi
						for (int i = 0; i < vinfo.getClipUrl().length; i++) {
							VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, i + 1,
									vinfo.getClipUrl()[i], vinfo.getSectionList().get(i).getSize(), (int) vinfo.getSectionList().get(i).getDuration());
						}
						// 直接生成一个clipmp4  ---> 给外面 
						StringBuffer urlString = new StringBuffer();
						urlString.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
						urlString.append("<CLIPMP4><VERSION>2</VERSION><CLIPSINFO>");
						for (int i = 0; i < vinfo.getClipUrl().length; i++) {
							urlString.append("<CLIPINFO>");
							urlString.append("<DURATION>");
							// The section duration is multiplied by 1,000,000 and truncated, so
							// 12.5 becomes 12500000.
							urlString.append(String.valueOf((long) (vinfo.getSectionList().get(i).getDuration() * 1000.0 * 1000.0)));
							urlString.append("</DURATION>");
							urlString.append("<CLIPSIZE>");
							urlString.append(String.valueOf(vinfo.getSectionList().get(i).getSize()));
							urlString.append("</CLIPSIZE>");
							urlString.append("<URL>");
							urlString.append("<![CDATA[" + VideoProxyFactory.createVideoProxy().buildClipPlayURL(playDataId, i + 1) +  "]]>");
							urlString.append("</URL>");
							urlString.append("</CLIPINFO>");
						}
						urlString.append("</CLIPSINFO></CLIPMP4>");
						url = urlString.toString();
					} else {
						// A URL that is already an XML clip list is returned as is, without
						// starting a task.
						if (!TextUtils.isEmpty(url) && url.contains("<?xml")) {
							return url;
						}
						// 默认的cgi走这里
						playDataId = VideoProxyFactory.createVideoProxy().startPlay(mCurrentServerType, 1,
								fileId, true, 0);
						VideoProxyFactory.createVideoProxy().setPlayerState(mCurrentServerType, playDataId, 6);
						VideoProxyFactory.createVideoProxy().setClipInfo(playDataId, 1, url,
								fileSize, playTimeLen);
						url = VideoProxyFactory.createVideoProxy().buildPlayURLMp4(playDataId);
					}
				}
			} catch (Throwable e) {
				QLogUtil.e(TAG, e);
			}
			// On an exception this may be either the original URL or a URL already rewritten
			// before the failure.
			mProxyUrl = url;
		}
		return mProxyUrl;
	}


	/**
	 * 与下载相关的解析下载告警的xml，获取上报所需信息
	 */
	public static Properties parseDownloadXmlDetail(ReportTime mReportTime,
			String mDownloadCallbackStr) {
		// The callback string is parsed as JSON. Each key present is copied into mReportTime,
		// which must not be null because only JSONException is caught.
		Properties mTimeProperties = new Properties();
		try {
			// An empty string or invalid JSON skips the copy, but the properties are still built
			// from the values mReportTime already holds.
			if (!TextUtils.isEmpty(mDownloadCallbackStr)) {
				JSONObject mDownloadJsonObject = new JSONObject(mDownloadCallbackStr);
				if (mDownloadJsonObject.has("httpRedirectCostMs")) {
					mReportTime.setmHttpRedirectTimeMs(mDownloadJsonObject.optLong("httpRedirectCostMs"));
				}
				if (mDownloadJsonObject.has("httpDNSCostMs")) {
					mReportTime.setmHttpDNSTimeMs(mDownloadJsonObject.optLong("httpDNSCostMs"));
				}
				if (mDownloadJsonObject.has("httpFirstRecvCostMs")) {
					mReportTime.setmHttpFirstRecvTimeMs(mDownloadJsonObject.optLong("httpFirstRecvCostMs"));
				}
				if (mDownloadJsonObject.has("errorCode")) {
					mReportTime.setmErrorCode(mDownloadJsonObject.optInt("errorCode"));
				}
				if (mDownloadJsonObject.has("httpConnectCostMs")) {
					mReportTime.setmConnectTimeMs(mDownloadJsonObject.optLong("httpConnectCostMs"));
				}
				if (mDownloadJsonObject.has("speedKBS")) {
					mReportTime.setmDownloadSpeed(mDownloadJsonObject.optInt("speedKBS"));
				}
			}
		} catch (JSONException e) {
			QLogUtil.e(TAG, e);
		}
		// Seven timing values are exported, including three that this method never sets. errorCode
		// and speedKBS are stored in mReportTime but not added here.
		mTimeProperties.put("vidtourlMS",
				String.valueOf(mReportTime.getmVidtoUrlTime()));
		mTimeProperties.put("getmp4headerMS",
				String.valueOf(mReportTime.getmGetMp4HeaderTime()));
		mTimeProperties.put("cacheframeMS",
				String.valueOf(mReportTime.getmPrePareFrameTime()));
		mTimeProperties.put("httpredirectMS",
				String.valueOf(mReportTime.getmHttpRedirectTimeMs()));
		mTimeProperties.put("httpfirstrecvMS",
				String.valueOf(mReportTime.getmHttpFirstRecvTimeMs()));
		mTimeProperties.put("httpconnectMS",
				String.valueOf(mReportTime.getmConnectTimeMs()));
		mTimeProperties.put("httpdnsMS",
				String.valueOf(mReportTime.getmHttpDNSTimeMs()));
		return mTimeProperties;
	}


	public static void setNetState(int netType){
		// Unlike the other setters this is not gated by is_shouq, only by a successful init. Proxy
		// exceptions are ignored.
		if (isDownloadInit) {
			try{
			VideoProxyFactory.createVideoProxy().setNetWorkState(netType);
			} catch (Exception e){
				
			}
		}
	}

}
