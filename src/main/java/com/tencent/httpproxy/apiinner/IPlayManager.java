/*
 * Contract of the download engine. setNextVid starts a task for a vid and definition between
 * startPos and endPos and returns an id that stopPlay later takes. The remaining methods set the
 * upc and the memory limit, end the sub-process and query records.
 */
package com.tencent.httpproxy.apiinner;

import android.content.Context;

import java.util.Map;

/**
 * The download engine's play manager, handed out by FactoryManager.
 */
public interface IPlayManager {
    /**
     * Returns the new task's id.
     */
    int setNextVid(Context context, String vid, String def, boolean needCharge, boolean isNewFirst,
                   boolean isHotVideo, long startPos, long endPos, Map<String, String> extraParams, Object extra);

    void stopPlay(int playId);

    void setUpc(String upc);

    void setMaxUseMemory(int maxUseMemory);

    void exitSubProcess();

    long getRecordDuration(String vid, String format);

    boolean isOfflineRecord(String vid, String format);
}
