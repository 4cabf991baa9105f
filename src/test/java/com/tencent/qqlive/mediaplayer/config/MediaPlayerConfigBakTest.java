/*
 * Robolectric tests for the remote configuration in MediaPlayerConfigBak. They cover the player
 * config fetch with its throttle, its storage fallback and the hand-on to other modules, plus the
 * local strategy file, app config outranking server values, per-cid ad config and the TV defaults.
 * A local HttpServer answers each path with the body put in mBodies, or 500 when none is set, and
 * counts requests in mHits. The configuration lives in statics and ConfigField objects, so setUp
 * snapshots them and tearDown writes them back. Fetches run on the ThreadUtil pool, so run waits
 * for that pool before any assertion.
 */
package com.tencent.qqlive.mediaplayer.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.apiinner.DownloadProxyConfig;
import com.tencent.moduleupdate.UpdateLibHelper;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.AdConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.AdPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.PlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerConfigBakTest {
    private static final Class<?> BAK = MediaPlayerConfigBak.class;
    /**
     * Each row holds a class, a static field name and the value forced before every test. The
     * earlier value is saved into mStatics at the same index and restored in tearDown.
     */
    private static final Object[][] STATICS = {{BAK, "lastGetRemoteConfigTime", 0L}, {BAK, "isAdConfigInit", false},
            {BAK, "lastGetPlayerConfigTime", 0L}, {TencentVideo.class, "mStaGuid", ""},
            {TencentVideo.class, "mPlayerConfId", 0}, {TencentDownloadProxy.class, "mApplicationContext", null},
            {TencentDownloadProxy.class, "mServerConfig", ""}, {DownloadProxyConfig.class, "mInstance", null},
            {UpdateLibHelper.class, "mServerConfig", ""}, {UpdateLibHelper.class, "mContext", null},
            {ConfigUrl.class, "player_config_url", ""}, {ConfigUrl.class, "ad_config_url", ""},
            {ConfigUrl.class, "check_time_url", ""}, {ConfigUrl.class, "vinfo_url", ""},
            {ConfigUrl.class, "live_info_url", ""}, {AdPlayerConfig.class, "singleConfigs", null}};
    private final Object[] mStatics = new Object[STATICS.length];
    /**
     * The value and config level of every PlayerConfig field before the test, used by
     * restorePlayerConfig.
     */
    private final Map<ConfigField<Object>, Object[]> mFields = new HashMap<>();
    /**
     * The instance fields of the global AdConfig before the test, keyed by Field so tearDown can
     * set each one back by reflection.
     */
    private final Map<Field, Object> mAdFields = new HashMap<>();
    private final Map<String, String> mBodies = new ConcurrentHashMap<>();
    private final Map<String, Integer> mHits = new ConcurrentHashMap<>();
    private HttpServer mServer;
    private Context mContext;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        // The snapshot is read from the object getAdConfig(null) returns, and tearDown writes it
        // back into AdPlayerConfig.globalConfig.
        AdConfig global = MediaPlayerConfigBak.getAdConfig(null);
        for (int i = 0; i < STATICS.length; i++) {
            mStatics[i] = stat((Class<?>) STATICS[i][0], (String) STATICS[i][1]);
            // List values are copied so that changes the test makes to the live list do not reach
            // the saved copy.
            if (mStatics[i] instanceof List) {
                mStatics[i] = new ArrayList<>((List<?>) mStatics[i]);
            }
            setStat((Class<?>) STATICS[i][0], (String) STATICS[i][1], STATICS[i][2]);
        }
        // getFields lists only public fields. Each one holds a static ConfigField, read with
        // f.get(null).
        for (Field f : PlayerConfig.class.getFields()) {
            ConfigField<Object> c = (ConfigField<Object>) f.get(null);
            mFields.put(c, new Object[]{c.getValue(), c.getConfigLevel()});
        }
        for (Field f : AdConfig.class.getFields()) {
            // Static fields of AdConfig are skipped; only the values of the global instance are
            // saved.
            if (!Modifier.isStatic(f.getModifiers())) {
                Object v = f.get(global);
                mAdFields.put(f, v instanceof List ? new ArrayList<>((List<?>) v) : v);
            }
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", x -> {
            String path = x.getRequestURI().getPath();
            mHits.merge(path, 1, Integer::sum);
            String body = mBodies.get(path);
            byte[] out = body == null ? new byte[0] : body.getBytes("UTF-8");
            // A missing body gives a 500 with no content. A length of -1 tells the server to send
            // no body, whereas 0 would mean a chunked reply of unknown length.
            x.sendResponseHeaders(body == null ? 500 : 200, out.length == 0 ? -1 : out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        mServer.start();
        // Both config URLs point at the local server for every test; check_time_url and the info
        // URLs stay at the empty values set above.
        ConfigUrl.player_config_url = url("/player");
        ConfigUrl.ad_config_url = url("/ad");
        mContext = RuntimeEnvironment.getApplication();
        // The statics loop above cleared mApplicationContext, so the application context is set
        // again here after the reset.
        TencentDownloadProxy.setApplicationContext(mContext);
    }

    @After
    public void tearDown() throws Exception {
        mServer.stop(0);
        for (int i = 0; i < STATICS.length; i++) {
            setStat((Class<?>) STATICS[i][0], (String) STATICS[i][1], mStatics[i]);
        }
        restorePlayerConfig();
        for (Map.Entry<Field, Object> e : mAdFields.entrySet()) {
            Object v = e.getValue();
            // Each saved value is written back into the global config, with lists as fresh copies.
            e.getKey().set(AdPlayerConfig.globalConfig, v instanceof List ? new ArrayList<>((List<?>) v) : v);
        }
    }

    @Test
    public void playerConfigIsFetchedAppliedStoredAndHandedOn() throws Exception {
        // The reply sets a guid and a config id, three player fields, one ad field and the vinfo
        // host. Each of these is traced to its holder by the assertions after the fetch.
        String reply = "{\"guid\":\"g-1\",\"player_confid\":7,\"need_take_sample\":1,"
                + "\"player_config\":{\"vod_player\":\"self\",\"hevclv\":28,\"is_ad_on\":false,"
                + "\"start_auto_seek_delay_time\":5},\"ad_config\":{\"get_ad_timeout\":9},"
                + "\"host_config\":{\"vinfo_url\":\"" + url("/vinfo") + "\"}}";
        mBodies.put("/player", reply);
        fetchPlayerConfig();
        assertEquals("self", PlayerConfig.vod_player.getValue());
        // Level 1 marks a value as coming from the server; the app test shows that app values get
        // level 2.
        assertEquals(1, PlayerConfig.vod_player.getConfigLevel());
        assertEquals(28, (int) PlayerConfig.hevclv.getValue());
        assertFalse(PlayerConfig.is_ad_on.getValue());
        assertEquals(5L, (long) PlayerConfig.start_auto_seek_delay_time.getValue());
        assertEquals(1, (int) PlayerConfig.need_take_sample.getValue());
        assertEquals(9, AdPlayerConfig.globalConfig.get_ad_timeout);
        assertEquals("g-1", TencentVideo.getStaGuid());
        // The guid is also written to storage and is read back here through VcSystemInfo.
        assertEquals("g-1", VcSystemInfo.readGuidFromStorage(mContext));
        assertEquals(7, stat(TencentVideo.class, "mPlayerConfId"));
        // The raw reply text is stored and passed unchanged to UpdateLibHelper,
        // DownloadProxyConfig and TencentDownloadProxy.
        assertEquals(reply, ConfigStorage.getPlayerConfig(mContext));
        assertEquals(reply, stat(UpdateLibHelper.class, "mServerConfig"));
        assertEquals(reply, stat(DownloadProxyConfig.class, "mUpdateServerConfig", DownloadProxyConfig.getInstance()));
        assertEquals(reply, TencentDownloadProxy.getServerConfig());
        assertEquals(url("/vinfo"), ConfigUrl.vinfo_url);

        // within 8 s nothing is fetched
        run(() -> MediaPlayerConfigBak.asynGetPlayerConfig(), 0);
        // next run: the server fails, the stored reply is applied
        restorePlayerConfig();
        // With no body the server answers 500, so this fetch fails.
        mBodies.remove("/player");
        fetchPlayerConfig();
        // The second hit shows that a fetch did happen. The values were reset by
        // restorePlayerConfig, so they can only have come back from ConfigStorage.
        assertEquals(2, (int) mHits.get("/player"));
        assertEquals("self", PlayerConfig.vod_player.getValue());
        assertEquals(28, (int) PlayerConfig.hevclv.getValue());

        // a reply that is not a JSON object is neither stored nor handed on
        ConfigStorage.setPlayerConfig(mContext, "");
        // [1] parses as JSON but is an array, not an object.
        mBodies.put("/player", "[1]");
        fetchPlayerConfig();
        assertEquals(3, (int) mHits.get("/player"));
        // Storage keeps the empty string set above, and the proxy keeps the reply from the first
        // fetch.
        assertEquals("", ConfigStorage.getPlayerConfig(mContext));
        assertEquals(reply, TencentDownloadProxy.getServerConfig());
    }

    @Test
    public void localStrategyIsAppliedUnlessTheStoredConfigTurnsItOff() throws Exception {
        // By default the local strategy file may be loaded; writeStrategy puts it at
        // files/player_strategy.json.
        assertTrue(PlayerConfig.is_allow_load_local_strategy.getValue());
        writeStrategy("{\"vod_player\":\"local\",\"max_retry_times\":9}");
        // The server has no body here and nothing is stored yet, so only the strategy file
        // supplies vod_player and max_retry_times.
        fetchPlayerConfig();
        assertEquals("local", PlayerConfig.vod_player.getValue());
        assertEquals(9, (int) PlayerConfig.max_retry_times.getValue());

        restorePlayerConfig();
        // After the server fails, the stored config is applied and turns the flag off, so the
        // strategy file is not applied on this fetch.
        ConfigStorage.setPlayerConfig(mContext, "{\"player_config\":{\"is_allow_load_local_strategy\":false}}");
        fetchPlayerConfig();
        assertFalse(PlayerConfig.is_allow_load_local_strategy.getValue());
        assertNotEquals("local", PlayerConfig.vod_player.getValue());
    }

    @Test
    public void appConfigOutranksServerAndStoredConfig() throws Exception {
        // The call queues one pool task, and its values get config level 2.
        run(() -> MediaPlayerConfigBak.appSetSDKConfig("{\"player_config\":{\"vod_player\":\"app\","
                + "\"is_ad_on\":false,\"is_allow_load_local_strategy\":true}}"), 1);
        assertEquals("app", PlayerConfig.vod_player.getValue());
        assertEquals(2, PlayerConfig.vod_player.getConfigLevel());
        // The app's false for is_ad_on does not take effect; the field keeps true.
        assertTrue(PlayerConfig.is_ad_on.getValue());

        String server = "{\"player_config\":{\"vod_player\":\"server\",\"is_ad_on\":false,\"hevclv\":20,"
                + "\"is_allow_load_local_strategy\":false}}";
        ConfigStorage.setPlayerConfig(mContext, server);
        mBodies.put("/player", server);
        writeStrategy("{\"max_retry_times\":9}");
        fetchPlayerConfig();
        // vod_player keeps the app value at level 2 despite the server's "server". is_ad_on and
        // hevclv take the server values. The app's true keeps the local strategy allowed, so
        // max_retry_times 9 from the file still applies.
        assertEquals("app", PlayerConfig.vod_player.getValue());
        assertFalse(PlayerConfig.is_ad_on.getValue());
        assertEquals(20, (int) PlayerConfig.hevclv.getValue());
        assertTrue(PlayerConfig.is_allow_load_local_strategy.getValue());
        assertEquals(9, (int) PlayerConfig.max_retry_times.getValue());
    }

    @Test
    public void adConfigIsReadFromStorageOnceThenFetched() throws Exception {
        AdConfig global = AdPlayerConfig.globalConfig;
        // The stored ad config with timeout 7 is read only on the first fetch.
        ConfigStorage.setAdConfig(mContext, adList(0, "{\"cid\":\"\",\"gController\":{\"get_ad_timeout\":7}}"));
        // The reply has text before the JSON object and holds three entries: a global one with an
        // empty cid, one for cid Abc, and one without a cid.
        String reply = "QZOutputJson=" + adList(0, "{\"cid\":\"\",\"gController\":{\"use_ad\":false,"
                + "\"skip_ad_text\":\"skip\"},\"gDL\":{\"type\":2,\"regexList\":[\"a.b\"]}},"
                + "{\"cid\":\"Abc\",\"gController\":{\"pre_ad_on\":false}},{\"x\":1}");
        mBodies.put("/ad", reply);
        run(() -> MediaPlayerConfigBak.asynGetAdConfig(), 1);
        // The 7 comes from storage and the rest from the fetched reply, so both sources end up
        // merged into the global config.
        assertEquals(7, global.get_ad_timeout);
        assertFalse(global.use_ad);
        assertEquals("skip", global.skip_ad_text);
        assertEquals(2, global.url_list_type);
        assertTrue(global.url_list.contains("a.b"));
        assertEquals(reply, ConfigStorage.getAdConfig(mContext));
        // The cid lookup ignores case, so aBC finds the Abc entry. Its use_ad stays true even
        // though the global entry set false.
        AdConfig abc = MediaPlayerConfigBak.getAdConfig("aBC");
        assertEquals("Abc", abc.cid);
        assertFalse(abc.pre_ad_on);
        assertTrue(abc.use_ad);
        // Unknown and empty cids fall back to the global config. The entry without a cid adds
        // nothing, which leaves exactly one single config.
        assertSame(global, MediaPlayerConfigBak.getAdConfig("other"));
        assertSame(global, MediaPlayerConfigBak.getAdConfig(""));
        assertEquals(1, AdPlayerConfig.singleConfigs.size());

        // within 8 s nothing is fetched; later the store is not read again and ret != 0 is rejected
        run(() -> MediaPlayerConfigBak.asynGetAdConfig(), 0);
        assertEquals(1, (int) mHits.get("/ad"));
        // Resetting the last fetch time gets past the throttle so the next call fetches.
        setStat(BAK, "lastGetRemoteConfigTime", 0L);
        ConfigStorage.setAdConfig(mContext, adList(0, "{\"cid\":\"\",\"gController\":{\"get_ad_timeout\":3}}"));
        // A ret of 1 makes the reply rejected.
        mBodies.put("/ad", adList(1, "{\"cid\":\"Zed\"}"));
        run(() -> MediaPlayerConfigBak.asynGetAdConfig(), 1);
        assertEquals(2, (int) mHits.get("/ad"));
        // The timeout is 7, not 3, because storage is not read a second time. The rejected reply
        // adds no Zed entry, and the Abc entry stays as it was.
        assertEquals(7, global.get_ad_timeout);
        assertSame(global, MediaPlayerConfigBak.getAdConfig("zed"));
        assertSame(abc, MediaPlayerConfigBak.getAdConfig("abc"));
        // the same whitelist fetched again replaces the list, it is not added twice
        setStat(BAK, "lastGetRemoteConfigTime", 0L);
        mBodies.put("/ad", reply);
        run(() -> MediaPlayerConfigBak.asynGetAdConfig(), 1);
        // Comparing with a one-element list proves that a.b appears exactly once.
        assertEquals(Collections.singletonList("a.b"), global.url_list);
    }

    @Test
    public void tvDefaultsHoldOnceTheConfigClassIsLoaded() throws Exception {
        // These tests run with PlayerStrategy.IS_TV true, so the class's TV defaults are in
        // effect.
        assertTrue(PlayerStrategy.IS_TV);
        for (Field f : MediaPlayerConfigBak.TvPlayerSpecialParams.class.getFields()) {
            Object tv = ((ConfigField<?>) f.get(null)).getValue();
            // Each TvPlayerSpecialParams value must equal the PlayerConfig field of the same name.
            assertEquals(f.getName(), tv, ((ConfigField<?>) stat(PlayerConfig.class, f.getName())).getValue());
        }
        for (Field f : MediaPlayerConfigBak.TvAdSpecialParams.class.getFields()) {
            // Each TvAdSpecialParams static must equal the field of the same name on the global
            // AdConfig.
            assertEquals(f.getName(), f.get(null), stat(AdConfig.class, f.getName(), AdPlayerConfig.globalConfig));
        }
    }

    private static String adList(int ret, String entries) {
        // For example, adList(1, "{}") gives {"ret":1,"adver_list":[{}]}.
        return "{\"ret\":" + ret + ",\"adver_list\":[" + entries + "]}";
    }

    private void writeStrategy(String text) throws Exception {
        // Writes the strategy file into the app's files directory; try-with-resources closes the
        // stream even if the write fails.
        try (FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(), "player_strategy.json"))) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    private String url(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    private void fetchPlayerConfig() throws Exception {
        // Clearing the last fetch time gets past the 8 s throttle, so every call here really
        // fetches.
        setStat(BAK, "lastGetPlayerConfigTime", 0L);
        // One completed pool task is expected per fetch.
        run(() -> MediaPlayerConfigBak.asynGetPlayerConfig(), 1);
    }

    @SuppressWarnings("unchecked")
    private void restorePlayerConfig() {
        for (Map.Entry<ConfigField<Object>, Object[]> e : mFields.entrySet()) {
            // Both value and level are restored, so a level-2 value set in one test cannot outrank
            // values written later.
            e.getKey().setValue(e.getValue()[0]);
            e.getKey().setConfigLevel((Integer) e.getValue()[1]);
        }
    }

    /** Runs the call, then waits (with a deadline) until it has had its tasks done on the pool. */
    private static void run(Runnable call, int tasks) throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadUtil.THREAD_POOL_EXECUTOR;
        // The target is the completed count before the call plus tasks. With 40 tasks completed
        // and tasks 1, run waits until 41 are done.
        long done = pool.getCompletedTaskCount() + tasks;
        call.run();
        long end = System.currentTimeMillis() + 10000;
        // It also waits until no task is active, so work the call queued finishes. After 10 s it
        // stops waiting without failing and leaves any failure to the assertions.
        while ((pool.getCompletedTaskCount() < done || pool.getActiveCount() > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
    }

    private static Object stat(Class<?> c, String name) throws Exception {
        return stat(c, name, null);
    }

    /**
     * on is the instance to read from, or null for a static field; setAccessible opens private
     * fields.
     */
    private static Object stat(Class<?> c, String name, Object on) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(on);
    }

    /**
     * Writes a static field by reflection, opening private fields first.
     */
    private static void setStat(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
