// Stand-in for the ads SDK's player interface: the app's player that the SDK drives the ad video on.
package com.tencent.ads.view;

import android.media.MediaPlayer;
import android.view.View;

public interface AdVideoPlayer {
    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener);

    void setOnErrorListener(MediaPlayer.OnErrorListener listener);

    View getView();

    boolean setOutputMute(boolean isMute);

    void setLoopback(boolean isLoopback, long loopstart, long loopend);

    boolean isPlaying();

    boolean openPlayerByURL(String url, long start);

    boolean start();

    boolean pause();

    boolean stop();

    boolean seekTo(int msec);
}
