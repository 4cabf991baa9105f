// Stand-in for the native self player (software decoder). It decodes nothing: open keeps the URL and
// reports prepared (2), start hands one blank YUV frame to the callback, seek reports seek-complete
// (1); for each extra-parameter key it keeps the first value of the last call.
package com.tencent.qqlive.mediaplayer.player.self;

import android.content.Context;
import android.view.View;

import com.tencent.qqlive.mediaplayer.player.IPlayerBase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SelfNewMediaPlayerAdapter implements IPlayerBase {
    private static final int FRAME_WIDTH = 16;
    private static final int FRAME_HEIGHT = 16;

    private IPlayerBaseCallBack mCallBack;
    private String mUrl;
    private Map<Integer, Integer> mExtraParameters = new HashMap<Integer, Integer>();
    private long mStartPositionMs = 0;
    private boolean mIsPlaying = false;
    private boolean mIsOutputMute = false;
    private boolean mIsLoopback = false;

    /**
     * The context and view are what the native player would work with; this stand-in needs neither.
     */
    public SelfNewMediaPlayerAdapter(Context context, IPlayerBaseCallBack callBack, View view) {
        mCallBack = callBack;
    }

    @Override
    public void openPlayerByURL(String url, String extra, long startPositionMs, long skipEndMs) {
        mUrl = url;
        mStartPositionMs = startPositionMs;
        mCallBack.onEvent(2, 0, 0, null);
    }

    @Override
    public void start() {
        mIsPlaying = true;
        byte[] y = new byte[FRAME_WIDTH * FRAME_HEIGHT];
        byte[] u = new byte[FRAME_WIDTH * FRAME_HEIGHT / 4];
        byte[] v = new byte[FRAME_WIDTH * FRAME_HEIGHT / 4];
        Arrays.fill(y, (byte) 16);
        Arrays.fill(u, (byte) 128);
        Arrays.fill(v, (byte) 128);
        mCallBack.onVideoFrameOut_YUV(y, u, v, FRAME_WIDTH, FRAME_HEIGHT, 0, mStartPositionMs);
    }

    @Override
    public void pause() {
        mIsPlaying = false;
    }

    @Override
    public void stop() {
        mIsPlaying = false;
    }

    @Override
    public void seekTo(int positionMs, int mode) {
        mCallBack.onEvent(1, 0, 0, null);
    }

    @Override
    public boolean isPlaying() {
        return mIsPlaying;
    }

    @Override
    public boolean setOutputMute(boolean isMute) {
        mIsOutputMute = isMute;
        return true;
    }

    public boolean isOutputMute() {
        return mIsOutputMute;
    }

    @Override
    public void setLoopback(boolean isLoopback, long loopStartMs, long loopEndMs) {
        mIsLoopback = isLoopback;
    }

    public boolean isLoopback() {
        return mIsLoopback;
    }

    @Override
    public void setVideoFrameOutput(int type) {
    }

    @Override
    public void isForcedToShutdownHardwareAcceleration(boolean isForced) {
    }

    @Override
    public void setExtraParameters(int key, int value) {
        mExtraParameters.put(key, value);
    }

    @Override
    public void setExtraParameters(int key, int value1, int value2, long value3) {
        mExtraParameters.put(key, value1);
    }

    public String getUrl() {
        return mUrl;
    }

    public Integer getExtraParameter(int key) {
        return mExtraParameters.get(key);
    }

    public int getIntParam(int key) {
        return 0;
    }
}
