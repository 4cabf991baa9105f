/*
 * Robolectric tests for the static state of TencentDownloadProxy. They cover init, the setters
 * that keep a first or non-empty value, service-mode routing to the play manager, and the offline
 * logo path. Every value lives in static fields, so tearDown resets them by reflection after each
 * test. It also resets the Utils, ProxyConfig, FactoryManager, CKeyFacade and DownloadProxy
 * singletons and the prefetched time parameters, so one test's state cannot leak into the next.
 * The time check is answered by a local HttpServer whose URL is written into
 * ConfigUrl.check_time_url.
 */
package com.tencent.httpproxy.api;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;

import com.sun.net.httpserver.HttpServer;
import com.tencent.httpproxy.DownloadProxy;
import com.tencent.httpproxy.ProxyConfig;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.httpproxy.utils.Utils;
import com.tencent.qqlive.ck.CKeyFacade;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.config.ConfigUrl;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.PreFetchedParams;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TencentDownloadProxyTest {
    private final Context mApp = RuntimeEnvironment.getApplication();
    private HttpServer mServer;

    /**
     * Reads a declared field by reflection, writing v into it first when set is true, and returns
     * the value after any write. A null o addresses a static field.
     */
    private static Object field(Class<?> c, Object o, String name, boolean set, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        if (set) f.set(o, v);
        return f.get(o);
    }

    @After
    public void tearDown() throws Exception {
        // mServer is null in tests that start no server. A stop delay of 0 closes it at once.
        if (mServer != null) mServer.stop(0);
        // These are the values the tests expect before any init: not initialised, no context,
        // empty uin and QUA, no listener and no user data.
        Object[][] reset = {{"isInitSucess", false}, {"mApplicationContext", null}, {"mUin", ""}, {"mQUA", ""},
                {"mNetWorkUtilsListener", null}, {"userDataMap", null}};
        for (Object[] r : reset) field(TencentDownloadProxy.class, null, (String) r[0], true, r[1]);
        field(Utils.class, null, "mUtils", true, null);
        field(ProxyConfig.class, null, "mInstance", true, null);
        field(FactoryManager.class, null, "mPlayManager", true, null);
        field(CKeyFacade.class, null, "mInstance", true, null);
        field(DownloadProxy.class, null, "mIsStarted", true, false);
        ConfigUrl.check_time_url = "";
        // sServerTime must be zero at the start because the init test polls it until it becomes
        // non-zero to know the time fetch has finished.
        PreFetchedParams.sServerTime = PreFetchedParams.sElapsedRealTime = 0;
        PreFetchedParams.sRandKey = null;
    }

    @Test
    public void initKeepsValuesAndChecksTimeOnce() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the URL.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/ct", ex -> {
            // Each request replies with t equal to 122 plus the hit count. The first request
            // yields 123; a second one would yield 124 and also raise hits to 2, which the end of
            // the test would catch.
            byte[] body = ("{\"t\":" + (122 + hits.incrementAndGet()) + ",\"rand\":\"k1\"}").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        mServer.start();
        ConfigUrl.check_time_url = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/ct";
        IUtils utils = (file, line, level, tag, msg) -> { };
        Map<String, Object> map = new HashMap<>();
        // init returns 1 here. The setter test shows that it returns -1 when no context is passed
        // or stored.
        assertEquals(1, TencentDownloadProxy.init(mApp, "u1", utils, map));
        assertTrue(TencentDownloadProxy.isInit());
        assertEquals("u1", TencentDownloadProxy.getUin());
        assertSame(map, TencentDownloadProxy.getUserData());
        assertSame(utils, Utils.getUtils());
        // init passes the context on to the CKeyFacade singleton, which is checked through its
        // private mContext field.
        assertSame(mApp, field(CKeyFacade.class, CKeyFacade.instance(), "mContext", false, null));
        // The time fetch finishes off the calling thread, so the test polls for up to 5 seconds
        // until sServerTime leaves 0.
        for (long end = System.currentTimeMillis() + 5000; PreFetchedParams.sServerTime == 0
                && System.currentTimeMillis() < end; ) Thread.sleep(10);
        assertEquals(123, PreFetchedParams.sServerTime);
        assertEquals("k1", PreFetchedParams.sRandKey);

        // a later call takes the stored context, overwrites uin and map, keeps utils, asks no time
        assertEquals(1, TencentDownloadProxy.init(null, "", null, null));
        assertEquals("", TencentDownloadProxy.getUin());
        assertNull(TencentDownloadProxy.getUserData());
        assertSame(utils, Utils.getUtils());
        // The pause gives a second, unwanted fetch time to reach the server before the hit count
        // and server time are checked.
        Thread.sleep(300);
        assertEquals(1, hits.get());
        assertEquals(123, PreFetchedParams.sServerTime);
    }

    @Test
    public void settersKeepOrIgnoreAsDocumented() {
        // With no context passed and none stored, init fails with -1, marks nothing initialised
        // and keeps the empty default uin.
        assertEquals(-1, TencentDownloadProxy.init(null, "u", null, null));
        assertFalse(TencentDownloadProxy.isInit());
        assertEquals("", TencentDownloadProxy.getUin());
        TencentDownloadProxy.setApplicationContext(null);
        TencentDownloadProxy.setApplicationContext(mApp);
        // Neither the null call nor the wrapper call changes what is returned: the context stays
        // mApp.
        TencentDownloadProxy.setApplicationContext(new ContextWrapper(mApp));
        assertSame(mApp, TencentDownloadProxy.getApplicationContext());

        IUtils utils = (file, line, level, tag, msg) -> { };
        Map<String, Object> map = new HashMap<>();
        TencentDownloadProxy.setUtils(utils, "u1", map);
        // A null utils, an empty uin and a null map leave the earlier values in place. In
        // contrast, the second init call in the other test overwrote uin and map.
        TencentDownloadProxy.setUtils(null, "", null);
        assertEquals("u1", TencentDownloadProxy.getUin());
        assertSame(map, TencentDownloadProxy.getUserData());
        assertSame(utils, Utils.getUtils());

        TencentDownloadProxy.setQUA("q");
        // A null QUA is ignored, so "q" stays.
        TencentDownloadProxy.setQUA(null);
        assertEquals("q", TencentDownloadProxy.getQUA());

        TVK_SDKMgr.NetworkUtilsListener first = new TVK_SDKMgr.NetworkUtilsListener() { };
        TencentDownloadProxy.setJceNetWorkUtilsListener(null);
        TencentDownloadProxy.setJceNetWorkUtilsListener(first);
        // The first non-null listener is kept. The null call before it and the second listener
        // after it change nothing.
        TencentDownloadProxy.setJceNetWorkUtilsListener(new TVK_SDKMgr.NetworkUtilsListener() { });
        assertSame(first, TencentDownloadProxy.getJceNetWorkUtilsListener());
    }

    @Test
    public void serviceModeReachesPlayManager() throws Exception {
        List<String> calls = new ArrayList<>();
        // A dynamic proxy implements IPlayManager and records each call as its method name plus
        // its arguments, returning null from every call.
        Object pm = Proxy.newProxyInstance(IPlayManager.class.getClassLoader(), new Class[]{IPlayManager.class},
                (p, m, a) -> {
                    calls.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
                    return null;
                });
        field(FactoryManager.class, null, "mPlayManager", true, pm);
        // Outside service mode these three calls invoke no play manager method, and deinit leaves
        // the installed manager in place.
        TencentDownloadProxy.initServiceDownload();
        TencentDownloadProxy.killSubProcess();
        TencentDownloadProxy.deinit();
        assertTrue(calls.isEmpty());
        assertSame(pm, FactoryManager.getPlayManager());

        // With the service on, killSubProcess maps to exitSubProcess. setMaxUseMemory both
        // forwards 64 and records it as the string "64" under max_use_memory in the ProxyConfig
        // user data.
        TencentDownloadProxy.setUseService(true);
        TencentDownloadProxy.killSubProcess();
        TencentDownloadProxy.setMaxUseMemory(64);
        assertEquals(Arrays.asList("exitSubProcess", "setMaxUseMemory[64]"), calls);
        assertEquals("64", ProxyConfig.getInstance().getUserData().get("max_use_memory"));
        // In service mode deinit clears the manager field, and initServiceDownload then creates a
        // new manager.
        TencentDownloadProxy.deinit();
        assertNull(field(FactoryManager.class, null, "mPlayManager", false, null));
        TencentDownloadProxy.initServiceDownload();
        assertNotNull(field(FactoryManager.class, null, "mPlayManager", false, null));
    }

    @Test
    public void offlineLogoPathUnderFiles() {
        // Without an application context the path is empty. With one, it is the files directory
        // joined with offlineLogo and the given name.
        assertEquals("", TencentDownloadProxy.getOfflineLogoPath("ab12"));
        TencentDownloadProxy.setApplicationContext(mApp);
        assertEquals(new File(mApp.getFilesDir(), "offlineLogo/ab12").getAbsolutePath(),
                TencentDownloadProxy.getOfflineLogoPath("ab12"));
    }
}
