/*
 * Contract between the player logic and a player core. The logic opens a URL and drives playback
 * with start, pause, seekTo and stop. The core answers through IPlayerBaseCallBack with events,
 * decoded RGB or YUV frames, PCM audio and decrypt IO calls keyed by URL.
 */
package com.tencent.qqlive.mediaplayer.player;

/**
 * A player core as the player logic drives it.
 */
public interface IPlayerBase {

    /**
     * What the player core reports: events and decoded output.
     */
    interface IPlayerBaseCallBack {
        void onEvent(int what, int arg1, int arg2, Object data);

        void onVideoFrameOut_RGB(byte[] data, int width, int height, int rotation, long posivionMs);

        void onVideoFrameOut_YUV(byte[] data_y, byte[] data_u, byte[] data_v, int width, int height, int rotation, long posivionMs);

        void onAudioPcmData(byte[] data, int dtype, int channel, long size);

        long decryptIOOpen(String url);

        long decryptIORead(String url, byte[] buffer, int offset, long size);

        long decryptIOClose(String url);
    }

    void openPlayerByURL(String url, String extra, long startPositionMs, long skipEndMs);

    void start();

    void pause();

    void stop();

    void seekTo(int positionMs, int mode);

    boolean isPlaying();

    boolean setOutputMute(boolean isMute);

    void setLoopback(boolean isLoopback, long loopStartMs, long loopEndMs);

    void setVideoFrameOutput(int type);

    void isForcedToShutdownHardwareAcceleration(boolean isForced);

    void setExtraParameters(int key, int value);

    /**
     * Overload of the two-int form for keys that take two ints and a long.
     */
    void setExtraParameters(int key, int value1, int value2, long value3);
}
