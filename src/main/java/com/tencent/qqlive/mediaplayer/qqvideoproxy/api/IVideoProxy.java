/*
 * Contract of the video proxy. init prepares a service type's folder. A play started by file id
 * gets its clips through setClipInfo, while one started by URL carries its clip already. The play
 * URL then comes from buildClipPlayURL or buildPlayURLMp4, and stopPlay ends the downloads. Play
 * ids tie these calls together, while fileId and clipNo name the files on disk.
 */
package com.tencent.qqlive.mediaplayer.qqvideoproxy.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.api.TVK_IDownloadMgr.ICallBackListener;

/**
 * The video proxy: downloads clips into a cache folder and gives play URLs for them. Each service
 * type has its own folder and listener. A clip is kept as "&lt;folder&gt;/&lt;fileId&gt;.&lt;clipNo&gt;".
 */
public interface IVideoProxy {

	/**
	 * @param path the cache folder: an absolute path, else a folder of that name in the cache dir,
	 *             "" for the default folder
	 * @return 0 on success
	 */
	int init(Context context, int serviceType, String path);

	/**
	 * Pairs with init for the same service type.
	 */
	void deinit(int serviceType);

	void setCallBackListener(int serviceType, ICallBackListener listener);

	void removeCallBackListener(int serviceType);

	void setNetWorkState(int netType);

	/** @return a new play id for the file id; its clips come by setClipInfo */
	int startPlay(int serviceType, int clipCount, String fileId, boolean flag, int reserved);

	/** @return a new play id with clip clipNo at url */
	int startPlay(int serviceType, String url, int clipNo, String fileId, long fileSize, int duration);

	/** Like startPlay, and downloads the clip into savePath at once. */
	int startPlayWithSavePath(int serviceType, String url, String fileId, long fileSize, int duration,
			String savePath, int clipNo);

	/**
	 * Takes the same arguments as the file-id form of startPlay.
	 */
	int startPreLoad(int serviceType, int clipCount, String fileId, boolean flag, int reserved);

	/** Starts downloading the whole clip into savePath. */
	int startPreLoadWithSavePath(int serviceType, String url, String fileId, long fileSize, int duration,
			String savePath, int clipNo);

	/** Starts downloading the first seconds of the clip into savePath. */
	int startPreLoadWithSavePathAndDuration(int serviceType, String url, String fileId, long fileSize,
			int duration, String savePath, int clipNo, int seconds);

	/**
	 * @param url the clip's URL, backups after it separated by ";"
	 * @param size bytes, 0 when unknown
	 * @param duration seconds, 0 when unknown
	 */
	void setClipInfo(int playId, int clipNo, String url, long size, int duration);

	/** Starts downloading the first seconds of the clip into the play's folder. */
	void preLoadClip(int serviceType, int playId, int clipNo, int seconds, boolean flag, int reserved);

	void setPlayerState(int serviceType, int playId, int state);

	/** Ends the play's downloads. */
	void stopPlay(int serviceType, int playId);

	void stopAllPreLoad(int serviceType);

	/**
	 * Keyed by file id and clip number rather than play id, so it can be asked before any play
	 * starts.
	 */
	boolean isClipCompleteOnDisk(int serviceType, String fileId, int clipNo);

	long getClipFileSizeOnDisk(int serviceType, String fileId, int clipNo);

	/** @return bytes of the play's clips on disk */
	long getCurrentOffset(int playId);

	/** @return bytes of the play's clips in all, 0 when unknown */
	long getTotalOffset(int playId);

	/** @return the local file's URI when clip 1 is complete on disk, else its source URL */
	String buildPlayURLMp4(int playId);

	/** @return the local file's URI when the clip is complete on disk, else its source URL */
	String buildClipPlayURL(int playId, int clipNo);
}
