/*
 * Callback pair GetVideoInfo reports to: one of the two per getPlayUrl call, keyed by that call's
 * play id.
 */
package com.tencent.qqlive.mediaplayer.cgilogic;

import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

public interface IGetVideoInfoListener {

	/**
	 * @param data the CGI's reply text
	 */
	void onGetUrl(int playid, String data, TVK_NetVideoInfo netVideoInfo);

	/**
	 * @param model the module that failed
	 * @param what the error code
	 * @param info a message
	 */
	void onGetUrlFailed(int playid, int model, int what, Object info);
}
