/*
 * Stands in for the native player core's wrapper: a plain stand-in that says the core is present.
 */
package com.tencent.qqlive.mediaplayer.playernative;

import android.content.Context;

public class PlayerNativeWrapper {

	private static PlayerNativeWrapper sInstance;

	/**
	 * The one instance; never null, since the core counts as loaded.
	 */
	public static synchronized PlayerNativeWrapper GetPlayerInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PlayerNativeWrapper();
		}
		return sInstance;
	}
}
