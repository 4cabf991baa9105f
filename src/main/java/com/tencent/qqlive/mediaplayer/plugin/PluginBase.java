/*
 * Single callback through which a plugin receives every player event with two ints, a string and
 * an object.
 */
package com.tencent.qqlive.mediaplayer.plugin;

/**
 * A plugin that hears the player's events.
 */
public interface PluginBase {
    void onEvent(int nEventID, int param1, int param2, String param3, Object param4);
}
