/*
 * Carries one live programme's suggested stream format; it is serializable so LocalCache can store
 * it.
 */
package com.tencent.qqlive.mediaplayer.live;

import java.io.Serializable;

/**
 * A live programme as the live-info CGI describes it. Serializable, so LocalCache can keep it.
 */
public class LiveProgInfo implements Serializable {

	/**
	 * Fixed so that cached copies stay readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/** stream format the server suggests: 1 flv, 2 hls, 0 none */
	private int mStream;

	public int getStream() {
		return mStream;
	}

	public void setStream(int stream) {
		mStream = stream;
	}
}
