package com.tencent.httpproxy.api;

/**
 * App helpers the host app hands in through TencentDownloadProxy.setAppUtils.
 */
public interface IAppUtils {
}
