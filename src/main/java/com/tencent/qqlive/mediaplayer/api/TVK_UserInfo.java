/*
 * Mutable holder for the app's user. The uin and login cookie come in through the constructor, and
 * the other strings and the VIP flag through setters, starting as empty or false. Nothing is
 * checked, so a null passed in replaces the default and is returned by the getter.
 */
package com.tencent.qqlive.mediaplayer.api;

/**
 * The app's user. Values not given are empty strings.
 */
public class TVK_UserInfo {

	private String mUin = "";
	private String mLoginCookie = "";
	private String mOpenId = "";
	private String mAccessToken = "";
	private String mOauthConsumeKey = "";
	private String mPf = "";
	private boolean mIsVip = false;

	public TVK_UserInfo(String uin, String loginCookie) {
		mUin = uin;
		mLoginCookie = loginCookie;
	}

	public String getUin() {
		return mUin;
	}

	public String getLoginCookie() {
		return mLoginCookie;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getOauthConsumeKey() {
		return mOauthConsumeKey;
	}

	public void setOauthConsumeKey(String oauthConsumeKey) {
		mOauthConsumeKey = oauthConsumeKey;
	}

	public String getPf() {
		return mPf;
	}

	public void setPf(String pf) {
		mPf = pf;
	}

	public boolean isVip() {
		return mIsVip;
	}

	public void setVip(boolean isVip) {
		mIsVip = isVip;
	}
}
