/*
 * Single callback the proxy uses to emit one log line through the host.
 */
package com.tencent.httpproxy.api;

/**
 * Logger the host app hands in through TencentDownloadProxy.setUtils or init.
 */
public interface IUtils {
    void printLog(String strFilePath, int nLine, int nLevel, String strTag, String strMsg);
}
