// Stand-in for the ads SDK's factory interface: the app makes the player the ad plays on.
package com.tencent.ads.view;

public interface AdVideoPlayerFactory {
    AdVideoPlayer createAdVideoPlayer();
}
