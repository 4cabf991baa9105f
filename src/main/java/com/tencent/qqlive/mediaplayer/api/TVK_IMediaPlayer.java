/*
 * Player interface; only its empty download-callback listener type is declared.
 */
package com.tencent.qqlive.mediaplayer.api;

public interface TVK_IMediaPlayer {

	interface OnDownloadCallbackListener {
	}
}
