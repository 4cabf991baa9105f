/*
 * Callbacks from the in-video ad to the player for load results, completion, landing-view and
 * pause or resume events, plus a position query and a generic command hook.
 */
package com.tencent.qqlive.mediaplayer.videoad;

/**
 * What the player hears from the in-video ad.
 */
public interface VideoSuperIvbAdListener {
    void onReceivedAd();

    void onGetAdError(int errCode, boolean isNoAd);

    long onReportPlayPosition();

    void onAdCompletion();

    void onLandingViewClosed();

    void onLandingViewWillPresent();

    void onPauseAdApplied();

    void onResumeAdApplied();

    Object onCustomCommand(String command, Object object);
}
