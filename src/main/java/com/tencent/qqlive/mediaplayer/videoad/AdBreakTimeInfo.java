/*
 * Plain mutable holder pairing an ad request type with an opaque break key.
 */
package com.tencent.qqlive.mediaplayer.videoad;

/**
 * One ad break of the video: the ad request type and the key the ad server gave for it.
 */
public class AdBreakTimeInfo {
    public int requestAdType;
    public Object adBreakKey;
}
