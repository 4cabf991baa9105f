/*
 * Lazily makes one VideoProxyImpl; the method is synchronized so concurrent first calls share it.
 */
package com.tencent.qqlive.mediaplayer.qqvideoproxy.api;

public class VideoProxyFactory {

	private static IVideoProxy sVideoProxy;

	/**
	 * The one shared proxy.
	 */
	public static synchronized IVideoProxy createVideoProxy() {
		if (sVideoProxy == null) {
			sVideoProxy = new VideoProxyImpl();
		}
		return sVideoProxy;
	}
}
