// Stand-in for the ads SDK's ad view: a FrameLayout that shows nothing and has no ad server.
// It attaches to / leaves its parent and keeps what it is given (the SDK-wide ad config, the
// listener, the last request, the player made for it, the last player status and UI strategy).
// A skip it is told of goes nowhere. loadAd answers at once: onReceiveAd (no items) in play mode
// NORMAL, else onFailed with code 200 (no ad).
package com.tencent.ads.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;

import java.util.Map;

public class AdView extends FrameLayout {

    public enum SkipCause {
        PLAY_FAILED, PLAY_STUCK, FORCE_SKIP
    }

    private static MediaPlayerConfigBak.AdConfig sAdConfig;

    private AdListener mAdListener;
    private AdVideoPlayerFactory mAdVideoPlayerFactory;
    private AdRequest mAdRequest;
    private AdVideoPlayer mAdVideoPlayer;
    private int mPlayerStatus = 0;
    private Map<String, Object> mInstantUIStrategy;

    public AdView(Context context) {
        super(context);
    }

    public static void setAdConfig(MediaPlayerConfigBak.AdConfig adConfig) {
        sAdConfig = adConfig;
    }

    public static MediaPlayerConfigBak.AdConfig getAdConfig() {
        return sAdConfig;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public AdListener getAdListener() {
        return mAdListener;
    }

    public void setAdVideoPlayerFactory(AdVideoPlayerFactory factory) {
        mAdVideoPlayerFactory = factory;
    }

    public void loadAd(AdRequest adRequest) {
        mAdRequest = adRequest;
        mAdVideoPlayer = mAdVideoPlayerFactory.createAdVideoPlayer();
        if ("NORMAL".equals(adRequest.getPlayMode())) {
            mAdListener.onReceiveAd(new AdVideoItem[0], adRequest.getAdType());
        } else {
            mAdListener.onFailed(new ErrorCode(200, "no ad in play mode " + adRequest.getPlayMode()));
        }
    }

    public AdRequest getAdRequest() {
        return mAdRequest;
    }

    public AdVideoPlayer getAdVideoPlayer() {
        return mAdVideoPlayer;
    }

    public void attachTo(ViewGroup parent) {
        close();
        parent.addView(this);
    }

    public void close() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void informPlayerStatus(int status) {
        mPlayerStatus = status;
    }

    public int getPlayerStatus() {
        return mPlayerStatus;
    }

    public void informAdSkipped(SkipCause skipCause) {
    }

    public void triggerInstantUIStrategy(Map<String, Object> strategy) {
        mInstantUIStrategy = strategy;
    }

    public Map<String, Object> getInstantUIStrategy() {
        return mInstantUIStrategy;
    }

    /**
     * The stand-in has no ad UI to touch.
     */
    public boolean onTouchEvent(View v, MotionEvent event) {
        return false;
    }

    /**
     * The stand-in never opens a landing view.
     */
    public boolean hasLandingView() {
        return false;
    }

    public void closeLandingView() {
    }
}
