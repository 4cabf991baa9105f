/*
 * Writes string values into a TVK_PlayerVideoInfo's extra request map for the video info request.
 * These are the HEVC level allowed for playback or download, and the encryption version from the
 * player config.
 */
package com.tencent.qqlive.mediaplayer.logic;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.PlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

/**
 * Fills the extra request params that the video info request sends.
 */
public class PlayerUtils {
	private static final String FILE_NAME = "PlayerUtils.java";
	private static final String TAG = "MediaPlayerMgr";

	/**
	 * Puts "hevclv", the HEVC level allowed for this request: 0 when is_use_hevc is off, else
	 * download_hevclv (download) or the player HEVC level (playback, which already takes hevclv
	 * when set); download_hevclv 0 falls back to the player HEVC level too.
	 */
	public static void dealHevcLv(TVK_PlayerVideoInfo videoInfo, String def, boolean isDownload) {
		int hevcLv = 0;
		if (PlayerConfig.is_use_hevc.getValue()) {
			// Example: with is_use_hevc on, hevclv 0 and 8 cores, this gives 20; a download with
			// download_hevclv 28 then sends 28, and playback sends 20.
			hevcLv = VcSystemInfo.getPlayerHevcLevel();
			if (isDownload && PlayerConfig.download_hevclv.getValue() > 0) {
				hevcLv = PlayerConfig.download_hevclv.getValue();
			}
		}
		// Always put, so a request with HEVC off carries "0" rather than no hevclv at all.
		videoInfo.addExtraRequestParamsMap("hevclv", String.valueOf(hevcLv));
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "dealHevcLv, def: " + def + ", download: " + isDownload + ", hevclv: " + hevcLv);
	}

	/**
	 * Puts the request values the player config sets, under the config field names ("encrypt_ver").
	 */
	public static void dealRequestParams(TVK_PlayerVideoInfo videoInfo) {
		videoInfo.addExtraRequestParamsMap("encrypt_ver", String.valueOf(PlayerConfig.encrypt_ver.getValue()));
	}
}
