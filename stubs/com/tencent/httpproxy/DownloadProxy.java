// Stand-in for the native P2P download engine's entry point: the engine counts as present.
package com.tencent.httpproxy;

import java.util.HashMap;
import java.util.Map;

public class DownloadProxy {
    public static boolean isTv = false;

    private static boolean mIsStarted = false;
    private static Map<String, String> mConfig = new HashMap<String, String>();

    public static boolean isP2PExist() {
        return true;
    }

    public static void initDowload() {
        mIsStarted = true;
    }

    /**
     * Takes ProxyConfig's user data.
     */
    public static void setConfig() {
        mConfig = ProxyConfig.getInstance().getUserData();
    }
}
