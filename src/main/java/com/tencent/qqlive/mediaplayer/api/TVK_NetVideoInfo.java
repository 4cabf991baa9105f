package com.tencent.qqlive.mediaplayer.api;

/**
 * Base type of the video information a CGI request returns.
 */
public class TVK_NetVideoInfo {
}
