/*
 * Decides which playback engines to try, and in what order, for one video, and answers the
 * device-capability questions that decision needs. getPlayerTryList is the entry point. It checks,
 * in turn, app overrides from the video info's config map, special codec streams, HEVC rules in
 * hevcPlayerTryList, and then either getPlayerTryListForTV or inline phone rules, with
 * PlayerConfig server settings deciding most branches. Capability probes (self-player crash
 * blacklist, hardware-decode blacklist, E-AC3 and AVC codec scans, a system audio-effect property)
 * cache their answer in static fields on first use, so each answer holds for the life of the
 * process. isEnabledHWDec rewrites persisted crash counters on every call, and the self-player
 * crash check does so once per process. Smaller helpers map config and server values to stream
 * formats and definitions, and build version, channel and error-code strings.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.auth.AppKeyManager;
import com.tencent.qqlive.mediaplayer.config.ConfigStorage;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.PlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.player.self.HWUtils;
import com.tencent.qqlive.mediaplayer.playernative.PlayerNativeWrapper;
import com.tencent.qqlive.mediaplayer.utils.LocalCache;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * All members are static and all state lives in static fields, so every caller in the process
 * shares the same caches and flags.
 */
public class PlayerStrategy {
	private static final String FILE_NAME = "PlayerStrategy.java";
	public static final boolean SDK_VERSION = true;
	public static boolean IS_USE_OWN_MIDAD_COUNTDOWN = true;
	/**
	 * Dotted four-part version string; getPlayerVersion replaces its third part with the channel
	 * id when it builds the reported version.
	 */
	private static final String PLAYER_CORE_VERSION = "V5.9.000.3500";
	// one example: "V5.4.053.2000"
	public static final String SDK_PLATFROM_TV_CHANGHONG ="210603";
	/**
	 * Public and mutable; getPlayerTryList reads it on each call to choose the TV paths (forced
	 * list, special stream, TV selection) instead of the phone path.
	 */
	public static boolean IS_TV = true;
	/**
	 * Set by the selection code to a short tag such as "SelfPlayerNotAvailable", "ForceSysByApp"
	 * or "ForceSysByServer". The phone path of getPlayerTryList clears it first, but
	 * hevcPlayerTryList only sets it in some branches and never clears it, so an earlier value can
	 * remain.
	 */
	public static String getPlayerListReason = "";

	// 播放MP4
	public static final int DOWN_TYPE_MP4 = 1;

	// 播放5分钟切片资源
	public static final int DOWN_TYPE_5MIN = 3;

	public static final int MODEL_TYPE_PLAYER = 100;

	public static final int MODEL_TYPE_DOWNLOAD = 200;

	private final static String TAG = "MediaPlayerMgr";
	
	/**
	 * Tri-state cache: -1 not yet computed, 0 not blacklisted, 1 blacklisted. Only
	 * isBlackListForSelfPlayerByCrash moves it off -1, and nothing resets it within the process.
	 */
	private static int isInBlackListForSelfPlayer = -1;
	/**
	 * Same tri-state scheme as the self-player flag, filled in by isBlackListForHardwareDec on its
	 * first call.
	 */
	private static int isInBlackListForHardwareDec = -1;
	/**
	 * SharedPreferences key for the number of hardware-decode crashes counted by isEnabledHWDec.
	 */
	public final static String HA_CRASH_COUNT = "ha_crash_count";
	/**
	 * SharedPreferences key for the countdown that keeps hardware decoding off after a crash;
	 * isEnabledHWDec lowers it by one per call and lets it go negative.
	 */
	public final static String HA_TURN_OFF_COUNT = "ha_turn_off_count";
	

	/**
	 * Cached result of getPlayerVersion; reused only while sIsGotChannelId is true.
	 */
	private static String sPlayerVersion;
	/**
	 * Written by getPlayerChannelId: true only when a real channel id was returned instead of the
	 * "000" placeholder.
	 */
	private static boolean sIsGotChannelId = false;
	private static int hATotalErr = -1;

	/**
	 * SharedPreferences key for the user's hardware-decode switch; isEnabledHWDec sets it to false
	 * for good after too many crashes.
	 */
	public static final String HARDWARE_ACCELERATE_STATE = "hardware_accelerate_state";

	/**
	 * SharedPreferences key read by isEnabledHWDec as "a crash just happened"; it is cleared after
	 * being counted.
	 */
	public static final String HARDWARE_ACCELERATE_CRASH = "hardware_accelerate_crash";
	
	private static final String HARDWARE_TOTAL_ERR_COUNT = "hardware_total_err_count";

	/**
	 * Set once isDDPlusSupported has probed; isDDPlusSupported_V2 writes sIsDDPSup without
	 * touching this flag.
	 */
	private static boolean sIsDDPInit = false;
	// indicate support for Dolby-Digital-Plus, actually for eac3
	private static boolean sIsDDPSup = false;
	
	/**
	 * Set once isDolbyDSSupported has read the system property, whether or not the read succeeded.
	 */
	private static boolean sIsDDSInit = false;
	// indicate support for dolby audio effects
	private static boolean sIsDDSSup = false;

	/**
	 * Public cache flag for isMediaCodecSupported; it is reset to false when the codec scan
	 * throws, so the next call probes again.
	 */
	public static boolean mIsMediaCodecChecked = false;
	public static boolean mIsMediaCodecSupported = false;

	/**
	 * Built lazily by getFirstTryBackPlayerList and then reused, even when it ends up empty.
	 */
	private static ArrayList<Integer> firstTryBackPlayerList = null;

	// player ids: 1 = system player, 2 = self player, 3 = self player with soft decoding
	private static ArrayList<Integer> hevcPlayerTryList(boolean isTV, Context ctx, TVK_PlayerVideoInfo vInfo, String currDef, int hevclv)
	{
		// On TV, entries are produced only when hevclv is at least 16, so lower levels return an
		// empty list. Off TV, an unavailable self player gives system-only retries; otherwise the
		// app's player_forcetype wins, then server hevc_player, then a comparison of decoder
		// levels against the definition.
		ArrayList<Integer> playerList = new ArrayList<Integer>();
		if (isTV) {
			if (hevclv >= 16) {
				playerList.clear();
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
								"currDef:" + currDef + ", self soft hd:" + PlayerConfig.self_soft_hevc_definition.getValue()
								+ ", is_use_hevc:" + PlayerConfig.is_use_hevc.getValue() + ", hevc level:"
								+ VcSystemInfo.getPlayerHevcLevel() + ", selfavailable:" + isSelfPlayerAvailable(ctx)
								+ " , hevclv:" + hevclv + ", hevc config player:" + PlayerConfig.hevc_player.getValue());
				int playerID = -1;
				
				// Server hevc_player maps "system", "self" and "self_soft" to 1, 2 and 3 (any
				// case); any other value leaves -1 so the level-based rules below decide.
				if ("system".equalsIgnoreCase(PlayerConfig.hevc_player.getValue())) {
					playerID = 1;
				} else if ("self".equalsIgnoreCase(PlayerConfig.hevc_player.getValue())) {
					playerID = 2;
				} else if ("self_soft".equalsIgnoreCase(PlayerConfig.hevc_player.getValue())) {
					playerID = 3;
				}
				
				// A configured player is listed twice, so the retry uses the same engine; for
				// example hevc_player "self" gives [2, 2] before the soft fallback check below.
				if (playerID != -1)
				{
					playerList.add(playerID);
					playerList.add(playerID);
				} else if (hevclv >= 28) {
					for (int i = 0; i < PlayerConfig.system_max_retry_hevc.getValue(); i++) {
						playerList.add(1);
					}
					playerID = 1;
				} else if (!TextUtils.isEmpty(currDef)
						&& (Utils.defLevelCompare(PlayerConfig.self_soft_hevc_definition.getValue(), currDef) >= 0 && PlayerConfig.is_use_hevc.getValue() && VcSystemInfo
								.getPlayerHevcLevel() >= PlayerConfig.self_soft_hevc_least_level.getValue() && isSelfPlayerAvailable(ctx) && hevclv < 28)
						|| (Utils.defLevelCompare(PlayerConfig.self_soft_hevc_definition.getValue(), currDef) >= 0 && PlayerConfig.hevc_hd_force_software.getValue())) {
					playerList.add(3);
					playerID = 3;
				}

				// When soft decoding was not already the first choice, it is appended as a
				// fallback under the same definition tests, this time without the hevclv < 28
				// limit. For example, hevc_player "system" with a qualifying definition gives [1,
				// 1, 3].
				if (playerID != 3
						&& ((!TextUtils.isEmpty(currDef) &&

						(Utils.defLevelCompare(PlayerConfig.self_soft_hevc_definition.getValue(), currDef) >= 0 && PlayerConfig.is_use_hevc.getValue() && VcSystemInfo
								.getPlayerHevcLevel() >= PlayerConfig.self_soft_hevc_least_level.getValue() && isSelfPlayerAvailable(ctx)) || (Utils
								.defLevelCompare(PlayerConfig.self_soft_hevc_definition.getValue(), currDef) >= 0 && PlayerConfig.hevc_hd_force_software.getValue()))))
					playerList.add(3);
			}

		} else {
			// Self player missing: the list holds exactly system_max_retry system entries, with no
			// extra leading entry as the non-HEVC phone path adds, so a value of 0 returns an
			// empty list.
			if (!isSelfPlayerAvailable(ctx)) {
				getPlayerListReason = "SelfPlayerNotAvailable";
				for (int i = 0; i < PlayerConfig.system_max_retry.getValue(); i++) {
					playerList.add(1);
				}
			} else {
				// player_forcetype from the app's config map, parsed with default 0; a null vInfo
				// is treated as no override.
				int playForceType = Utils.optInt(null == vInfo ? null :
						vInfo.getConfigMapValue("player_forcetype", String.valueOf(0)), 0);

				if (1 == playForceType) {
					getPlayerListReason = "ForceSysByApp";
					playerList.add(1);
				} else if (2 == playForceType) {
					playerList.add(2);
				} else if (3 == playForceType) {
					playerList.add(3);
				} else if ("system".equalsIgnoreCase(PlayerConfig.hevc_player.getValue())) {
					getPlayerListReason = "ForceSysByServer";
					playerList.add(1);
				} else if ("self".equalsIgnoreCase(PlayerConfig.hevc_player.getValue())) {
					playerList.add(2);
				} else if ("self_soft".equalsIgnoreCase(PlayerConfig.hevc_player.getValue())) {
					playerList.add(3);
				} else {
					// No override: if the hardware HEVC level covers the definition's level the
					// self player (2) is used; else if the software HEVC level covers it, soft
					// decoding (3); otherwise 2 again.
					if (HWUtils.getHevcHWDecLevel() >= VcSystemInfo.getDefnLevel(currDef)) {
						playerList.add(2);
					} else if (VcSystemInfo.getPlayerHevcLevel() >= VcSystemInfo.getDefnLevel(currDef)) {
						playerList.add(3);
					} else {
						playerList.add(2);
					}
				}

				// Whatever was chosen above, the frame-output mode "extern_video_output" collapses
				// the list to soft decoding only, [3].
				if ("extern_video_output".equalsIgnoreCase(vInfo.getConfigMapValue("video_frame_output", "")))
				{
					playerList.clear();
					playerList.add(3);
				}
			}
		}
		// Logs the ids comma-joined with a trailing comma, for example "1,1,3,".
		if (playerList != null) {
			StringBuffer sb = new StringBuffer();
			for (Integer playerId : playerList) {
				sb.append(playerId + ",");
			}
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "HEVC [selectPlayer], players:" + sb.toString());
		}
		return playerList;
	}
	
	private static ArrayList<Integer> dolbyVisionPlayerTryList(VideoInfo getvinfoResp)
	{
		// Returns null when there is no response or no current definition, or when the stream does
		// not use one of the listed codec values; getPlayerTryList treats null as "not a special
		// stream".
		if (getvinfoResp == null || getvinfoResp.getCurDefinition() == null)
			return null;
		int audioEncFmt = getvinfoResp.getCurDefinition().getmAudioCodec();
		int videoEncFmt = getvinfoResp.getCurDefinition().getmVideoCodec();
		// Audio codec 2 or 3, or video codec 3, 4 or 6, routes the stream to the dolby_player
		// setting instead of the normal rules.
		if (audioEncFmt == 2 || audioEncFmt ==3 || videoEncFmt == 3 || videoEncFmt == 4 || videoEncFmt == 6)
		{
			ArrayList<Integer> list = new ArrayList<Integer>();
			
			// Starts at system (1), so an empty or unrecognised dolby_player value still yields
			// the system player.
			int playerID =  1;
			if ("system".equalsIgnoreCase(PlayerConfig.dolby_player.getValue())) {
				playerID = 1;
			} else if ("self".equalsIgnoreCase(PlayerConfig.dolby_player.getValue())) {
				playerID = 2;
			} else if ("self_soft".equalsIgnoreCase(PlayerConfig.dolby_player.getValue())) {
				playerID = 3;
			} 
			
			// The chosen id is listed twice, for example "self_soft" gives [3, 3].
			list.add(playerID);
			list.add(playerID);
			
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "special stream, select players:" + list.toString());
			return list;
		}
		
		return null;
		
	}
	
	/**
	 * 获取播放内核列表
	 * @param context
	 * @param videoInfo
	 * @param mLastPlaybackDef
	 * @param mediaFormat
	 * @param isHevc
	 * @param netVideoInfo
	 * @param hevclv
	 * @param getvinfoResp
	 * @return
	 */
	public static ArrayList<Integer> getPlayerTryList(Context context, TVK_PlayerVideoInfo videoInfo, String mLastPlaybackDef,
			int mediaFormat, boolean isHevc, TVK_NetVideoInfo netVideoInfo, int hevclv, VideoInfo getvinfoResp) {

		// Decision order: on TV, an app-forced encode type together with a forced player returns
		// at once; next, on TV, a special-stream list; then HEVC goes to hevcPlayerTryList;
		// non-HEVC goes to getPlayerTryListForTV on TV or to the phone logic below. The list is
		// the order in which players are tried, and it may contain repeats or be empty.
		ArrayList<Integer> playerList;
		if (IS_TV && videoInfo != null) {
			int encForce = -1;
			int playForceType = 0;
			// switch_player defaults to "true"; only an explicit "false" (any case) turns it off,
			// and then the forced player is listed once instead of twice.
			String tmpValue = videoInfo.getConfigMapValue("switch_player", "true");
			boolean switchPlayer = true;
			if (!TextUtils.isEmpty(tmpValue) && tmpValue.equalsIgnoreCase("false")) {
				switchPlayer = false;
			}
			// Only "1" or "0" set encForce; the default "100" or any other value leaves -1, which
			// disables the forced shortcut even when a player type is forced.
			tmpValue = videoInfo.getConfigMapValue("encode_forcetype", "100");
			if (!TextUtils.isEmpty(tmpValue)) {
				if (tmpValue.equalsIgnoreCase("1")) {
					encForce = 1;
				} else if (tmpValue.equalsIgnoreCase("0")) {
					encForce = 0;
				}
			}
			tmpValue = videoInfo.getConfigMapValue("player_forcetype", String.valueOf(0));
			if (!TextUtils.isEmpty(tmpValue)) {
				if (tmpValue.equalsIgnoreCase(String.valueOf(1))) {
					playForceType = 1;
				} else if (tmpValue.equalsIgnoreCase(String.valueOf(2))) {
					playForceType = 2;
				} else if (tmpValue.equalsIgnoreCase(String.valueOf(3))) {
					playForceType = 3;
				}
			}
			// Both overrides must be present. For example encode_forcetype "0", player_forcetype
			// "3" and no switch_player gives [3, 3] without consulting any server setting.
			if (-1 != encForce && 0 != playForceType) {
				playerList = new ArrayList<Integer>();
				int playerID = 1;
				if (2 == playForceType) {
					playerID = 2;
				} else if (3 == playForceType) {
					playerID = 3;
				}
				playerList.add(playerID);
				if (switchPlayer) {
					playerList.add(playerID);
				}
				QLogUtil.printTag(FILE_NAME,
								0,
								40,
								TAG,
								"player list:" + playerList + ", decrease definition:"
										+ PlayerConfig.is_allow_decreases_definition + ", switch player:" + switchPlayer
										+ ", force encode type:" + ((encForce == 1) ? "HEVC" : "H264"));
				return playerList;
			}
		}
		if (IS_TV) {
			// Checked before the HEVC test, so a special stream on TV bypasses hevcPlayerTryList
			// entirely.
			ArrayList<Integer> dolbyList = dolbyVisionPlayerTryList(getvinfoResp);
			if (dolbyList != null) {
				return dolbyList;
			}
		}

		if (isHevc) {
			// HEVC selection receives the current IS_TV value rather than a per-call flag.
			playerList = hevcPlayerTryList(IS_TV, context, videoInfo, mLastPlaybackDef, hevclv);
		} else {
			if (IS_TV) {
				playerList = getPlayerTryListForTV(context, videoInfo, mLastPlaybackDef, mediaFormat, isHevc, netVideoInfo);
			} else {
				playerList = new ArrayList<Integer>();
				// On phones the self player (2) is the starting default, unlike the system default
				// on TV.
				int playerID = 2;
				String selectReason = "FFMPEG by default";
				TVK_PlayerVideoInfo vInfo = videoInfo;
				// A missing videoInfo becomes an empty TVK_PlayerVideoInfo, so the config-map
				// lookups below return their defaults instead of failing.
				if (vInfo == null) {
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "videoInfo is null");
					vInfo = new TVK_PlayerVideoInfo();
				}

				getPlayerListReason = "";
				// Self player unavailable: one system entry plus system_max_retry retries, for
				// example a retry value of 2 gives [1, 1, 1].
				if (!isSelfPlayerAvailable(context)) {
					playerID = 1;
					selectReason = "ANDROID, Force SysPlayer, selfpalyer not support";
					getPlayerListReason = "SelfPlayerNotAvailable";
					playerList.add(playerID);
					for (int i = 0; i < PlayerConfig.system_max_retry.getValue(); i++) {
						playerList.add(playerID);
					}
				} else {
					// 策略1：点播的force_playertype相关逻辑
					int playForceType = Utils.optInt(
							vInfo.getConfigMapValue("player_forcetype", String.valueOf(0)),
							0);
					
					// App force types short-circuit all server config. Only a forced system player
					// gets the extra retries; a forced self or soft player appears once, and no
					// fallbacks are appended.
					if (1 == playForceType) {
						playerID = 1;
						selectReason = "ANDROID, Force SysPlayer, app force";
						getPlayerListReason = "ForceSysByApp";
						playerList.add(playerID);
						for (int i = 0; i < PlayerConfig.system_max_retry.getValue(); i++) {
							playerList.add(playerID);
						}
					} else if (2 == playForceType) {
						playerID = 2;
						selectReason = "FFMPEG, Force self Player, app force";
						playerList.add(playerID);
					} else if (3 == playForceType) {
						playerID = 3;
						selectReason = "FFMPEG_SOFT, Force self Player, app force";
						playerList.add(playerID);
					} else { // 默认策略：即不进行强制播放器。
						if (isHevc) {
							// 策略2：hevc ，则判断player_config中的hevc_player强制播放器
							if ("system".equalsIgnoreCase(PlayerConfig.hevc_player.getValue())) {
								getPlayerListReason = "ForceSysByServer";
								playerID = 1;
								selectReason = "ANDROID, SysPlayer for config,hevc_use_player = " + PlayerConfig.hevc_player;
							} else if ("self".equalsIgnoreCase(PlayerConfig.hevc_player.getValue())) {
								playerID = 2;
								selectReason = "FFMPEG, SelfPlayer for config,hevc_use_player = " + PlayerConfig.hevc_player;
							} else if ("self_soft".equalsIgnoreCase(PlayerConfig.hevc_player.getValue())) {
								playerID = 3;
								selectReason = "FFMPEG, SelfPlayer soft dec for config,hevc_use_player = "
										+ PlayerConfig.hevc_player;
							} else {
								playerID = 2;
								selectReason = "FFMPEG, SelfPlayer for default,hevc_use_player = " + PlayerConfig.hevc_player;
							}
						} else if (1 == vInfo.getPlayType()) {
							// 直播
							if (PlayerConfig.live_player.getValue().equalsIgnoreCase("system")) {
								playerID = 1;
								selectReason = "ANDROID for live config";
							} else if (PlayerConfig.live_player.getValue().equalsIgnoreCase("self")) {
								playerID = 2;
								selectReason = "FFMPEG for live config";
							} else if (PlayerConfig.live_player.getValue().equalsIgnoreCase("auto")) {
								// In auto mode both "hls" and any other live_fmt pick the self
								// player; only the logged reason differs. An unrecognised
								// live_player value keeps the default 2.
								if (PlayerConfig.live_fmt.getValue().equalsIgnoreCase("hls")) {
									playerID = 2;
									selectReason = "FFMPEG for live hls";
								} else {
									playerID = 2;
									selectReason = "FFMPEG for live flv";
								}
							}
						} else if (8 == vInfo.getPlayType()) {
							// 回看
							if (PlayerConfig.loop_player.getValue().equalsIgnoreCase("system")) {
								playerID = 1;
								selectReason = "ANDROID for loop config";
							} else if (PlayerConfig.loop_player.getValue().equalsIgnoreCase("self")) {
								playerID = 2;
								selectReason = "FFMPEG for loop config";
							} else if (PlayerConfig.loop_player.getValue().equalsIgnoreCase("auto")) {
								// Auto and unrecognised loop_player values both end with the self
								// player.
								playerID = 2;
								selectReason = "FFMPEG for loop default";
							}
						} else if (2 == vInfo.getPlayType()
								|| 3 == vInfo.getPlayType()) {
							// VOD: a "system" or "self" setting wins; otherwise the first player
							// that isFormatSupported accepts is used, with self checked before
							// system.
							if (PlayerConfig.vod_player.getValue().equalsIgnoreCase("system")) {
							    playerID = 1;
								selectReason = "ANDROID for vod config";
							} else if (PlayerConfig.vod_player.getValue().equalsIgnoreCase("self")) {
							    playerID = 2;
								selectReason = "FFMPEG for vod config";
							} else {
								if (isFormatSupported(2, mediaFormat)) {
									playerID = 2;
									selectReason = "FFMPEG for mediaFormat:" + mediaFormat;
								} else if (isFormatSupported(1, mediaFormat)) {
									playerID = 1;
									selectReason = "ANDROID for mediaFormat:" + mediaFormat;
								} else {
									playerID = 2;
									selectReason = "FFMPEG for None players support mediaFormat:" + mediaFormat;
								}
							}
						} else if (4 == vInfo.getPlayType()) {
							playerID = 2;
							selectReason = "FFMPEG for local files";
						} else if (5 == vInfo.getPlayType()) {
							playerID = 2;
							selectReason = "FFMPEG for external url";
						} else {
							playerID = 2;
							selectReason = "FFMPEG for Unknown playbackType:" + vInfo.getPlayType();
						}

						// The chosen id always goes first, and the fallbacks below are appended
						// after it.
						playerList.add(playerID);
						if (IS_TV) {
							if (isFormatSupported(1, mediaFormat)) {
								playerList.add(1);
							}
						}
						QLogUtil.printTag(FILE_NAME,
										0,
										40,
										TAG,
										"first player id:" + playerID + ", is_allow_system_2_self:" + PlayerConfig.is_allow_system_2_self
												+ ", is_allow_switch_2_soft_in_ffmpeg:"
												+ PlayerConfig.is_allow_switch_2_soft_in_ffmpeg
												+ ", is_allow_switch_2_soft_in_mgr:"
												+ PlayerConfig.is_allow_switch_2_soft_in_mgr);
						// After a system first choice, self is appended if is_allow_system_2_self
						// is on, then soft if switching to soft is allowed in the manager but not
						// inside the self player. With both enabled this gives [1, 2, 3]; the
						// system retries used by the forced path are not added here.
						if (playerID == 1) {
							if (PlayerConfig.is_allow_system_2_self.getValue()) {
								playerList.add(2);
							}
							if (PlayerConfig.is_allow_switch_2_soft_in_mgr.getValue()
									&& !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg.getValue() && vInfo != null)
								playerList.add(3);
						} else if (playerID == 2) {
							// After a self first choice, system is appended only if allowed and
							// isFormatSupported accepts the format, then soft under the same flags
							// as above. For example, format 6 with everything enabled gives [2, 1,
							// 3].
							if (PlayerConfig.is_allow_self_2_system.getValue()) {
								if (isFormatSupported(1, mediaFormat)) {
									playerList.add(1);
								}
							}
							if (PlayerConfig.is_allow_switch_2_soft_in_mgr.getValue()
									&& !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg.getValue() && vInfo != null)
								playerList.add(3);
						}
					}

					// Sits outside the force-type chain, so the "extern_video_output" override to
					// [3] also replaces app-forced choices.
					if ("extern_video_output".equalsIgnoreCase(vInfo.getConfigMapValue("video_frame_output", "")))
					{
						playerList.clear();
						playerList.add(3);
					}
				}

				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "[selectPlayer]:" + selectReason + ", chip:" + android.os.Build.CPU_ABI
						+ ", chip2: " + android.os.Build.CPU_ABI2 + ", arch: " + VcSystemInfo.getCpuArchitecture());
			}
		}

		return playerList;
	}

	/**
	 * Non-HEVC TV selection. A non-empty force_player_list from the server wins. Otherwise the
	 * order of precedence is self-player availability, app force type, the stored user choice,
	 * then per-play-type config, followed by appended fallbacks and a final low-definition HEVC
	 * override.
	 */
	private static ArrayList<Integer> getPlayerTryListForTV(Context context, TVK_PlayerVideoInfo videoInfo, String mLastPlaybackDef,
			int mediaFormat, boolean isHevc, TVK_NetVideoInfo netVideoInfo) {

		ArrayList<Integer> playerList;
		if (!TextUtils.isEmpty(PlayerConfig.force_player_list.getValue())) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "force player list:" + PlayerConfig.force_player_list);
			playerList = new ArrayList<Integer>();
			// Comma-separated names; empty and unrecognised tokens are skipped, while order and
			// duplicates are kept. For example "self,,system,foo,self" gives [2, 1, 2].
			String[] ss = PlayerConfig.force_player_list.getValue().split(",");
			if (ss != null && ss.length > 0) {
				for (int i = 0; i < ss.length; i++) {
					if (TextUtils.isEmpty(ss[i])) {
						continue;
					}
					int playerID = -1;
					if (ss[i].equalsIgnoreCase("self")) {
						playerID = 2;
					} else if (ss[i].equalsIgnoreCase("system")) {
						playerID = 1;
					} else if (ss[i].equalsIgnoreCase("self_soft")) {
						playerID = 3;
					}

					if (playerID != -1) {
						playerList.add(playerID);
					}
				}
			}

			// Same precedence as the HEVC check: (definition non-empty, within
			// self_soft_avc_definition, player level at least self_soft_avc_least_level and self
			// player available) or (within the definition and avc_hd_force_software). Either one
			// appends soft decoding after the forced list.
			if (!TextUtils.isEmpty(mLastPlaybackDef) && (Utils.defLevelCompare(PlayerConfig.self_soft_avc_definition.getValue(), mLastPlaybackDef) >= 0
					&& VcSystemInfo.getPlayerLevel() >= PlayerConfig.self_soft_avc_least_level.getValue() && isSelfPlayerAvailable(context))
					|| (Utils.defLevelCompare(PlayerConfig.self_soft_avc_definition.getValue(), mLastPlaybackDef) >= 0 && PlayerConfig.avc_hd_force_software
							.getValue())) {
				playerList.add(3);
			}
		} else {
			playerList = new ArrayList<Integer>();
			// TV starts from the system player, unlike the phone default of self.
			int playerID = 1;
			String selectReason = "ANDROID by default";
			TVK_PlayerVideoInfo vInfo = videoInfo;
			if (vInfo == null) {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "videoInfo is null");
				vInfo = new TVK_PlayerVideoInfo();
			}

			// Self player unavailable: one system entry plus system_max_retry retries, and none of
			// the fallback rules below run.
			if (!isSelfPlayerAvailable(context)) {
				playerID = 1;
				selectReason = "ANDROID, Force SysPlayer, selfpalyer not support";
				playerList.add(playerID);
				for (int i = 0; i < PlayerConfig.system_max_retry.getValue(); i++) {
					playerList.add(playerID);
				}
			} else {
				int playForceType = Utils.optInt(
						vInfo.getConfigMapValue("player_forcetype", String.valueOf(0)),
						0);
				if (1 == playForceType) {
					playerID = 1;
					selectReason = "ANDROID, Force SysPlayer, app force";
					playerList.add(playerID);
					for (int i = 0; i < PlayerConfig.system_max_retry.getValue(); i++) {
						playerList.add(playerID);
					}
				} else if (2 == playForceType) {
					playerID = 2;
					selectReason = "FFMPEG, Force self Player, app force";
					playerList.add(playerID);
				} else if (3 == playForceType) {
					playerID = 3;
					selectReason = "FFMPEG_SOFT, Force self Player, app force";
					playerList.add(playerID);
				} else { // 默认策略：即不进行强制播放器。
					// The stored "player_choice" outranks server config but not app force.
					// Choosing "self" falls back to system unless an AVC MediaCodec decoder was
					// found or switching to soft inside the self player is allowed.
					String playerChoice = ConfigStorage.getPlayerChoiceConfig(context, "player_choice");
					if ("system".equalsIgnoreCase(playerChoice)) {
						playerID = 1;
						selectReason = "ANDROID, Force SysPlayer, user choice";
					} else if ("self".equalsIgnoreCase(playerChoice)) {
						if (isMediaCodecSupported()
								|| PlayerConfig.is_allow_switch_2_soft_in_ffmpeg.getValue()) {
							playerID = 2;
							selectReason = "FFMPEG, Force self, user choice";
						} else {
							playerID = 1;
							selectReason = "ANDROID,  user chose self, but MediaCodec aren't supported,";
						}
					} else if ("self_soft".equalsIgnoreCase(playerChoice)) {
						playerID = 3;
						selectReason = "FFMPEG, Force self, force solfware dec, user choice";
					} else if (isHevc) {
						// 策略2：hevc ，则判断player_config中的hevc_player强制播放器
						if ("system".equalsIgnoreCase(PlayerConfig.hevc_player.getValue())) {
							playerID = 1;
							selectReason = "ANDROID, SysPlayer for config,hevc_use_player = " + PlayerConfig.hevc_player;
						} else if ("self".equalsIgnoreCase(PlayerConfig.hevc_player.getValue())) {
							playerID = 2;
							selectReason = "FFMPEG, SelfPlayer for config,hevc_use_player = " + PlayerConfig.hevc_player;
						} else if ("self_soft".equalsIgnoreCase(PlayerConfig.hevc_player.getValue()) && !TextUtils.isEmpty(mLastPlaybackDef)
								&& Utils.defLevelCompare(PlayerConfig.self_soft_hevc_definition.getValue(), mLastPlaybackDef) >= 0) {
							playerID = 3;
							selectReason = "FFMPEG, SelfPlayer soft dec for config,hevc_use_player = " + PlayerConfig.hevc_player
									+ ", self_soft_hevc_definition = " + PlayerConfig.self_soft_hevc_definition + " mLastPlaybackDef = "
									+ mLastPlaybackDef;
						} else {
							playerID = 1;
							selectReason = "ANDROID, SysPlayer for config,hevc_use_player =  " + PlayerConfig.hevc_player;
						}
						// After the hevc_player mapping, a definition within
						// self_soft_hevc_definition forces soft decoding whatever hevc_player
						// said; unlike the branch above, this test does not require a non-empty
						// mLastPlaybackDef.
						if (Utils.defLevelCompare(PlayerConfig.self_soft_hevc_definition.getValue(), mLastPlaybackDef) >= 0) {
							 // 强制480P 走自研解码
							playerID = 3;
							selectReason = "Force hevc 480P, hevc_use_player =  " + PlayerConfig.hevc_player;
						}
					} else {
						if (1 == vInfo.getPlayType()) {
							// 直播
							if (PlayerConfig.live_player.getValue().equalsIgnoreCase("system")) {
								playerID = 1;
								selectReason = "ANDROID for live config";
							} else if (PlayerConfig.live_player.getValue().equalsIgnoreCase("self")) {
								playerID = 2;
								selectReason = "FFMPEG for live config";
							} else if (PlayerConfig.live_player.getValue().equalsIgnoreCase("self_soft")) {
								playerID = 3;
								selectReason = "FFMPEG soft for live config";
							} else if (PlayerConfig.live_player.getValue().equalsIgnoreCase("auto")) {
								if (PlayerConfig.live_fmt.getValue().equalsIgnoreCase("hls")) {
									playerID = 2;
									selectReason = "FFMPEG for live hls";
								} else {
									playerID = 2;
									selectReason = "FFMPEG for live flv";
								}
							}
						} else if (8 == vInfo.getPlayType()) {
							// 回看
							if (PlayerConfig.loop_player.getValue().equalsIgnoreCase("system")) {
								playerID = 1;
								selectReason = "ANDROID for loop config";
							} else if (PlayerConfig.loop_player.getValue().equalsIgnoreCase("self")) {
								playerID = 2;
								selectReason = "FFMPEG for loop config";
							} else if (PlayerConfig.loop_player.getValue().equalsIgnoreCase("self_soft")) {
								playerID = 3;
								selectReason = "FFMPEG soft for loop config";
							} else if (PlayerConfig.loop_player.getValue().equalsIgnoreCase("auto")) {
								playerID = 2;
								selectReason = "FFMPEG for loop default";
							}
						} else if (2 == vInfo.getPlayType()
								|| 3 == vInfo.getPlayType()) {
							if (PlayerConfig.vod_player.getValue().equalsIgnoreCase("system")) {
								playerID = 1;
								selectReason = "ANDROID for vod config";
							} else if (PlayerConfig.vod_player.getValue().equalsIgnoreCase("self")) {
								playerID = 2;
								selectReason = "FFMPEG for vod config";
							} else if (PlayerConfig.vod_player.getValue().equalsIgnoreCase("self_soft")) {
								playerID = 3;
								selectReason = "FFMPEG soft for vod config";
							} else {
								// Unlike the phone path, TV checks whether the system player can
								// handle the format before trying the self player.
								if (isFormatSupported(1, mediaFormat)) {
									playerID = 1;
									selectReason = "ANDROID for mediaFormat:" + mediaFormat;
								} else if (isFormatSupported(2, mediaFormat)) {
									playerID = 2;
									selectReason = "FFMPEG for mediaFormat:" + mediaFormat;
								} else {
									playerID = 2;
									selectReason = "FFMPEG for None players support mediaFormat:" + mediaFormat;
								}
							}
						} else if (4 == vInfo.getPlayType()) {
							playerID = 2;
							selectReason = "FFMPEG for local files";
						} else if (5 == vInfo.getPlayType()) {
							playerID = 2;
							selectReason = "FFMPEG for external url";
						} else {
							playerID = 2;
							selectReason = "FFMPEG for Unknown playbackType:" + vInfo.getPlayType();
						}
						// Stored self_player_retry_times (default 0) caps self-player use: when it
						// exceeds use_self_max_retry, a self choice becomes system. For example,
						// stored 4 with a limit of 3 turns 2 into 1. This only applies to
						// play-type choices, not to user choice or HEVC.
						int selfPlayerRetryTimes = Utils.optInt(ConfigStorage.getGerenalConfig(TencentVideo.getApplicationContext(), "self_player_retry_times"), 0);
						QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "selectPlayer(),selfPlayerRetryTimes=" + selfPlayerRetryTimes + "use_self_max_retry="
										+ PlayerConfig.use_self_max_retry);
						if ((2 == playerID)
								&& selfPlayerRetryTimes > PlayerConfig.use_self_max_retry.getValue()) {
							playerID = 1;
							selectReason = "ANDROID, FFMPEG beyond max try";
						}
					}

					// The first choice is followed by a system entry whenever the system player
					// supports the format, even if the first choice was already system.
					playerList.add(playerID);

					if (isFormatSupported(1, mediaFormat)) {
						playerList.add(1);
					}
					QLogUtil.printTag(FILE_NAME,
									0,
									40,
									TAG,
									"first player id:" + playerID + ", is_allow_system_2_self:" + PlayerConfig.is_allow_system_2_self
											+ ", is_allow_switch_2_soft_in_ffmpeg:" + PlayerConfig.is_allow_switch_2_soft_in_ffmpeg
											+ ", is_allow_switch_2_soft_in_mgr:" + PlayerConfig.is_allow_switch_2_soft_in_mgr
											+ ", isMediaCodecSupported:" + isMediaCodecSupported());
					// For a system first choice, self is appended only when allowed, soft-in-self
					// is off and AVC MediaCodec was found; otherwise another system entry is added
					// if the format allows. Soft is appended when the manager switch is on,
					// soft-in-self is off, defLevelCompare("hd", def) >= 0 and the device has at
					// least four cores. For example, format 6 with self allowed and MediaCodec
					// present gives [1, 1, 2].
					if (playerID == 1) {
						if (PlayerConfig.is_allow_system_2_self.getValue()
								&& !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg.getValue() && isMediaCodecSupported()) {
							playerList.add(2);
						} else {
							if (isFormatSupported(1, mediaFormat)) {
								playerList.add(1);
							}
						}
						if (PlayerConfig.is_allow_switch_2_soft_in_mgr.getValue()
								&& !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg.getValue() && vInfo != null
								&& Utils.defLevelCompare("hd", mLastPlaybackDef) >= 0 && VcSystemInfo.getNumCores() >= 4)
							playerList.add(3);

					} else if (playerID == 2) {
						// For a self first choice with format 6 and is_allow_self_2_system on, the
						// list becomes [2, 1, 1]: one system entry from the general step above and
						// one from here.
						if (PlayerConfig.is_allow_self_2_system.getValue()) {
							if (isFormatSupported(1, mediaFormat)) {
								playerList.add(1);
							}
						}
						if (PlayerConfig.is_allow_switch_2_soft_in_mgr.getValue()
								&& !PlayerConfig.is_allow_switch_2_soft_in_ffmpeg.getValue() && vInfo != null
								&& Utils.defLevelCompare("hd", mLastPlaybackDef) >= 0 && VcSystemInfo.getNumCores() >= 4)
							playerList.add(3);
					}

					QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "is_allow_decreases_definition:"
							+ String.valueOf(PlayerConfig.is_allow_decreases_definition.getValue()));
				}
			}
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "isHevc=" + isHevc + ",self_soft_hevc_definition = "
					+ PlayerConfig.self_soft_hevc_definition.getValue() + " mLastPlaybackDef = " + mLastPlaybackDef);
			// Final override inside the non-forced branch: HEVC at or below
			// self_soft_hevc_definition, with HEVC enabled, a sufficient HEVC level and an
			// available self player, replaces every earlier entry with [3].
			if (isHevc
					&& !TextUtils.isEmpty(mLastPlaybackDef)
					&& ((Utils.defLevelCompare(PlayerConfig.self_soft_hevc_definition.getValue(), mLastPlaybackDef) >= 0)
							&& PlayerConfig.is_use_hevc.getValue()
							&& VcSystemInfo.getPlayerHevcLevel() >= PlayerConfig.self_soft_hevc_least_level.getValue() && isSelfPlayerAvailable(context))) {
				playerList.clear();
				playerList.add(3);
				selectReason = "isHevc&low definition, force use self_soft";
			}

			if (playerList != null) {
				StringBuffer sb = new StringBuffer();
				for (Integer playerId : playerList) {
					sb.append(playerId + ",");
				}
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "AVC [selectPlayer], players:" + sb.toString());
			}

			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "[selectPlayer]:" + selectReason + ", chip:" + android.os.Build.CPU_ABI
					+ ", chip2: " + android.os.Build.CPU_ABI2 + ", arch: " + VcSystemInfo.getCpuArchitecture());
		}

		return playerList;
	}
	
	/**
	 * Shares isInBlackListForSelfPlayer with isBlackListForSelfPlayerByCrash. Only the crash check
	 * fixes the value; until it has run this returns false, and after that both return the cached
	 * result.
	 */
	public static boolean isBlackListForSelfPlayer(Context context) {

		if (isInBlackListForSelfPlayer != -1) {
			return isInBlackListForSelfPlayer == 0 ? false : true;
		} else {
			return false;
		}
	}

	/**
	 * 黑名单是否命中，根据自研播放器是否crash过来判断
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isBlackListForSelfPlayerByCrash(Context context) {
		// The first call per process decides and caches the result; later calls, and
		// isBlackListForSelfPlayer, return the cached flag without touching the stored crash data.
		if (isInBlackListForSelfPlayer != -1) {
			return isInBlackListForSelfPlayer == 0 ? false : true;
		} else {
			// Set to 0 before reading, so a failing cache read leaves the device not blacklisted,
			// and that 0 stays cached for the process.
			isInBlackListForSelfPlayer = 0;

			try {
				// 读取当前的crash状态和累计次数
				LocalCache lc = LocalCache.get(context);
				// Missing entries count as state 0 and count 0; a stored value of another type
				// throws ClassCastException, which the catch below logs.
				Integer crashState = (Integer) lc.getAsObject("qqlive_selfplayer_crash_state");
				Integer crashCount = (Integer) lc.getAsObject("qqlive_selfplayer_crash_count");

				int stateInt = 0; // 默认状态正常
				if (null != crashState)
					stateInt = crashState.intValue();
				int crashCountInt = 0; // 默认次数为0
				if (null != crashCount)
					crashCountInt = crashCount.intValue();

				// 判断自研播放器的当前状态是否是崩溃态
				if (stateInt == 1) {
					crashCountInt++; // 累计崩溃次数
					// For example, with self_player_crash_count_to_switch 2: stored count 2 and
					// state 1 becomes 3 > 2, so the device is blacklisted and 0 is saved; stored
					// count 1 becomes 2, so it is not blacklisted and 2 is saved.
					if (crashCountInt > PlayerConfig.self_player_crash_count_to_switch.getValue()) {
						// 超过界值，命中黑名单拉黑机器
						isInBlackListForSelfPlayer = 1;
						QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "isBlackListForSelfPlayerByCrash, crashCountInt: " + crashCountInt);
						// 拉黑次数重置
						crashCountInt = 0;
					} else { // 没有超过界值，不拉黑机器
						isInBlackListForSelfPlayer = 0;
					}
					lc.put("qqlive_selfplayer_crash_count", crashCountInt);
				} else { // 判断自研播放器的当前状态是否是正常态
					// 不拉黑机器
					isInBlackListForSelfPlayer = 0;
					// 拉黑次数重置
					lc.put("qqlive_selfplayer_crash_count", 0);
				}
				// 本次判断完成后需要将自研播放器的当前状态设置成正常态
				lc.put("qqlive_selfplayer_crash_state", 0);
			} catch (Exception e) {
				QLogUtil.e(TAG, e);
			}

			return isInBlackListForSelfPlayer == 0 ? false : true;
		}
	}

	/**
	 * The cache is set to 0 before the lookups and raised to 1 only on a match, so the first call
	 * decides for the whole process. The device identifier is compared first against a fixed list
	 * of exact values, then Build.MODEL against a fixed list of exact names.
	 */
	public static boolean isBlackListForHardwareDec(Context context) {
		if (isInBlackListForHardwareDec != -1) {
			return isInBlackListForHardwareDec == 0 ? false : true;
		} else {
			isInBlackListForHardwareDec = 0;
			String deviceIMEI = VcSystemInfo.getDeviceIMEI(context);
			// An empty identifier skips the identifier list and goes straight to the model check.
			if (TextUtils.isEmpty(deviceIMEI)) {
			} else {
				// 不使用硬解的设备IMEI
				if (deviceIMEI.equals("862374021679556")
						|| deviceIMEI.equals("352107063035304")
						|| deviceIMEI.equals("359950061442003")
						|| deviceIMEI.equals("352514063538981")
						|| deviceIMEI.equals("864052022167536")
						|| deviceIMEI.equals("864821021284769")
						|| deviceIMEI.equals("863738029867885")
						|| deviceIMEI.equals("359950063519113")
			            || deviceIMEI.equals("353360060459642")
		                || deviceIMEI.equals("354765050577808")
				
				)
				{
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "isBlackListForHardwareDec, deviceIMEI: " + deviceIMEI);
					isInBlackListForHardwareDec = 1;
					return true;
				}
			}
			
			// 不使用硬解的机型
			String deviceName = android.os.Build.MODEL;
			// An empty model name returns false and leaves the cached value at 0.
			if(TextUtils.isEmpty(deviceName))
			{
				return false;
			}
			else
			{
				if (deviceName.equals("SM-J7008")
						|| deviceName.equals("SM-J5008")
						|| deviceName.equals("TCL i806")
						|| deviceName.equals("NX511J")
						|| deviceName.equals("vivo Y11i T")
						|| deviceName.equals("长虹智能电视")
                        || deviceName.equals("MI 1S")
                        || deviceName.equals("SP9832A")
                        || deviceName.equals("SP9830A")
                        || deviceName.equals("VOTO GT17")
                        || deviceName.equals("EVA-AL10")
                        
				)
				{
					QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "isBlackListForHardwareDec, deviceName: " + deviceName);
					isInBlackListForHardwareDec = 1;
					return true;
				}
				else
				{
					return false;
				}
				
			}
			
		}

	}

	/**
	 * 判断是否支持杜比, 实时/回看/dvb
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNeedPlayDolbyForLive(Context context, boolean isDolby2Aac) {
		// When is_use_dolby_ha is off, the answer is always true; otherwise is_dolby_on must be
		// on, isDDPlusSupported must find an E-AC3 decoder, and isDolby2Aac must be false.
		if (!PlayerConfig.is_use_dolby_ha.getValue()) {
			return true;
		}

		return PlayerConfig.is_dolby_on.getValue() && isDDPlusSupported(context) && !isDolby2Aac;
	}

	/**
	 * 获取下载方式
	 * 
	 * @param context
	 * @return 1：mp4，3 5分钟切片 默认1
	 */
	public static int getDownloadType(Context context) {
		// A null context falls back to the application context; if that is also null, the MP4 type
		// is returned.
		int type = DOWN_TYPE_MP4;
		Context tContext = context;
		if (tContext == null) {
			tContext = TencentVideo.getApplicationContext();
		}

		if (null == tContext) {
			return type;
		}
		// A blank TVK_PlayerVideoInfo keeps the playmode check in getFirstTryFormatForVOD from
		// matching, so vod_fmt decides. For example, "5min_mp4" gives format 4 and, with the self
		// player available, DOWN_TYPE_5MIN; "hls" gives 3 and the MP4 type; an empty vod_fmt gives
		// 0 and DOWN_TYPE_5MIN.
		TVK_PlayerVideoInfo vInfo = new TVK_PlayerVideoInfo();
		int mediaFormat = getFirstTryFormatForVOD(tContext, vInfo, "");

		// 自研播放器可用且首播格式不是mp4/hls/20min mp4时使用5分钟切片
		if (isSelfPlayerAvailable(tContext) && 1 != mediaFormat && 3 != mediaFormat && 5 != mediaFormat) {
			type = DOWN_TYPE_5MIN;
		}

		return type;
	}

	/**
	 * 自研播放器是否可用：如果在blacklist中包含该机器， 或者其crash次数超过阈值，则不可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isSelfPlayerAvailable(Context context) {
		// The || chain stops at the first hit: with no native instance, the blacklist checks are
		// not run. Otherwise the crash check reads and rewrites the local crash cache on its first
		// call in the process.
		if (PlayerNativeWrapper.GetPlayerInstance(context) == null || isBlackListForSelfPlayer(context)
				|| isBlackListForSelfPlayerByCrash(context)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 比较Java代码和PlayerCore的版本号的前4个字符（忽略大小写）
	 * 
	 * @return 一致则返回true,否则返回false
	 */
	public static boolean isMatchJavaAndPlayerCore(String javaVersion, String PlayerCoreVersion) {
		if (!TextUtils.isEmpty(javaVersion) && !TextUtils.isEmpty(PlayerCoreVersion)) {
			// Case-insensitive comparison of the first four characters; if either string is
			// shorter than four, regionMatches returns false. For example "V5.9.000" and
			// "v5.9.123" match.
			return javaVersion.regionMatches(true, 0, PlayerCoreVersion, 0,	4);
		} else {
			return false;
		}
	}

	/**
	 * 获取实时点播播放播放类型
	 * 
	 * @param context
	 * @param videoInfo
	 * @return 直播流格式，默认2
	 * 
	 */
	public static int getLiveStreamingFormat(Context context, TVK_PlayerVideoInfo videoInfo) {
		// videoInfo must be non-null. Non-live play types always get 2. For live, "hls" gives 2;
		// "flv" with the self player available and live_player not "system" gives 1; any other
		// case gives 0 if the self player is available, else 2.
		int format = 2;
		// 直播才特殊处理
		if (1 == videoInfo.getPlayType()) {
			if (PlayerConfig.live_fmt.getValue().equalsIgnoreCase("hls")) {
				format = 2;
			} else if (PlayerConfig.live_fmt.getValue().equalsIgnoreCase("flv") && isSelfPlayerAvailable(context)
					&& !PlayerConfig.live_player.getValue().equalsIgnoreCase("system")) {
				format = 1;
			} else {
				if (isSelfPlayerAvailable(context)) {
					format = 0;
				} else {
					format = 2;
				}
			}
		}
		return format;
	}

	/**
	 * 获取点播的第一次播放格式
	 * 
	 * @param context
	 * @param videoInfo
	 * @return int
	 */
	@SuppressLint("DefaultLocale")
	public static int getFirstTryFormatForVOD(Context context, TVK_PlayerVideoInfo videoInfo, String definition) {
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Phone information: MODEL=" + android.os.Build.MODEL + " | MANUFACTURER="
				+ android.os.Build.MANUFACTURER + " | VERSION.RELEASE=" + android.os.Build.VERSION.RELEASE);

		// Self path (self player available and vod_player not "system"): cache playmodes give 1
		// unless is_cache_video_fenpian is on; otherwise vod_fmt maps hls to 3, mp4 to 1, 5min_mp4
		// to 4 and 20min_mp4 to 5, and anything else stays 0. System path: hls gives 3 only when
		// the platform supports HLS, and everything else gives 1.
		int format = 0;
		String strValue = PlayerConfig.vod_fmt.getValue();
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "player_config|vod_fmt=" + strValue + ", vod_player=" + PlayerConfig.vod_player
						+ ", isSelfPlayerAvailable=" + isSelfPlayerAvailable(context));

		if (isSelfPlayerAvailable(context)
				&& !PlayerConfig.vod_player.getValue().equalsIgnoreCase("system")) {
			if (!PlayerConfig.is_cache_video_fenpian.getValue()
					&& null != videoInfo
					&& (videoInfo.getConfigMapValue("playmode", "").equals("cache_extend_video") || videoInfo.getConfigMapValue(
							"playmode", "").equals("cache_video"))) {
				format = 1;
			} else {
				if (!TextUtils.isEmpty(strValue)) {
					if (strValue.equalsIgnoreCase("hls")) {
						format = 3;
					} else if (strValue.equalsIgnoreCase("mp4")) {
						format = 1;
					} else if (strValue.equalsIgnoreCase("5min_mp4")) {
						format = 4;
					} else if (strValue.equalsIgnoreCase("20min_mp4")) {
						format = 5;
					}
				}
			}
		} else {
			if (!TextUtils.isEmpty(strValue)) {
				if (strValue.equalsIgnoreCase("hls") && canAndroidSupportHLS()) {
					format = 3;
				} else {
					format = 1;
				}
			} else {
				format = 1;
			}
		}
		return format;
	}

	/**
	 * 获取最终播放的清晰度
	 * 
	 * @param context
	 * @param videoInfo
	 * @param def
	 * @return 返回最终的清晰度
	 */
	public static String getPlayerDef(Context context, TVK_PlayerVideoInfo videoInfo, String def) {
		// Steps run in order: a configured force_definition replaces def when defLevelCompare(def,
		// force) > 0; then null or empty becomes ""; then VOD (play type 2 or 3) "hd" becomes
		// "mp4" when the first-try format is 1. For example, with no force_definition, vod_fmt
		// "mp4" and the self player available, "hd" becomes "mp4".
		if (!TextUtils.isEmpty(PlayerConfig.force_definition.getValue())
				&& (Utils.defLevelCompare(def, PlayerConfig.force_definition.getValue()) > 0)) {
			// 强制按配置播放
			def = PlayerConfig.force_definition.getValue();
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "openMediaPlayer force to set def:" + def);
		} else if (TextUtils.isEmpty(def)) {
			def = "";
		} else if (def.equalsIgnoreCase("hd") && videoInfo != null &&
			(videoInfo.getPlayType() == 2 || videoInfo.getPlayType() == 3)
				&& getFirstTryFormatForVOD(context, videoInfo, def) == 1) {
			// 如果点播播放hd实际是修改成播放mp4，那么要更新了def
			def = "mp4";
		}
		return def;
	}

	/**
	 * 服务器业务建议使用的格式
	 */
	public static int getServerPreferredFormat(VideoInfo data) {
		// Server download type 3 or 8 maps to 5, 1 to 6, 4 to 7 and 5 to 8; anything else gives 0.
		// data must be non-null.
		int retFormat = 0;
		if (DOWN_TYPE_5MIN == data.getDownloadType() || 8 == data.getDownloadType()) {
			retFormat = 5;
		} else if (1 == data.getDownloadType()) {
			retFormat = 6;
		} else if (4 == data.getDownloadType()) {
			retFormat = 7;
		} else if (5 == data.getDownloadType()) {
			retFormat = 8;
		}
		return retFormat;
	}

	/**
	 * 服务器业务建议使用的直播格式
	 * 
	 * @param progInfo
	 * @return
	 */
	public static int getServerLiveFormat(LiveProgInfo progInfo) {
		// Stream 2 maps to 2 and 1 to 1; any other value gives 0.
		int retFormat = 0;
		if (progInfo.getStream() == 2) {
			retFormat = 2;
		} else if (progInfo.getStream() == 1) {
			retFormat = 1;
		}
		return retFormat;
	}

	/**
	 * app使用的播放格式（下载播放器用）
	 * 
	 * @param formatFromServer
	 * @return
	 */
	public static int getDevicePreferredFormat(Context context, int formatFromServer) {
		// Keeps the server format when the system player can play it or the device reports OpenGL
		// ES 2 or higher; otherwise falls back to 6, which isFormatSupported accepts for the
		// system player.
		if (isFormatSupported(1, formatFromServer) || canUseFFmpegPlayer(context)) {
			return formatFromServer;
		} else {
			return 6;
		}
	}

	/**
	 * android平台是否支持hls
	 * 
	 * @return
	 */
	private static boolean canAndroidSupportHLS() {
		// HLS for the system player requires API level 14 or later.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * 播放器是否支持播放指定的视频格式
	 * 
	 * @param playerDescID 播放器id
	 * @param mediaFormat 播放格式
	 * @return
	 */
	public static boolean isFormatSupported(int playerDescID, int mediaFormat) {
		// The system player accepts format 6 always and 5 or 2 only on API 14 and later; ids 2 and
		// 3 accept every format; any other id accepts none. For example (1, 3) gives false, and
		// (1, 2) on API 19 gives true.
		boolean formatSupported = false;
		// Player description ID: SystemPlayer (Power by Android)
		if (1 == playerDescID) {
			if (mediaFormat == 6 || (canAndroidSupportHLS() && (mediaFormat == 5 || mediaFormat == 2))) {
				formatSupported = true;
			}

		} else if (2 == playerDescID || 3 == playerDescID) {
			formatSupported = true;
		}
		return formatSupported;
	}

	// 判断Open GL的版本
	private static int getGLVersion(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		// reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 is ES 2.0; any
		// ES 2 or later reports 2, and a null info reports 1.
		return info != null && info.reqGlEsVersion >= 0x20000 ? 2 : 1;
	}

	// 是否可以使用FFmpeg播放器
	private static boolean canUseFFmpegPlayer(Context context) {
		return 2 == getGLVersion(context);
	}

	public static String getErrorCode(boolean isCGIError, int model, int errorCode) {
		// Builds "3.<0 for a CGI error, 1 otherwise>.<model>.<errorCode>"; for example (true, 100,
		// 1401) gives "3.0.100.1401".
		String errStr = "3.";
		errStr += isCGIError ? "0." : "1.";
		errStr += model;
		errStr += ".";
		errStr += errorCode;
		return errStr;
	}

	/**
	 * 获取Platform
	 * 
	 * @return
	 */
	public static String getPlatform() {
		// Maps a null or empty platform to "" and otherwise calls AppKeyManager a second time for
		// the value; the sdtfrom, config id and ad channel getters below follow the same pattern.
		return TextUtils.isEmpty(AppKeyManager.getPlatform()) ? "" : AppKeyManager.getPlatform();

	}

	public static String getSdtfrom() {
		return TextUtils.isEmpty(AppKeyManager.getSdtfrom()) ? "" : AppKeyManager.getSdtfrom();
	}

	// return the "000" while the channel id was empty instead
	public static String getPlayerChannelId() {
		String strChannelId = null;
		// Also records in sIsGotChannelId whether a real id was found, which getPlayerVersion uses
		// to decide whether its cached string may be reused.
		if (TextUtils.isEmpty(AppKeyManager.getChannelId())) {
			strChannelId = "000";
			sIsGotChannelId = false;
			QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "channel id is empty, return \"000\" instead");
		} else {
			strChannelId = AppKeyManager.getChannelId();
			sIsGotChannelId = true;
		}
		return strChannelId;
	}

	public static String getPlayerConfigId() {
		return TextUtils.isEmpty(AppKeyManager.getConfigId()) ? "" : AppKeyManager.getConfigId();
	}

	public static String getAdChId() {
		return TextUtils.isEmpty(AppKeyManager.getAdChid()) ? "" : AppKeyManager.getAdChid();
	}
	
	/**
	 * 获取播放器版本号，播放上报时需要用到该版本号
	 * @return the string buffer of player version
	 */
	public static String getPlayerVersion() {
		// Reuse requires a real channel id, so a version built with the "000" placeholder is
		// rebuilt on every call until a real id appears.
		if (!TextUtils.isEmpty(sPlayerVersion) && sIsGotChannelId == true) {
			return sPlayerVersion;
		}

		StringBuffer sbTmp = new StringBuffer();
		// V5.2.010.1100
		String[] reg = PLAYER_CORE_VERSION.split("\\.");
		// Replaces the third dotted part with the channel id: "V5.9.000.3500" with channel "123"
		// becomes "V5.9.123.3500". A core version without exactly four parts is used unchanged.
		if (4 == reg.length) {
			sbTmp.append(reg[0]);
			sbTmp.append(".");
			sbTmp.append(reg[1]);
			sbTmp.append(".");
			sbTmp.append(getPlayerChannelId());
			sbTmp.append(".");
			sbTmp.append(reg[3]);

			sPlayerVersion = sbTmp.toString();
		} else {
			sPlayerVersion = PLAYER_CORE_VERSION;
		}

		return sPlayerVersion;
	}


	/**
	 * SDK获取APK共享配置信息的接口
	 * @param context the android context
	 * @return the shared preferences instance of APK
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		SharedPreferences prefs = null;
		try {
			Log.i(TAG, "getSharedPreferences, name = _preferences");
			// Opens the "<package>_preferences" file in private mode; any exception yields null,
			// which isEnabledHWDec treats as hardware decoding enabled.
			String prefsName = context.getPackageName() + "_preferences";
			prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		} catch (Exception e) {
			QLogUtil.e(TAG, e);
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "[getSharedPreferences] Failed to get SharedPreferences");
		}
		return prefs;
	}

	/**
	 * 硬解开关状态
	 * 
	 * @return true为打开, false为关闭
	 */
	public static boolean isEnabledHWDec(Context context) {
		// Each call rewrites the stored crash counters, so the answer depends on how many times it
		// has been called since the last crash.
		SharedPreferences prefs = getSharedPreferences(context);
		if (prefs == null) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "[isEnabledHWDec] Failed to get SharedPreferences");
			return true;
		}

		boolean hwDecEnabled = true;

		try {
			// 硬解的用户开关
			hwDecEnabled = prefs.getBoolean(HARDWARE_ACCELERATE_STATE, true);
			if (!hwDecEnabled) {
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "[isEnabledHWDec] HA user setting: false");
				return false;
			}

			// 是否多次硬件解码失败，硬解强制关闭
			boolean isCrash = prefs.getBoolean(HARDWARE_ACCELERATE_CRASH, false);
			int crashCount = prefs.getInt(HA_CRASH_COUNT, 0); // 硬解崩溃次数
			int turnOffCount = prefs.getInt(HA_TURN_OFF_COUNT, 0); // 连续多次开启硬解前强制关闭

			// For example, with ha_crash_retry_interval 5 and ha_crash_retry_count 2, the first
			// crash raises the count to 1 and stores a countdown of 5. That call and the next four
			// return false (stored 5, 4, 3, 2, 1), and the sixth call, reaching 0, returns true.
			if (isCrash) { // 硬解刚发生崩溃
				crashCount++; // 硬解崩溃次数累计
				turnOffCount = PlayerConfig.ha_crash_retry_interval.getValue(); // 关闭硬解重试次数记满

				// Continuing the example, the third crash makes the count 3 > 2, which turns the
				// user switch off permanently and zeroes both counters; later calls then return
				// false at the user-switch check.
				if (crashCount > PlayerConfig.ha_crash_retry_count.getValue()) {
					// 硬解只支持多次重试不crash的次数，超过则永久关闭硬解
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						prefs.edit().putBoolean(HARDWARE_ACCELERATE_STATE, false).apply();
					} else {
						prefs.edit().putBoolean(HARDWARE_ACCELERATE_STATE, false).commit();
					}
					crashCount = 0;//超过重试上限则清零计数变量
					turnOffCount = 0;
					hwDecEnabled = false;
				} else {
					// 关闭硬解，重试次数以及crashed字段
					if (turnOffCount > 0) {
						hwDecEnabled = false;
					} else {
						hwDecEnabled = true;
					}
				}
				// Clearing the crash flag ensures one crash is counted once, not on every later
				// call.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					prefs.edit().putBoolean(HARDWARE_ACCELERATE_CRASH, false).apply();
				} else {
					prefs.edit().putBoolean(HARDWARE_ACCELERATE_CRASH, false).commit();
				}
			} else {
				// Without a crash, the countdown keeps dropping below zero. Once it is below
				// -ha_crash_reset_interval, both counters reset, so with a value of 10 the earlier
				// crash count is forgotten when the countdown reaches -11.
				turnOffCount--;
				// 硬解没有发生崩溃，那么就可以进行硬解，但是如果之前不是异常退出的硬解
				// 也应该适量降低异常状态的权重
				if (turnOffCount < -PlayerConfig.ha_crash_reset_interval.getValue()) {
					turnOffCount = 0;
					crashCount = 0;
				}
				if (turnOffCount <= 0) {
					hwDecEnabled = true;
				} else {
					hwDecEnabled = false;
				}
			}
			
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "[isEnabledHWDec]isCrash:" + isCrash + ", crashCount:" + crashCount
							+ ", turnOffCount:" + turnOffCount + ", HA enabled:" + hwDecEnabled + ", ha_crash_retry_interval:"
							+ PlayerConfig.ha_crash_retry_interval.getValue() + ", ha_crash_retry_count:"
							+ PlayerConfig.ha_crash_retry_count.getValue() + ", ha_crash_reset_interval:"
							+ PlayerConfig.ha_crash_reset_interval.getValue());
			// apply() is used from API 9 and commit() before it; each value goes through its own
			// editor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				prefs.edit().putInt(HA_CRASH_COUNT, crashCount).apply();
				prefs.edit().putInt(HA_TURN_OFF_COUNT, turnOffCount).apply();
			} else {
				prefs.edit().putInt(HA_CRASH_COUNT, crashCount).commit();
				prefs.edit().putInt(HA_TURN_OFF_COUNT, turnOffCount).commit();
			}

		} catch (Exception e) {
			QLogUtil.e(TAG, e);
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "[isEnabledHWDec] failed to get user setting: true by default");
			// Any exception while reading or writing returns true, and the counters for this call
			// are not stored.
			return true;
		}

		return hwDecEnabled;
	}

	/**
	 * 获取硬解累计异常次数，当前固定返回0
	 * 
	 * @param appContext
	 * @return
	 */
	public static int getHATotalErrCount(Context appContext) {
		return 0;
	}

	/**
	 * 更新硬解累计次数，当前不做任何处理
	 * 
	 * @param appContext
	 * @param val
	 */
	public static void setHATotalErrCount(Context appContext, int val) {
	}

	/**
	 * The answer is cached after the first call. The hardware-decode blacklist forces false;
	 * otherwise MediaCodecList is scanned through reflection for any codec, encoder or decoder,
	 * listing "audio/eac3" or "audio/ec3". Any reflection failure, including the classes being
	 * absent before API 16, is swallowed and caches false.
	 */
	public static boolean isDDPlusSupported(Context context) {
		if (sIsDDPInit) {
			// a gap for performance benefits.
			return sIsDDPSup;
		}

		if (isBlackListForHardwareDec(context)) {
			sIsDDPSup = false;
			sIsDDPInit = true;
			return sIsDDPSup;
		}

		boolean ddp_supported = false;

		try {
			Class<?> clazz = Class.forName("android.media.MediaCodecList");
			Method getCodecCount = clazz.getDeclaredMethod("getCodecCount");
			Method getCodecInfoAt = clazz.getDeclaredMethod("getCodecInfoAt", new Class[] { int.class });
			clazz = Class.forName("android.media.MediaCodecInfo");
			Method getSupportedTypes = clazz.getDeclaredMethod("getSupportedTypes");

			// MediaCodecList.getCodecCount()
			int totalCodecs = (Integer)getCodecCount.invoke(null);
			// The outer loop stops as soon as a matching type has been found.
			for (int i = 0; i < totalCodecs && ddp_supported == false; i++) {
				// MediaCodec.getCodecInfoAt(what);
				Object codecInfo = getCodecInfoAt.invoke(null, new Object[] { i });
				// MediaCodecInfo.getSupportedTypes();
				String[] types = (String[]) getSupportedTypes.invoke(codecInfo);

				for (String type : types) {
					if (type.equals("audio/eac3") || type.equals("audio/ec3")) {
						ddp_supported = true;
						break;
					}
				}
			}
		} catch (Exception e) {
		}

		sIsDDPSup = ddp_supported;
		sIsDDPInit = true;
		return sIsDDPSup;
		
	}
	
	public static boolean isDDPlusSupported_V2(Context context) {
		// Not cached: each call re-checks and overwrites sIsDDPSup without setting sIsDDPInit, so
		// isDDPlusSupported, once initialized, returns whatever this method last stored.
		if (isBlackListForHardwareDec(context)) {
			sIsDDPSup = false;
			return sIsDDPSup;
		}

		boolean ddp_supported = false;
		try {
			ddp_supported = HWUtils.isSupportDDPlus();
		} catch (Exception e) {}

		sIsDDPSup = ddp_supported;
		return sIsDDPSup;
	}

	public static boolean isDolbyDSSupported() {
		if (sIsDDSInit) {
			// a gap for performance benefits.
			if(sIsDDSSup)
				QLogUtil.printTag("", 0, 40, TAG, "dds ha suported " + sIsDDSSup);
			return sIsDDSSup;
		}
		
		// Reads the "dolby.ds.state" system property through reflection on
		// android.os.SystemProperties.get; any non-blank value counts as supported.
		String ds_ha_info = null;	
		try {
			Class<?> systemProperties = Class.forName("android.os.SystemProperties");
			Method get = systemProperties.getMethod("get", String.class);
			ds_ha_info = (String) get.invoke(systemProperties, "dolby.ds.state");	
		}catch(Exception e) {
			QLogUtil.e(TAG, e);
		}
		
		// The result is cached even when the property read failed and ds_ha_info is still null, so
		// a failed read means false for the rest of the process.
		sIsDDSSup = false;		
		if (ds_ha_info != null && (ds_ha_info == null || !ds_ha_info.trim().equals(""))) {
			sIsDDSSup = true;			
		}
		sIsDDSInit = true;				
		if(sIsDDSSup)
			QLogUtil.printTag("", 0, 40, TAG, "dds ha suported " + sIsDDSSup);
		return sIsDDSSup;
	}

	/**
	 * Looks for an AVC decoder outside the ".google" codecs: encoders, and codecs whose lowercase
	 * name contains ".google", are skipped, and the first "video/avc" match ends the scan. Below
	 * API 16 the answer is false and cached.
	 */
	public static boolean isMediaCodecSupported() {
		if (mIsMediaCodecChecked) {
			return mIsMediaCodecSupported;
		}

		// Marked as checked before probing; the catch below clears the mark so a failed scan is
		// retried on the next call.
		mIsMediaCodecChecked = true;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			mIsMediaCodecSupported = false;
			return mIsMediaCodecSupported;
		}

		try {
			Class<?> clazz = Class.forName("android.media.MediaCodecList");
			Method getCodecCount = clazz.getDeclaredMethod("getCodecCount");
			Method getCodecInfoAt = clazz.getDeclaredMethod("getCodecInfoAt", new Class[] { int.class });
			clazz = Class.forName("android.media.MediaCodecInfo");
			Method getSupportedTypes = clazz.getDeclaredMethod("getSupportedTypes");
			Method getName = clazz.getDeclaredMethod("getName");
			Method isEncoder = clazz.getDeclaredMethod("isEncoder");


			// MediaCodecList.getCodecCount()
			int totalCodecs = (Integer)getCodecCount.invoke(null);

			for (int i = 0; i < totalCodecs && mIsMediaCodecSupported == false; i++) {
				// MediaCodec.getCodecInfoAt(what);
				Object codecInfo = getCodecInfoAt.invoke(null,new Object[]{i});
				if (((Boolean) isEncoder.invoke(codecInfo)).booleanValue() == false) {
					String name = ((String) getName.invoke(codecInfo)).toLowerCase();
				    if (name.contains(".google")) {
				        continue;
				    }

					// MediaCodecInfo.getSupportedTypes();
					String[] types = (String[]) getSupportedTypes.invoke(codecInfo);
					for (String type : types) {
						if (type.equalsIgnoreCase("video/avc")) {
							mIsMediaCodecSupported = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			mIsMediaCodecChecked = false;
			QLogUtil.e(TAG, e);
		}

		return mIsMediaCodecSupported;
	}

	/**
	 * Built once from first_try_back_player, a comma-separated list of ids; unparsable values and
	 * values outside 1 to 3 are dropped. Id 1 is always kept; ids 2 and 3 need the self player
	 * available, is_allow_system_2_self on and AVC MediaCodec support. For example "1,2,5" with no
	 * MediaCodec decoder gives [1].
	 */
	private static ArrayList<Integer> getFirstTryBackPlayerList() {
		if (null != firstTryBackPlayerList) {
			return firstTryBackPlayerList;
		}
		firstTryBackPlayerList = new ArrayList<Integer>();
		if (!TextUtils.isEmpty(PlayerConfig.first_try_back_player.getValue())) {
			// An exception stops parsing but keeps the ids already added, and the partial list
			// stays cached.
			try {
				String strs[] = PlayerConfig.first_try_back_player.getValue().split(",");
				if (null != strs) {
					for (String str : strs) {
						int type = Utils.optInt(str, -1);
						QLogUtil.i(TAG, " xxx player = " + type);
						if (type >= 1 && type <= 3) {
							// 自研播放器需可用、允许系统切自研且支持MediaCodec
							if (type == 1 ||
									(isSelfPlayerAvailable(TencentVideo.getApplicationContext())
											&& PlayerConfig.is_allow_system_2_self.getValue() && isMediaCodecSupported())) {
							} else {
								continue;
							}

							if (type == 1 ||
									isSelfPlayerAvailable(TencentVideo.getApplicationContext())) {
								firstTryBackPlayerList.add(type);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}

		return firstTryBackPlayerList;
	}

}
