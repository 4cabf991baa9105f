/*
 * Holds the callback the video proxy invokes with each clip download's JSON report.
 */
package com.tencent.qqlive.mediaplayer.api;

public interface TVK_IDownloadMgr {

	interface ICallBackListener {
		/**
		 * Called by the video proxy after each clip download with its report, a JSON object
		 * (httpConnectCostMs, httpFirstRecvCostMs, speedKBS, errorCode, ...).
		 */
		void onDownloadCallback(String json);
	}
}
