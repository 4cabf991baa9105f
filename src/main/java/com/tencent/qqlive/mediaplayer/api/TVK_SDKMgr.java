/*
 * Namespace for the network helper listener type the host app supplies.
 */
package com.tencent.qqlive.mediaplayer.api;

public class TVK_SDKMgr {

    /**
     * Network helper the app hands in (TencentDownloadProxy.setJceNetWorkUtilsListener).
     */
    public interface NetworkUtilsListener {
    }
}
