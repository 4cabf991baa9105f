/*
 * Holds process-wide static state for the download proxy (context, uin, QUA, user data map, server
 * config, network listener) and offers setters and getters for it, plus the init path. init checks
 * for a context and the P2P proxy, then stores the utils and user data. On its first such run it
 * also initialises CKeyFacade and starts a background CheckTime request, while later runs repeat
 * only the download setup and config. initServiceDownload, deinit and killSubProcess act only when
 * ProxyConfig says the service is in use.
 */
package com.tencent.httpproxy.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.httpproxy.DownloadProxy;
import com.tencent.httpproxy.ProxyConfig;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.utils.FileSystem;
import com.tencent.httpproxy.utils.Utils;
import com.tencent.httpproxy.vinfo.CheckTime;
import com.tencent.moduleupdate.UpdateLibHelper;
import com.tencent.qqlive.ck.CKeyFacade;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

import java.util.Map;

public class TencentDownloadProxy {
    private static final String FILE_NAME      = "TencentDownloadProxy.java";
    private static final String TAG            = "DownloadProxy";
    /**
     * Set true at the end of every init that gets past the context and P2P checks; it guards the
     * CKey init and the time request so they run on the first such call only.
     */
    private static boolean isInitSucess = false;
    /**
     * Only assigned while still null, here and in setApplicationContext, so the first non-null
     * context passed to either method is kept and later ones are ignored.
     */
    private static Context mApplicationContext = null;
    private static String mUin = "";
    private static String mQUA = "";
    private static String mServerConfig = "";
    private static TVK_SDKMgr.NetworkUtilsListener mNetWorkUtilsListener;

    private static Map<String, Object> userDataMap;

    /**
     * Unlike init, a null map or an empty uin leaves the stored value unchanged, and
     * Utils.setUtils ignores a null utils.
     */
    public static void setUtils(IUtils utils, String uin, Map<String, Object> map) {
        if (null != map) {
            userDataMap = map;
        }

        Utils.setUtils(utils);

        if (!TextUtils.isEmpty(uin)) {
            mUin = uin;
        }
    }

    public static void setAppUtils(IAppUtils appUtils) {
        Utils.setAppUtils(appUtils);
    }

    public static int init(Context context, String uin, IUtils utils, Map<String, Object> map) {
        // Returns -1 when it bails out early and 1 once both checks pass; no later step changes
        // it.
        int result = -1;

        // A null context is accepted if one was stored earlier, for example by
        // setApplicationContext.
        if (context == null && mApplicationContext == null) {
            Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "init downloadProxy error, context is null");
            return result;
        }

        if (!DownloadProxy.isP2PExist()) {
            Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "p2pproxy is not exist");
            return result;
        }

        // Unlike setUtils, this overwrites the map and uin even when they are null.
        userDataMap = map;
        Utils.setUtils(utils);

        Utils.printTag(FILE_NAME, 0, Log.ERROR, TAG, "init downloadProxy start");
        result = 1;

        mUin = uin;


        if (mApplicationContext == null) {
            mApplicationContext = context;
        }

        if(!isInitSucess) {
            // Passes mApplicationContext rather than the argument, so an earlier stored context
            // wins over the one given here.
            CKeyFacade.instance().init(mApplicationContext, ProxyConfig.getInstance().getStaGuid());
        }

        // These two run on every init call that passes the checks, including repeated ones.
        DownloadProxy.initDowload();
        DownloadProxy.setConfig();

        if (!isInitSucess) {
            try {
                // The time request runs on its own thread, so init returns without waiting for it;
                // the catch only covers a failure to start that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CheckTime.getInstance().executeRequest();
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        isInitSucess = true;

        return result;
    }

    public static Context getApplicationContext() {
        return mApplicationContext;
    }

    /**
     * Also initialises the update library, but only on the call that first stores a non-null
     * context.
     */
    public static void setApplicationContext(Context context) {
        if (mApplicationContext == null) {
            mApplicationContext = context;
            if (null != context) {
                UpdateLibHelper.initUpdateLib(context);
            }
        }
    }

    public static void initServiceDownload() {
        if (ProxyConfig.getInstance().getIsUseService()) {
            Log.d("p2pproxy", "initServiceDownload");
            FactoryManager.ensurePlayManagerService();
        }
    }

    public static void deinit() {
        if (ProxyConfig.getInstance().getIsUseService()) {
            FactoryManager.unInitPlayManagerService();
        }
    }

    public static void killSubProcess() {
        if (ProxyConfig.getInstance().getIsUseService()) {
            FactoryManager.getPlayManager().exitSubProcess();
        }
    }

    public static boolean isInit()
    {
        return isInitSucess;
    }

    public static String getUin() {
        return mUin;
    }

    public static void setQUA(String qua) {
        if (null != qua) {
            mQUA = qua;
        }
    }
    public static String getQUA() {
        return mQUA;
    }

    public static Map<String,Object> getUserData() {
        return userDataMap;
    }

    public static void setUseService(boolean useService) {
        ProxyConfig.getInstance().setUseService(useService);
    }

    public static void setMaxUseMemory(int maxUseMemory) {
        // Stores the value in ProxyConfig user data as a decimal string, then passes the same int
        // to the play manager.
        ProxyConfig.getInstance().setUserData("max_use_memory", Integer.toString(maxUseMemory));
        FactoryManager.getPlayManager().setMaxUseMemory(maxUseMemory);
    }

    public static void setServerConfig(String config) {
        mServerConfig = config;
    }

    public static String getServerConfig() {
        return mServerConfig;
    }

    public static void setJceNetWorkUtilsListener(TVK_SDKMgr.NetworkUtilsListener listener) {

        // Only the first non-null listener is kept; later calls change nothing.
        if (mNetWorkUtilsListener == null) {
            mNetWorkUtilsListener = listener;
        }
    }

    public static TVK_SDKMgr.NetworkUtilsListener getJceNetWorkUtilsListener() {
        return mNetWorkUtilsListener;
    }


    public static String getOfflineLogoPath(String md5) {
        String offlineLogo = "";
        try {
            // Looks up the file named by md5 under offlineLogoDir; if getProperFile or
            // getAbsolutePath throws, the method returns an empty string.
            offlineLogo = FileSystem.getProperFile(mApplicationContext, offlineLogoDir, md5).getAbsolutePath();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return offlineLogo;
    }

    private static String offlineLogoDir = "offlineLogo";

}
