/*
 * Value object the app fills before playing. Play type, vid and cid are fixed at construction, and
 * five optional string maps are filled key by key. Every add goes through put, which creates the
 * map on first use and returns it to be stored back. The getters therefore hand out the live map,
 * or null, never an empty map.
 */
package com.tencent.qqlive.mediaplayer.api;

import java.util.HashMap;
import java.util.Map;

/**
 * What the app wants to play. Play type 1 is live, 2 on-demand, 3 recorded, 4 a local file, 5 an
 * external URL and 8 loop playback. Each map stays null until its first entry is added.
 */
public class TVK_PlayerVideoInfo {

	/**
	 * 0 matches none of the listed play types, so the no-argument constructor leaves the type
	 * unset.
	 */
	private int mPlayType = 0;
	private String mVid = "";
	private String mCid = "";
	private boolean mNeedCharge = false;
	private Map<String, String> mConfigMap;
	private Map<String, String> mExtraRequestParamsMap;
	private Map<String, String> mAdRequestParamMap;
	private Map<String, String> mAdParamsMap;
	private Map<String, String> mAdReportInfoMap;

	public TVK_PlayerVideoInfo() {
	}

	public TVK_PlayerVideoInfo(int playType, String vid, String cid) {
		mPlayType = playType;
		mVid = vid;
		mCid = cid;
	}

	public int getPlayType() {
		return mPlayType;
	}

	public String getVid() {
		return mVid;
	}

	public String getCid() {
		return mCid;
	}

	public boolean isNeedCharge() {
		return mNeedCharge;
	}

	public void setNeedCharge(boolean needCharge) {
		mNeedCharge = needCharge;
	}

	public void addConfigMap(String key, String value) {
		mConfigMap = put(mConfigMap, key, value);
	}

	/**
	 * Returns def when the key was never added.
	 */
	public String getConfigMapValue(String key, String def) {
		// containsKey is checked rather than the value, so a key added with a null value returns
		// null, not def.
		if (mConfigMap == null || !mConfigMap.containsKey(key)) {
			return def;
		}
		return mConfigMap.get(key);
	}

	public void addExtraRequestParamsMap(String key, String value) {
		mExtraRequestParamsMap = put(mExtraRequestParamsMap, key, value);
	}

	/**
	 * GetVideoInfo appends each entry of this map to the CGI query, so every key here goes out as
	 * a URL parameter.
	 */
	public Map<String, String> getExtraRequestParamsMap() {
		return mExtraRequestParamsMap;
	}

	public void addAdRequestParamMap(String key, String value) {
		mAdRequestParamMap = put(mAdRequestParamMap, key, value);
	}

	public Map<String, String> getAdRequestParamMap() {
		return mAdRequestParamMap;
	}

	public void addAdParamsMap(String key, String value) {
		mAdParamsMap = put(mAdParamsMap, key, value);
	}

	public Map<String, String> getAdParamsMap() {
		return mAdParamsMap;
	}

	public void addAdReportInfoMap(String key, String value) {
		mAdReportInfoMap = put(mAdReportInfoMap, key, value);
	}

	public Map<String, String> getAdReportInfoMap() {
		return mAdReportInfoMap;
	}

	/**
	 * Returns the map it put into, which is new when it was given null. A duplicate key replaces
	 * the earlier value.
	 */
	private static Map<String, String> put(Map<String, String> map, String key, String value) {
		if (map == null) {
			map = new HashMap<String, String>();
		}
		map.put(key, value);
		return map;
	}
}
