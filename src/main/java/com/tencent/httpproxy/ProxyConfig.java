/*
 * Process-wide singleton holding a service flag and a string map of user data. getInstance creates
 * the instance lazily under the class lock. The user-data put and copy lock the instance so they
 * don't interleave, while the service flag is a plain field read and written without a lock.
 */
package com.tencent.httpproxy;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide settings of the proxy. The guid is not kept here: it is TencentVideo's.
 */
public class ProxyConfig {
    private static ProxyConfig mInstance = null;

    private boolean mIsUseService = false;
    private Map<String, String> mUserData = new HashMap<String, String>();

    public static synchronized ProxyConfig getInstance() {
        if (mInstance == null) {
            mInstance = new ProxyConfig();
        }
        return mInstance;
    }

    public String getStaGuid() {
        return TencentVideo.getStaGuid();
    }

    public boolean getIsUseService() {
        return mIsUseService;
    }

    public void setUseService(boolean useService) {
        mIsUseService = useService;
    }

    public synchronized void setUserData(String key, String value) {
        mUserData.put(key, value);
    }

    /**
     * A copy of the user data, read by DownloadProxy.setConfig.
     */
    public synchronized Map<String, String> getUserData() {
        // Because a copy is returned, readers can iterate it without holding the lock, and their
        // changes don't reach the stored map.
        return new HashMap<String, String>(mUserData);
    }
}
