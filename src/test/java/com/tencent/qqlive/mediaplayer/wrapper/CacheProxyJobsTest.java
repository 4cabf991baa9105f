/*
 * Runs Robolectric tests of CacheMgr and VideoProxyUtils against a JDK HttpServer on loopback that
 * serves fixed bodies. Before each test, setUp starts the server, points the config URLs at it and
 * puts a logging dynamic proxy around a real VideoProxyImpl into VideoProxyFactory's static field,
 * so the tests can assert on the exact proxy calls. Downloads run on other threads, so tests poll
 * with await until a cache state, report or percentage appears, then check files on disk and
 * recorded calls. Most state touched here is static (config values, VideoProxyUtils fields, the
 * factory's proxy), so tearDown must restore each item or the next test inherits it.
 */
package com.tencent.qqlive.mediaplayer.wrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.apiinner.PlayManagerImpl;
import com.tencent.qqlive.mediaplayer.api.TVK_IDownloadMgr.ICallBackListener;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.config.ConfigUrl;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.PlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.logic.ReportTime;
import com.tencent.qqlive.mediaplayer.qqvideoproxy.api.IVideoProxy;
import com.tencent.qqlive.mediaplayer.qqvideoproxy.api.VideoProxyFactory;
import com.tencent.qqlive.mediaplayer.qqvideoproxy.api.VideoProxyImpl;
import com.tencent.qqlive.mediaplayer.qqvideoproxy.api.VideoProxyUtils;
import com.tencent.qqlive.mediaplayer.utils.LocalCache;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Issue 6: cache, preload and video-proxy jobs against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class CacheProxyJobsTest {
    /**
     * 65536 zero bytes; the /vinfo answers below declare a size of 65536 to match, and tests
     * compare downloaded file lengths against CLIP.length.
     */
    private static final byte[] CLIP = new byte[64 * 1024];
    /** an MP4 of 20 s: its movie header (mvhd, time scale 1000) first */
    private static final byte[] MP4 = ByteBuffer.allocate(CLIP.length).put(new byte[4]).put("mvhd".getBytes())
            .putInt(0).putLong(0).putInt(1000).putInt(20000).array();
    /**
     * Read once when the class loads; resetUtils puts VideoProxyUtils.mCurrentServerType back to
     * this value, and the expected call strings embed it as the first argument.
     */
    private static final int TYPE = PlayerConfig.cache_default_service_type.getValue();
    /**
     * Thread-safe lists, because the logging proxy and the report listener are called from
     * download and server threads while the test thread polls them.
     */
    private final List<String> calls = new CopyOnWriteArrayList<String>();
    private final List<String> reports = new CopyOnWriteArrayList<String>();
    /**
     * Every report string the proxy hands to this listener is appended to reports, so tests can
     * wait on reports.size().
     */
    private final ICallBackListener cb = reports::add;
    /**
     * Holds the /stall handler after its first 16384 bytes; it is counted down in a test and again
     * in tearDown, so no handler thread is left waiting out its 10 s.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private Context ctx;
    private HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private String base;
    /**
     * is_use_cgi_cache_for_vod is a static config value that one test turns on, so tearDown puts
     * the earlier value back.
     */
    private boolean savedCgiCache;
    private CacheMgr mgr;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        mgr = new CacheMgr(ctx);
        // Port 0 lets the OS choose a free port; the real port is read back into base just below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        // Each exchange runs on a thread of the cached pool, so a /stall handler that blocks does
        // not hold up other requests.
        server.setExecutor(pool);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Both request URLs go to this server; /vinfo and /live are answered in serve.
        ConfigUrl.vinfo_url = base + "/vinfo";
        ConfigUrl.live_info_url = base + "/live";
        savedCgiCache = PlayerConfig.is_use_cgi_cache_for_vod.getValue();
        final IVideoProxy real = new VideoProxyImpl();
        // the real stand-in, with each call recorded as "name[args]"
        field(VideoProxyFactory.class, null, "sVideoProxy", Proxy.newProxyInstance(IVideoProxy.class.getClassLoader(),
                new Class<?>[]{IVideoProxy.class}, (p, m, a) -> {
                    // Arrays.toString gives forms such as "startPlay[1, 1, v.shd, true, 0]", which
                    // the tests match exactly; for a method with no arguments a is null and the
                    // entry ends in "null".
                    calls.add(m.getName() + Arrays.toString(a));
                    try {
                        return m.invoke(real, a);
                    } catch (InvocationTargetException e) {
                        // Rethrowing the cause means callers see the exception the real
                        // implementation threw, not the reflection wrapper.
                        throw e.getCause();
                    }
                }));
        // Run here as well as in tearDown, because VideoProxyUtils keeps static state that a test
        // run before this class may have changed.
        resetUtils();
    }

    @After
    public void tearDown() throws Exception {
        // Released first so a stalled handler can finish; shutdownNow then interrupts any handler
        // still waiting, which makes it return at the catch in serve.
        release.countDown();
        server.stop(0);
        pool.shutdownNow();
        ConfigUrl.vinfo_url = ConfigUrl.live_info_url = "";
        resetUtils();
        // The cast makes value a one-element array holding null, so the field is cleared; a bare
        // null would make value itself null and value.length would throw.
        field(VideoProxyFactory.class, null, "sVideoProxy", (Object) null);
        PlayerConfig.is_shouq.setValue(false);
        PlayerConfig.is_use_cgi_cache_for_vod.setValue(savedCgiCache);
        FactoryManager.unInitPlayManagerService();
        TencentVideo.mOriginalUpc = "";
    }

    /**
     * Routes by path: /clip and /stall give CLIP, /mp4 gives MP4, /live a JSON with stream 1,
     * /vinfo a JSON chosen by whether the query holds vid=v3; any other path gets 404. The letter
     * B in the /vinfo JSON is replaced by base, so every clip URL points back at this server.
     */
    private void serve(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = path.equals("/clip") || path.equals("/stall") ? CLIP : path.equals("/mp4") ? MP4
                : path.equals("/live") ? "{\"em\":0,\"stream\":1}".getBytes()
                : path.equals("/vinfo") ? (ex.getRequestURI().getQuery().contains("vid=v3")
                // sectioned: the first clip is the one to preload, the play URL is missing
                ? "{\"em\":0,\"defn\":\"shd\",\"url\":\"B/404\",\"clips\":[{\"url\":\"B/clip\",\"size\":65536,"
                + "\"duration\":10},{\"url\":\"B/404\",\"size\":1,\"duration\":1}]}"
                // not sectioned
                : "{\"em\":0,\"defn\":\"shd\",\"url\":\"B/clip\",\"filesize\":65536,\"duration\":20}")
                .replace("B", base).getBytes() : null;
        // For a 404 the length -1 tells HttpServer that no body follows; otherwise the body is
        // sent with a fixed length.
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        int off = 0;
        // /stall sends the first quarter (16384 of 65536 bytes) and flushes it, so the client
        // holds partial data; it then waits on release, which keeps the cache state at 1 until the
        // test lets the rest through.
        if (path.equals("/stall")) {
            out.write(body, 0, off = 16384);
            out.flush();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Interrupted by shutdownNow in tearDown, so the handler gives up without writing
                // the rest.
                return;
            }
        }
        if (body != null) {
            // Writes what is left from off: the whole body when off is 0, or the last 49152 bytes
            // after a stall.
            out.write(body, off, body.length - off);
        }
        out.close();
    }

    /**
     * Reads a field declared on c itself (inherited fields are not found), static when o is null;
     * when a value is passed it is set first, and the value then read back is returned.
     */
    private static Object field(Class<?> c, Object o, String name, Object... value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        if (value.length > 0) {
            f.set(o, value[0]);
        }
        return f.get(o);
    }

    private static void resetUtils() throws Exception {
        VideoProxyUtils.isDownloadInit = false;
        VideoProxyUtils.mCurrentServerType = TYPE;
        field(VideoProxyUtils.class, null, "playDataId", -1);
    }

    private static int playDataId() throws Exception {
        return (Integer) field(VideoProxyUtils.class, null, "playDataId");
    }

    /**
     * Polls every 20 ms and fails with "timed out" once 10 s have passed without done returning
     * true.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** set directly: appSetSDKConfig would raise its level and swap in the TV config set for every class */
    private static void shouqOn() {
        PlayerConfig.is_shouq.setValue(true);
    }

    /**
     * The config arguments are key/value pairs in order, so their count must be even.
     */
    private static TVK_PlayerVideoInfo info(int type, String vid, String... config) {
        TVK_PlayerVideoInfo info = new TVK_PlayerVideoInfo(type, vid, "c");
        for (int i = 0; i < config.length; i += 2) {
            info.addConfigMap(config[i], config[i + 1]);
        }
        return info;
    }

    @Test
    public void preloadByUrlCachesTheClip() throws Exception {
        String url = base + "/clip";
        // isVideoCached gives 0 for nothing cached, 1 for part and 2 for the whole clip, as the
        // tests here use it.
        assertEquals(0, mgr.isVideoCached(ctx, url, null, null, null));
        mgr.preLoadVideoByUrl(ctx, url, null, new TVK_PlayerVideoInfo());
        await(() -> mgr.isVideoCached(ctx, url, null, null, null) == 2);
        // With no vid, the file is named by the MD5 of the URL plus ".1", inside a fixed folder
        // under the cache dir.
        assertEquals(CLIP.length, new File(ctx.getCacheDir(), "tencent_sdk_download/" + Utils.getMd5(url) + ".1").length());
        assertEquals(0, mgr.isVideoCached(ctx, base + "/other", null, null, null));
        assertEquals(0, mgr.isVideoCached(ctx, "", null, null, null));

        // A relative cache_filedir resolves under the cache dir, and with a vid but no definition
        // the file is named vid + ".msd.1".
        TVK_PlayerVideoInfo own = info(5, "u1", "cache_filedir", "mine", "cache_servers_type", "7");
        mgr.preLoadVideoByUrl(ctx, url, null, own);
        await(() -> mgr.isVideoCached(ctx, url, null, own, null) == 2);
        assertEquals(CLIP.length, new File(ctx.getCacheDir(), "mine/u1.msd.1").length());
    }

    @Test
    public void partPreloadedThenStopCacheData() throws Exception {
        // Registers cb for TYPE so that the end of each preload shows up in reports.
        VideoProxyFactory.createVideoProxy().setCallBackListener(TYPE, cb);
        // 5 s of the 20 s clip: a quarter of it
        TVK_PlayerVideoInfo quarter = info(5, "q1", "cache_fileduration", "5");
        mgr.preLoadVideoByUrl(ctx, base + "/mp4", null, quarter);
        await(() -> reports.size() == 1);
        assertEquals(1, mgr.isVideoCached(ctx, null, null, quarter, null));
        // cache_fileduration 5 against the 20 s duration in MP4's header keeps 5/20 of the file:
        // 65536 / 4 = 16384 bytes.
        assertEquals(MP4.length / 4, new File(ctx.getCacheDir(), "tencent_sdk_download/q1.msd.1").length());

        TVK_PlayerVideoInfo info = info(5, "p1");
        mgr.preLoadVideoByUrl(ctx, base + "/stall", null, info);
        // State 1 is reached once /stall has sent its first 16384 bytes and blocked.
        await(() -> mgr.isVideoCached(ctx, null, null, info, null) == 1);
        mgr.stopCacheData(TYPE);
        release.countDown();
        await(() -> reports.size() == 2);
        // Stopping before release leaves the file partial, so the state stays 1 even after the
        // server sends the rest.
        assertEquals(1, mgr.isVideoCached(ctx, null, null, info, null));
    }

    @Test
    public void preloadByIdAsksTheCgi() throws Exception {
        // Type 2 ids are looked up through /vinfo: v2 gets a single-file answer, v3 a sectioned
        // one whose second clip and play URL both give 404.
        TVK_PlayerVideoInfo plain = info(2, "v2"), split = info(2, "v3");
        PlayerConfig.is_use_cgi_cache_for_vod.setValue(true);
        mgr.preLoadVideoById(ctx, null, plain, "shd");
        mgr.preLoadVideoById(ctx, null, split, "shd");
        // Type 1 asks /live instead, and its answer is kept in LocalCache under "Live_" + vid +
        // "_" + definition.
        mgr.preLoadVideoById(ctx, null, info(1, "lv"), "hd");
        await(() -> mgr.isVideoCached(ctx, null, null, plain, "shd") == 2
                && mgr.isVideoCached(ctx, null, null, split, "shd") == 2);
        assertTrue(VideoProxyUtils.isCgiCached(ctx, null, plain, "shd"));
        assertFalse(VideoProxyUtils.isCgiCached(ctx, null, plain, "hd"));
        await(() -> LocalCache.get(ctx).getAsObject("Live_lv_hd") != null);
        assertEquals(1, ((LiveProgInfo) LocalCache.get(ctx).getAsObject("Live_lv_hd")).getStream());
    }

    @Test
    public void nextVidThroughThePlayManager() throws Exception {
        TencentVideo.mOriginalUpc = "upc9";
        TVK_PlayerVideoInfo info = info(2, "n1");
        // This overload returns a task id, which the play manager's mTasks map links to the vid
        // until stopPreloadById removes it.
        int id = mgr.preLoadVideoById(ctx, null, info, "shd", true, 0, 0);
        Object pm = FactoryManager.getPlayManager();
        Map<?, ?> tasks = (Map<?, ?>) field(PlayManagerImpl.class, pm, "mTasks");
        assertTrue(id > 0);
        assertEquals("n1", tasks.get(id));
        assertEquals("upc9", field(PlayManagerImpl.class, pm, "mUpc"));
        assertEquals(String.valueOf(PlayerConfig.encrypt_ver.getValue()), info.getExtraRequestParamsMap().get("encrypt_ver"));
        mgr.stopPreloadById(id);
        assertFalse(tasks.containsKey(id));
    }

    @Test
    public void proxyPlayUrls() throws Exception {
        String url = base + "/clip";
        TVK_PlayerVideoInfo info = info(2, "v", "playmode", "cache_video");
        VideoInfo vi = new VideoInfo();
        vi.setCurDefinition(new VideoInfo.DefnInfo("shd", 0, 0));
        // is_shouq is still false here, so init leaves isDownloadInit unset and every URL getter
        // below gives "" and the percentage 0.
        VideoProxyUtils.initVideoProxy(ctx, cb);
        assertFalse(VideoProxyUtils.isDownloadInit);
        assertEquals("", VideoProxyUtils.getProxyUrl(ctx, info, vi, url, cb));
        assertEquals("", VideoProxyUtils.getProxyThirdPartUrl(ctx, info(5, "t"), "http://localhost/a", null, cb));
        assertEquals("", VideoProxyUtils.getPrePlayUrl(ctx, info, "shd"));
        assertEquals(0, VideoProxyUtils.getDownloadPercent(ctx, info(4, "v", "playmode", "cache_extend_video")));

        shouqOn();
        VideoProxyUtils.initVideoProxy(ctx, cb);
        assertTrue(VideoProxyUtils.isDownloadInit);
        assertEquals(url, VideoProxyUtils.getProxyUrl(ctx, info, vi, url, cb));
        // The proxy key is vid + "." + definition; with no VideoInfo at all the definition falls
        // back to msd, as the next call shows.
        assertTrue(calls.contains("startPlay[" + TYPE + ", 1, v.shd, true, 0]"));
        VideoProxyUtils.getProxyUrl(ctx, info, null, url, cb);
        assertTrue(calls.contains("startPlay[" + TYPE + ", 1, v.msd, true, 0]"));
        // Input that already starts with "<?xml" is returned as it is.
        assertEquals("<?xml a", VideoProxyUtils.getProxyUrl(ctx, info, null, "<?xml a", cb));

        VideoInfo split = new VideoInfo();
        split.setSectionList(Arrays.asList(new VideoInfo.Section(base + "/a", 100, 12.5),
                new VideoInfo.Section(base + "/b", 7, 3)));
        // Section durations in seconds are written in microseconds: 12.5 s becomes 12500000 and 3
        // s becomes 3000000.
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><CLIPMP4><VERSION>2</VERSION><CLIPSINFO>"
                + "<CLIPINFO><DURATION>12500000</DURATION><CLIPSIZE>100</CLIPSIZE><URL><![CDATA[" + base + "/a]]></URL></CLIPINFO>"
                + "<CLIPINFO><DURATION>3000000</DURATION><CLIPSIZE>7</CLIPSIZE><URL><![CDATA[" + base + "/b]]></URL></CLIPINFO>"
                + "</CLIPSINFO></CLIPMP4>", VideoProxyUtils.getProxyUrl(ctx, info(2, "s"), split, url, cb));

        VideoProxyUtils.setNetState(1);
        assertTrue(calls.contains("setNetWorkState[1]"));
        VideoProxyUtils.removeCallBack();
        // After removeCallBack, isDownloadInit is false and setNetState is no longer forwarded to
        // the proxy.
        assertFalse(VideoProxyUtils.isDownloadInit);
        assertTrue(calls.contains("removeCallBackListener[" + TYPE + "]"));
        VideoProxyUtils.setNetState(2);
        assertFalse(calls.contains("setNetWorkState[2]"));
    }

    @Test
    public void thirdPartUrlSavesDownloadsAndReports() throws Exception {
        shouqOn();
        File dir = new File(ctx.getFilesDir(), "ext");
        TVK_PlayerVideoInfo info = info(5, "e1", "playmode", "cache_extend_video",
                "cache_filedir", dir.getAbsolutePath(), "cache_servers_type", "7");
        // Same vid as info but type 4, used to read the download percentage and to set the play
        // state.
        TVK_PlayerVideoInfo local = info(4, "e1", "playmode", "cache_extend_video");
        String a = "http://localhost:" + server.getAddress().getPort() + "/404", y = base + "/404", z = base + "/clip";
        String[] back = {base + "/x", y, z};
        assertEquals(a, VideoProxyUtils.getProxyThirdPartUrl(ctx, info, a, back, cb));
        // The first back-up URL, /x, is replaced by a in the joined list; 7 comes from
        // cache_servers_type and the save path from cache_filedir.
        assertTrue(calls.contains("startPlayWithSavePath[7, " + a + ";" + y + ";" + z + ", e1, 0, 0, " + dir + ", 1]"));
        await(() -> VideoProxyUtils.getDownloadPercent(ctx, local) == 100);
        assertEquals(CLIP.length, new File(dir, "e1.1").length());

        // the proxy's report parses as parseDownloadXmlDetail reads it
        await(() -> !reports.isEmpty());
        JSONObject json = new JSONObject(reports.get(0));
        // The same report is read as JSON and through parseDownloadXmlDetail, so each renamed key
        // can be checked against its JSON value.
        Properties props = VideoProxyUtils.parseDownloadXmlDetail(new ReportTime(), reports.get(0));
        assertEquals(0, json.getInt("errorCode"));
        assertEquals(String.valueOf(json.getLong("httpConnectCostMs")), props.get("httpconnectMS"));
        assertEquals(String.valueOf(json.getLong("httpFirstRecvCostMs")), props.get("httpfirstrecvMS"));

        // The id of the play started above, used in the expected setPlayerState and stopPlay
        // calls.
        int id = playDataId();
        VideoProxyUtils.setPlayState(local, 3);
        assertTrue(calls.contains("setPlayerState[7, " + id + ", 3]"));
        VideoProxyUtils.stopProxy(null);
        VideoProxyUtils.stopProxy(info);
        assertTrue(calls.contains("stopPlay[7, " + id + "]"));
        assertEquals(0, VideoProxyUtils.getDownloadPercent(ctx, local));

        // With an empty vid the running play is reused: setClipInfo goes to the current playDataId
        // instead of a new startPlay.
        assertEquals(a, VideoProxyUtils.getProxyThirdPartUrl(ctx, info(5, ""), a, back, cb));
        assertTrue(calls.contains("setClipInfo[" + playDataId() + ", 1, " + a + ";" + y + ";" + z + ", 0, 0]"));
        // Playmode yunbo and a null info both give "" and start nothing.
        assertEquals("", VideoProxyUtils.getProxyThirdPartUrl(ctx, info(5, "b", "playmode", "yunbo"), a, back, cb));
        assertEquals("", VideoProxyUtils.getProxyThirdPartUrl(ctx, null, z, back, cb));
    }

    @Test
    public void prePlayUrlPlaysTheCachedClip() throws Exception {
        TVK_PlayerVideoInfo info = info(2, "v2", "playmode", "cache_video");
        mgr.preLoadVideoById(ctx, null, info, "shd");
        await(() -> mgr.isVideoCached(ctx, null, null, info, "shd") == 2);
        shouqOn();
        String file = Uri.fromFile(new File(ctx.getCacheDir(), "tencent_sdk_download/v2.shd.1")).toString();
        assertEquals(file, VideoProxyUtils.getPrePlayUrl(ctx, info, "shd"));
        // fhd was never preloaded, so while a network is up nothing is returned for it.
        assertEquals("", VideoProxyUtils.getPrePlayUrl(ctx, info, "fhd"));

        // a clip preloaded into the caller's folder plays from there
        File dir = new File(ctx.getFilesDir(), "own");
        TVK_PlayerVideoInfo own = info(2, "pf01", "playmode", "cache_video", "cache_filedir", dir.getAbsolutePath());
        mgr.preLoadVideoByUrl(ctx, base + "/clip", null, own);
        await(() -> mgr.isVideoCached(ctx, base + "/clip", null, own, null) == 2);
        // A null definition looks for the msd file, here in the caller's own folder.
        assertEquals(Uri.fromFile(new File(dir, "pf01.msd.1")).toString(), VideoProxyUtils.getPrePlayUrl(ctx, own, null));
        // With no active network, the request for fhd gets the cached shd file instead of "".
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(file, VideoProxyUtils.getPrePlayUrl(ctx, info, "fhd"));
    }

    @Test
    public void parseDownloadReport() {
        ReportTime time = new ReportTime();
        Properties props = VideoProxyUtils.parseDownloadXmlDetail(time, "{\"httpRedirectCostMs\":5,\"httpDNSCostMs\":6,"
                + "\"httpFirstRecvCostMs\":7,\"httpConnectCostMs\":8,\"errorCode\":3,\"speedKBS\":9}");
        assertEquals("5", props.get("httpredirectMS"));
        assertEquals("6", props.get("httpdnsMS"));
        assertEquals("7", props.get("httpfirstrecvMS"));
        assertEquals("8", props.get("httpconnectMS"));
        // vidtourlMS is set to "0" although the input has no such key.
        assertEquals("0", props.get("vidtourlMS"));
        // The connect time is also copied into the ReportTime passed in.
        assertEquals(8, time.getmConnectTimeMs());
        assertEquals(props, VideoProxyUtils.parseDownloadXmlDetail(time, "not json"));
    }
}
