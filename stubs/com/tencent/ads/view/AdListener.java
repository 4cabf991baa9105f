// Stand-in for the ads SDK's listener interface: what the SDK tells the app about an ad.
package com.tencent.ads.view;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;

import java.util.List;

public interface AdListener {
    void onReceiveAd(AdVideoItem[] adItemArray, int type);

    void onFailed(ErrorCode errorCode);

    int reportPlayPosition();

    void onIvbDestoryed();

    void onForceSkipAd(boolean isSkipAll);

    void onFullScreenClicked();

    void onGetTickerInfoList(List<AdTickerInfo> tickerInfoList);

    void onLandingViewClosed();

    void onLandingViewPresented();

    void onLandingViewWillPresent();

    void onPauseApplied();

    void onResumeApplied();

    void onReturnClicked();

    void onSkipAdClicked();

    void onSeekAd(int position);

    void onReceiveAdSelector(int index);

    void onVolumnChange(float volume);

    Object onCustomCommand(String command, Object object);

    int getDevice();

    void onWarnerTipClick();
}
