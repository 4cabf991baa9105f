// Stand-in for the native P2P engine's play manager: records tasks, downloads nothing, has no
// offline records.
package com.tencent.httpproxy.apiinner;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlayManagerImpl implements IPlayManager {
    private int mLastPlayId = 0;
    private Map<Integer, String> mTasks = new HashMap<Integer, String>();
    private String mUpc = "";
    private int mMaxUseMemory = 0;

    /**
     * Records the vid as a task and returns its new id (> 0).
     */
    @Override
    public synchronized int setNextVid(Context context, String vid, String def, boolean needCharge, boolean isNewFirst,
                                       boolean isHotVideo, long startPos, long endPos, Map<String, String> extraParams,
                                       Object extra) {
        mLastPlayId++;
        mTasks.put(mLastPlayId, vid);
        return mLastPlayId;
    }

    @Override
    public synchronized void stopPlay(int playId) {
        mTasks.remove(playId);
    }

    @Override
    public void setUpc(String upc) {
        mUpc = upc;
    }

    @Override
    public void setMaxUseMemory(int maxUseMemory) {
        mMaxUseMemory = maxUseMemory;
    }

    @Override
    public synchronized void exitSubProcess() {
        mTasks.clear();
    }

    @Override
    public long getRecordDuration(String vid, String format) {
        return 0;
    }

    @Override
    public boolean isOfflineRecord(String vid, String format) {
        return false;
    }
}
