/*
 * Holds one IPlayManager behind the class lock, made as a PlayManagerImpl on first request.
 * ensurePlayManagerService only forces that creation. After unInitPlayManagerService, callers that
 * kept the old instance still hold it, while new requests get a fresh one.
 */
package com.tencent.httpproxy.apiinner;

/**
 * Hands out the one play manager, creating it on first use.
 */
public class FactoryManager {
    private static IPlayManager mPlayManager = null;

    /**
     * Never null: a play manager is created when there is none.
     */
    public static synchronized IPlayManager getPlayManager() {
        if (mPlayManager == null) {
            mPlayManager = new PlayManagerImpl();
        }
        return mPlayManager;
    }

    public static void ensurePlayManagerService() {
        getPlayManager();
    }

    /**
     * Drops the play manager, so the next getPlayManager makes a fresh one.
     */
    public static synchronized void unInitPlayManagerService() {
        mPlayManager = null;
    }
}
