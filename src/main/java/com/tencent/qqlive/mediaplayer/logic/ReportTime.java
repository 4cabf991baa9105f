/*
 * Plain holder of one playback's timings in milliseconds, an error code and a download speed. It
 * does no computation or checking, so callers store and read raw values.
 */
package com.tencent.qqlive.mediaplayer.logic;

/**
 * Times (ms) and results of one playback, for the play report.
 */
public class ReportTime {

	/**
	 * Every field starts at 0, so a stage that was never recorded reads as 0 rather than as
	 * missing.
	 */
	private long mVidtoUrlTime;
	private long mGetMp4HeaderTime;
	private long mPrePareFrameTime;
	private long mHttpRedirectTimeMs;
	private long mHttpDNSTimeMs;
	private long mHttpFirstRecvTimeMs;
	private long mConnectTimeMs;
	private int mErrorCode;
	private int mDownloadSpeed;

	public long getmVidtoUrlTime() {
		return mVidtoUrlTime;
	}

	public long getmGetMp4HeaderTime() {
		return mGetMp4HeaderTime;
	}

	public long getmPrePareFrameTime() {
		return mPrePareFrameTime;
	}

	public long getmHttpRedirectTimeMs() {
		return mHttpRedirectTimeMs;
	}

	/**
	 * Zero or negative values are stored as given; nothing here validates them.
	 */
	public void setmHttpRedirectTimeMs(long httpRedirectTimeMs) {
		mHttpRedirectTimeMs = httpRedirectTimeMs;
	}

	public long getmHttpDNSTimeMs() {
		return mHttpDNSTimeMs;
	}

	public void setmHttpDNSTimeMs(long httpDNSTimeMs) {
		mHttpDNSTimeMs = httpDNSTimeMs;
	}

	public long getmHttpFirstRecvTimeMs() {
		return mHttpFirstRecvTimeMs;
	}

	public void setmHttpFirstRecvTimeMs(long httpFirstRecvTimeMs) {
		mHttpFirstRecvTimeMs = httpFirstRecvTimeMs;
	}

	public long getmConnectTimeMs() {
		return mConnectTimeMs;
	}

	public void setmConnectTimeMs(long connectTimeMs) {
		mConnectTimeMs = connectTimeMs;
	}

	public void setmErrorCode(int errorCode) {
		mErrorCode = errorCode;
	}

	/** speed in KB/s */
	public void setmDownloadSpeed(int downloadSpeed) {
		mDownloadSpeed = downloadSpeed;
	}
}
