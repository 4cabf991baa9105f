/*
 * Lazy singleton that forwards the server's config reply to TencentDownloadProxy's static store.
 * It keeps the update-server config string in its own field, which starts as the empty string and
 * is replaced on each set.
 */
package com.tencent.httpproxy.apiinner;

import com.tencent.httpproxy.api.TencentDownloadProxy;

/**
 * Receives the server's config reply. TencentDownloadProxy holds the server config.
 */
public class DownloadProxyConfig {
    private static DownloadProxyConfig mInstance = null;

    private String mUpdateServerConfig = "";

    public static synchronized DownloadProxyConfig getInstance() {
        if (mInstance == null) {
            mInstance = new DownloadProxyConfig();
        }
        return mInstance;
    }

    public void setServerConfig(String config) {
        TencentDownloadProxy.setServerConfig(config);
    }

    public void setUpdateServerConfig(String config) {
        mUpdateServerConfig = config;
    }
}
