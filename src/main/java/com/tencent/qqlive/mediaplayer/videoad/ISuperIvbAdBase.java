/*
 * Contract the player uses to drive an in-video ad. It sets a listener, loads for a video and
 * user, forwards touches and swaps the player view. It closes or releases the ad, and the mid page
 * can be checked and removed.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.Map;

/**
 * The in-video ad as the player drives it.
 */
public interface ISuperIvbAdBase {
    void setVideoIvbAdLisntener(VideoSuperIvbAdListener adlisten);

    void loadAd(TVK_PlayerVideoInfo vi, String infoFmt, TVK_UserInfo userInfo, boolean needQRCode);

    void closeAd();

    void release();

    void setRealTimeStrategy(Map<String, Object> strategymap);

    boolean onTouchEvent(View v, MotionEvent event);

    boolean isAdMidPagePresent();

    void removeAdMidPage();

    void updatePlayerView(IVideoViewBase videoView);
}
