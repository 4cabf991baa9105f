/*
 * Preload contract. The id-based preload with start and end positions returns a play id that
 * stopPreloadById takes, while the other two preloads return nothing. isVideoCached takes a URL
 * together with video info and a definition.
 */
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

public interface TVK_ICacheMgr {

	int preLoadVideoById(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String def,
			boolean isNewFirst, long startPos, long endPos);

	void stopPreloadById(int playid);

	void preLoadVideoById(Context context, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String definition);

	void preLoadVideoByUrl(Context context, String url, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo);

	void stopCacheData(int serviceType);

	/**
	 * @return 0 if not cached, 1 if partly cached, 2 if fully cached
	 */
	int isVideoCached(Context context, String url, TVK_UserInfo userInfo, TVK_PlayerVideoInfo videoInfo, String defn);
}
