/*
 * Adds nothing to SelfNewMediaPlayerAdapter but a log line at creation, so the ad player plays
 * exactly like the self player and sends its events to whichever callback the caller passes.
 */
package com.tencent.qqlive.mediaplayer.videoad.superivb;

import android.content.Context;
import android.view.View;

import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.self.SelfNewMediaPlayerAdapter;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

/**
 * The ad's player: the self player, reporting to the ad player's callback.
 */
public class AdSelfNewMediaPlayerAdapter extends SelfNewMediaPlayerAdapter {
	private static final String TAG = "MediaPlayerMgr";
	private static final String FILE_NAME = "AdSelfNewMediaPlayerAdapter.java";

	/**
	 * The context, callback and view go to the superclass unchanged, and the log line is written
	 * only after the superclass is built.
	 */
	public AdSelfNewMediaPlayerAdapter(Context context, IPlayerBase.IPlayerBaseCallBack callBack, View view) {
		super(context, callBack, view);
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "AdSelfNewMediaPlayerAdapter created");
	}
}
