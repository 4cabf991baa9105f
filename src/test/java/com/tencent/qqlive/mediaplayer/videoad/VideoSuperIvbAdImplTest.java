/*
 * Robolectric tests for VideoSuperIvbAdImpl, which builds an ad request from video and user info,
 * places a QR view and an ad view in a parent, turns player events into ad view status, and lets
 * an AdVideoPlayer drive a SelfNewMediaPlayerAdapter through the surface lifecycle. TCSemaphore is
 * also covered. setUp replaces static fields through set, which records each old value in mSaved
 * for tearDown to restore in reverse. A proxy listener logs each callback name and its arguments
 * in mHeard. Player listeners push strings into mQueue, and next polls it with a timeout because
 * those callbacks arrive on other threads.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.ads.view.AdQRCodeView;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdVideoPlayer;
import com.tencent.ads.view.AdView;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.httpproxy.apiinner.IPlayManager;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.auth.AppKeyManager;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.AdConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.AdPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.self.SelfNewMediaPlayerAdapter;
import com.tencent.qqlive.mediaplayer.videoad.superivb.AdGLRenderMgr;
import com.tencent.qqlive.mediaplayer.videoad.superivb.TCSemaphore;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoSuperIvbAdImplTest {
    /**
     * Pairs of Field and previous static value, restored newest first.
     */
    private final List<Object[]> mSaved = new ArrayList<>();
    private final List<String> mHeard = new ArrayList<>();
    private final BlockingQueue<String> mQueue = new LinkedBlockingQueue<>();
    private Context mApp;
    private FrameLayout mParent;
    /**
     * Installed as the global ad config; tests change its fields to switch request and playback
     * behaviour.
     */
    private AdConfig mConfig = new AdConfig();

    /**
     * Records before replacing, so a failure after this point still lets tearDown restore the
     * field.
     */
    private void set(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        mSaved.add(new Object[] {f, f.get(null)});
        f.set(null, value);
    }

    /**
     * Looks only at fields declared on the object's runtime class, not at inherited ones.
     */
    private static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * The proxy implements only c, and every call goes to h.
     */
    private static <T> T proxy(Class<T> c, java.lang.reflect.InvocationHandler h) {
        return c.cast(Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[] {c}, h));
    }

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mParent = new FrameLayout(mApp);
        // The request's mid is expected to carry this id.
        Settings.Secure.putString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID, "m1");
        set(TencentDownloadProxy.class, "mApplicationContext", mApp);
        set(TencentVideo.class, "mStaGuid", "g1");
        set(TencentVideo.class, "mOriginalUpc", "upc");
        set(TencentVideo.class, "mFreeNetFlowRequestMap", Collections.singletonMap("f", "4"));
        set(AppKeyManager.class, "mPlatform", "p1");
        set(AppKeyManager.class, "mSdtfrom", "s1");
        set(AdPlayerConfig.class, "globalConfig", mConfig);
        set(AdPlayerConfig.class, "singleConfigs", null);
        set(AdView.class, "sAdConfig", null);
        // the download engine knows vid "rec" as a record of 1234 ms, offline when its vid is "off"
        set(FactoryManager.class, "mPlayManager", proxy(IPlayManager.class, (p, m, a) ->
                m.getName().equals("getRecordDuration") ? (Object) 1234L : (Object) "off".equals(a[0])));
        // Mobile by default, so the free-flow map is merged into requests; requestRulesAndErrors
        // switches to wifi to drop it.
        network(ConnectivityManager.TYPE_MOBILE);
    }

    @After
    public void tearDown() throws Exception {
        for (int i = mSaved.size() - 1; i >= 0; i--) {
            ((Field) mSaved.get(i)[0]).set(null, mSaved.get(i)[1]);
        }
    }

    /**
     * Installs a connected active network of the given type on the shadow connectivity manager.
     */
    private void network(int type) {
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
    }

    /**
     * One break per type with key "K" plus the type; the listener answers 0L for long-returning
     * methods because a dynamic proxy that returns null for a primitive return type throws
     * NullPointerException.
     */
    private VideoSuperIvbAdImpl newAd(int... types) {
        List<AdBreakTimeInfo> breaks = new ArrayList<>();
        for (int type : types) {
            AdBreakTimeInfo b = new AdBreakTimeInfo();
            b.requestAdType = type;
            b.adBreakKey = "K" + type;
            breaks.add(b);
        }
        VideoSuperIvbAdImpl ad = new VideoSuperIvbAdImpl(mApp, mParent, breaks);
        ad.setVideoIvbAdLisntener(proxy(VideoSuperIvbAdListener.class, (p, m, a) -> {
            mHeard.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
            return m.getReturnType() == long.class ? 0L : null;
        }));
        return ad;
    }

    /**
     * Always asks for mp4 with true as the last argument and returns the request held by the
     * private ad view, which is null when no ad view request was made.
     */
    private AdRequest load(VideoSuperIvbAdImpl ad, TVK_PlayerVideoInfo vi, TVK_UserInfo user) throws Exception {
        ad.loadAd(vi, "mp4", user, true);
        return ((AdView) get(ad, "mAdView")).getAdRequest();
    }

    /**
     * Fields joined with "|" in a fixed order that the expected strings follow; nulls print as
     * "null".
     */
    private static String describe(AdRequest r) {
        return r.getVid() + "|" + r.getCid() + "|" + r.getAdType() + "|" + r.getKey() + "|" + r.getUin() + "|"
                + r.getLoginCookie() + "|" + r.getFmt() + "|" + r.getMid() + "|" + r.getSdtfrom() + "|"
                + r.getPlatform() + "|" + r.getGuid() + "|" + r.getRequestInfoMap() + "|" + r.getAppInfoMap() + "|"
                + r.getReportInfoMap() + "|" + r.getPlayMode() + "|" + r.getLive() + "|" + r.isCache() + "|"
                + r.getVideoDura() + "|" + r.getPu();
    }

    @Test
    public void loadAdSendsTheRequestAndShowsTheAnswer() throws Exception {
        // The request uses type 9 with the key of the type-14 break, the cookie is the user's
        // token fields followed by the login cookie, and a VIP user gives pu 2.
        VideoSuperIvbAdImpl ad = newAd(14, 9);
        TVK_PlayerVideoInfo vi = new TVK_PlayerVideoInfo(2, "v1", "v1");
        vi.addAdRequestParamMap("a", "1");
        vi.addAdParamsMap("b", "2");
        vi.addAdReportInfoMap("c", "3");
        TVK_UserInfo user = new TVK_UserInfo("u1", "ck");
        user.setOpenId("o");
        user.setAccessToken("t");
        user.setOauthConsumeKey("k");
        user.setPf("pf");
        user.setVip(true);
        AdRequest r = load(ad, vi, user);

        assertEquals("v1||9|K14|u1|openid=o;access_token=t;oauth_consumer_key=k;pf=pf;ck|mp4|m1|s1|p1|g1"
                + "|{a=1, f=4}|{b=2}|{c=3}|NORMAL|0|false|0|2", describe(r));
        // The QR view is added before the ad view, so they sit at indexes 0 and 1.
        assertEquals("K14", ((AdQRCodeView) mParent.getChildAt(0)).getAdBreakKey());
        assertSame(get(ad, "mAdView"), mParent.getChildAt(1));
        assertSame(mConfig, AdView.getAdConfig());
        assertEquals(Collections.singletonList("onReceivedAd"), mHeard);
    }

    @Test
    public void requestRulesAndErrors() throws Exception {
        // live, a cid of its own, a cookie without a token, a non-VIP user, no free flow on wifi
        network(ConnectivityManager.TYPE_WIFI);
        // Expectations: the request keeps the video's own cid, has no key without a type-14 break,
        // sets live to 1 for play type 1, has no free-flow map on wifi, and a non-VIP user gives
        // pu 1.
        assertEquals("v2|c2|9|null|u|ck|mp4|m1|s1|p1|g1|null|null|null|NORMAL|1|false|0|1",
                describe(load(newAd(9), new TVK_PlayerVideoInfo(1, "v2", "c2"), new TVK_UserInfo("u", "ck"))));
        TVK_UserInfo anonymous = new TVK_UserInfo("", "");
        // Play type 3 with vid "rec" is sent as cached with the 1234 ms duration from the play
        // manager proxy, and an anonymous user gives pu 0.
        AdRequest r = load(newAd(9), new TVK_PlayerVideoInfo(3, "rec", ""), anonymous);
        assertEquals("true|1234|0", r.isCache() + "|" + r.getVideoDura() + "|" + r.getPu());
        // An offline vid under play type 2 is also sent as cached.
        r = load(newAd(9), new TVK_PlayerVideoInfo(2, "off", ""), anonymous);
        assertEquals("true|1234", r.isCache() + "|" + r.getVideoDura());
        assertEquals(3, mParent.getChildCount());  // no QR view without a type-14 break

        VideoSuperIvbAdImpl qrOnly = newAd(14);
        // A type-14 break alone still adds the QR view but leaves the ad view without a request.
        assertNull(load(qrOnly, new TVK_PlayerVideoInfo(2, "v3", ""), anonymous));
        assertEquals(4, mParent.getChildCount());
        newAd(14, 9).loadAd(new TVK_PlayerVideoInfo(2, "v3", ""), "mp4", anonymous, false);
        assertEquals(5, mParent.getChildCount());  // the ad view only

        // With super_ivb_use_ad off, the request switches to CONTROL mode with live 0, the
        // listener hears error 200, and no view is added.
        mHeard.clear();
        mConfig.super_ivb_use_ad = false;
        r = load(newAd(9), new TVK_PlayerVideoInfo(1, "v4", ""), anonymous);
        assertEquals("CONTROL|0", r.getPlayMode() + "|" + r.getLive());
        assertEquals(Collections.singletonList("onGetAdError[200, true]"), mHeard);
        assertEquals(5, mParent.getChildCount());
    }

    @Test
    public void playerEventsAndControls() throws Exception {
        VideoSuperIvbAdImpl ad = newAd(14, 9);
        load(ad, new TVK_PlayerVideoInfo(2, "v1", ""), new TVK_UserInfo("u", ""));
        AdQRCodeView qr = (AdQRCodeView) mParent.getChildAt(0);
        AdView view = (AdView) mParent.getChildAt(1);
        // Pairs of player event and expected status on both views; before each event both views
        // are reattached and set to status 0, and events that give status 5 detach both.
        int[] events = {103, 2, 104, 3, 105, 4, 110, 4, 112, 4, 109, 6, 111, 1, 5303, 8, 5304, 9, 107, 5, 108, 5, 113, 5};
        for (int i = 0; i < events.length; i += 2) {
            view.attachTo(mParent);
            qr.attachTo(mParent);
            view.informPlayerStatus(0);
            qr.informPlayerStatus(0);
            ad.onEvent(events[i], 0, 0, null, null);
            assertEquals(events[i + 1], view.getPlayerStatus());
            assertEquals(events[i + 1], qr.getPlayerStatus());
            assertEquals(events[i + 1] == 5 ? 0 : 2, mParent.getChildCount());  // stop events close both
        }
        view.attachTo(mParent);
        qr.attachTo(mParent);
        // This event removes only the QR view.
        ad.onEvent(5307, 0, 0, null, null);
        assertNull(qr.getParent());
        assertSame(mParent, view.getParent());
        ad.closeAd();
        assertEquals(0, mParent.getChildCount());

        Map<String, Object> strategy = new HashMap<>();
        ad.setRealTimeStrategy(strategy);
        // The strategy map reaches the ad view unchanged.
        assertSame(strategy, view.getInstantUIStrategy());
        assertFalse(ad.onTouchEvent(view, null));
        assertFalse(ad.isAdMidPagePresent());
        ad.removeAdMidPage();

        // A bare container view that satisfies IVideoViewBase so it can stand in for the player
        // view.
        class PlayerView extends FrameLayout implements IVideoViewBase {
            PlayerView() {
                super(RuntimeEnvironment.getApplication());
            }
        }
        PlayerView playerView = new PlayerView();
        ad.updatePlayerView(playerView);
        // The null update is expected to leave playerView as the container, since the next load
        // places the ad view there.
        ad.updatePlayerView(null);
        load(ad, new TVK_PlayerVideoInfo(2, "v1", ""), new TVK_UserInfo("u", ""));
        assertSame(view, playerView.getChildAt(1));

        ad.onEvent(103, 0, 0, null, null);
        ad.closeAd();
        com.tencent.ads.view.AdListener sdkListener = view.getAdListener();
        // Release detaches the SDK listener; a late answer and a later player event then produce
        // no callback, the status stays 2 and the view stays detached.
        ad.release();
        assertNull(view.getAdListener());
        mHeard.clear();
        sdkListener.onReceiveAd(null, 9);  // an answer that comes late
        ad.onEvent(104, 0, 0, null, null);
        assertEquals(2, view.getPlayerStatus());
        assertEquals(Collections.emptyList(), mHeard);
        assertNull(view.getParent());
        // loaded again after release: a new ad view, and the request still carries the mid
        assertEquals("m1", load(ad, new TVK_PlayerVideoInfo(2, "v1", ""), new TVK_UserInfo("u", "")).getMid());
        // Loading after release is expected to create a new ad view.
        assertNotSame(view, get(ad, "mAdView"));
    }

    /**
     * The prepared message includes the thread name, showing which thread delivered the callback.
     */
    private void record(AdVideoPlayer p) {
        p.setOnPreparedListener(mp -> mQueue.add("prepared on " + Thread.currentThread().getName()));
        p.setOnSeekCompleteListener(mp -> mQueue.add("seek"));
        p.setOnCompletionListener(mp -> mQueue.add("done"));
        p.setOnVideoSizeChangedListener((mp, w, h) -> mQueue.add("size " + w));
        p.setOnErrorListener((mp, what, extra) -> mQueue.add("error " + what + " " + extra));
    }

    private static void createSurface(AdVideoPlayer p) {
        surface(p, true);
    }

    /**
     * Calls every callback registered on the shadow's fake holder, as the system would when the
     * surface is created or destroyed.
     */
    private static void surface(AdVideoPlayer p, boolean created) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) p.getView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callBack : holder.getCallbacks()) {
            if (created) {
                callBack.surfaceCreated(holder);
            } else {
                callBack.surfaceDestroyed(holder);
            }
        }
    }

    /**
     * Reads the adapter's private callback so tests can inject decoder events as if the decoder
     * raised them.
     */
    private static IPlayerBase.IPlayerBaseCallBack decoder(AdVideoPlayer p) throws Exception {
        Field f = SelfNewMediaPlayerAdapter.class.getDeclaredField("mCallBack");
        f.setAccessible(true);
        return (IPlayerBase.IPlayerBaseCallBack) f.get(get(p, "mMediaPlayer"));
    }

    /**
     * Returns null after five seconds, so a missing callback fails the assertion instead of
     * hanging the test.
     */
    private String next() throws InterruptedException {
        return mQueue.poll(5, TimeUnit.SECONDS);
    }

    /**
     * An injected error must reach the error listener, end the player's handler thread within five
     * seconds and drop the player's view.
     */
    private void errorResets(AdVideoPlayer p, int code, String expected) throws Exception {
        HandlerThread thread = (HandlerThread) get(p, "mHandlerThread");
        decoder(p).onEvent(code, 0, 0, null);
        assertEquals(expected, next());
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertNull(p.getView());
    }

    @Test
    public void adVideoPlayerDrivesTheSelfPlayer() throws Exception {
        // The timeout in seconds is expected as 7000 in the adapter's extra parameter.
        mConfig.max_adplay_timeout = 7;
        VideoSuperIvbAdImpl ad = newAd(9);
        load(ad, new TVK_PlayerVideoInfo(2, "v1", ""), new TVK_UserInfo("u", ""));
        AdView view = (AdView) mParent.getChildAt(0);
        AdVideoPlayer p = view.getAdVideoPlayer();
        record(p);
        // Open and start fail without a surface; the URL is kept and opened once the surface is
        // created.
        assertFalse(p.openPlayerByURL("http://127.0.0.1/ad.mp4", 500));  // kept until there is a surface
        assertFalse(p.start());
        view.addView(p.getView(), new FrameLayout.LayoutParams(0, 0));
        createSurface(p);
        SelfNewMediaPlayerAdapter player = (SelfNewMediaPlayerAdapter) get(p, "mMediaPlayer");
        assertEquals("http://127.0.0.1/ad.mp4", player.getUrl());
        assertEquals(Integer.valueOf(7000), player.getExtraParameter(44));
        assertEquals("prepared on VideoSuperIvbAdImpl", next());

        assertTrue(p.start());
        assertTrue(p.isPlaying());
        // Starting with no layout size draws nothing; idling the main looper runs the posted
        // layout change to MATCH_PARENT.
        assertNull(get(p, "mRenderMgr"));  // no size yet: the frame is dropped and a layout asked for
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, p.getView().getLayoutParams().width);
        p.getView().layout(0, 0, 320, 180);
        // Once laid out at 320x180, start renders one frame at that size.
        assertTrue(p.start());
        AdGLRenderMgr render = (AdGLRenderMgr) get(p, "mRenderMgr");
        assertEquals("1 320x180", render.getFrameCount() + " " + render.getWidth() + "x" + render.getHeight());

        assertTrue(p.pause());
        assertFalse(p.isPlaying());
        p.setOutputMute(true);
        assertTrue(player.isOutputMute());
        p.setOutputMute(false);
        assertFalse(player.isOutputMute());
        // Loopback, mute and seek pass straight through to the adapter, and the seek completion
        // arrives on the queue.
        p.setLoopback(true, 0, 10);
        assertTrue(player.isLoopback());
        assertTrue(p.seekTo(100));
        assertEquals("seek", next());

        // The two injected decoder events produce the completion and then a size change of -1, in
        // that order.
        decoder(p).onEvent(0, 0, 0, null);
        decoder(p).onEvent(3, 0, 0, null);
        assertEquals("done", next());
        assertEquals("size -1", next());
        // A failure code maps to the PLAY_FAILED skip cause, with the raw code as the extra.
        errorResets(p, 2000, "error " + AdView.SkipCause.PLAY_FAILED.ordinal() + " 2000");

        load(ad, new TVK_PlayerVideoInfo(2, "v1", ""), new TVK_UserInfo("u", ""));
        AdVideoPlayer p2 = view.getAdVideoPlayer();
        record(p2);
        createSurface(p2);
        assertEquals("prepared on VideoSuperIvbAdImpl", next());
        // Each reload builds a new player, and this code maps to PLAY_STUCK.
        errorResets(p2, 1010, "error " + AdView.SkipCause.PLAY_STUCK.ordinal() + " 1010");

        // the surface goes before the first frame is drawn: the decoder is stopped and dropped
        load(ad, new TVK_PlayerVideoInfo(2, "v1", ""), new TVK_UserInfo("u", ""));
        AdVideoPlayer p3 = view.getAdVideoPlayer();
        createSurface(p3);
        SelfNewMediaPlayerAdapter player3 = (SelfNewMediaPlayerAdapter) get(p3, "mMediaPlayer");
        // Start succeeds before any frame is drawn, so destroying the surface must stop and drop
        // the decoder.
        assertTrue(p3.start());
        surface(p3, false);
        assertFalse(player3.isPlaying());
        assertNull(get(p3, "mMediaPlayer"));
        // stopped by the SDK, the player's event thread ends
        createSurface(p3);
        HandlerThread thread = (HandlerThread) get(p3, "mHandlerThread");
        // Stop from the SDK also ends the handler thread.
        assertTrue(p3.stop());
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void semaphoreAcquireWaitsForARelease() throws Exception {
        TCSemaphore semaphore = new TCSemaphore(0);
        // The waiter blocks in sem_acquire on a zero-count semaphore.
        Thread waiter = new Thread(semaphore::sem_acquire);
        waiter.start();
        long deadline = System.currentTimeMillis() + 5000;
        // Polls until the waiter is parked, up to five seconds, so the release happens after the
        // acquire has blocked.
        while (waiter.getState() != Thread.State.WAITING && System.currentTimeMillis() < deadline) {
            Thread.sleep(1);
        }
        assertEquals(Thread.State.WAITING, waiter.getState());
        semaphore.sem_realse();
        waiter.join(5000);
        assertFalse(waiter.isAlive());
        // The release is used up by the acquire, so the value returns to 0.
        assertEquals(0, semaphore.sem_getValue());
    }
}
