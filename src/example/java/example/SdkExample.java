/*
 * Drives the SDK end to end as a host app would. A local HTTP server on a free port serves an
 * all-zero 256 KiB clip. The test then initializes the download proxy, pushes app config, asks for
 * a player try list, preloads the clip through CacheMgr, gets a proxied play URL and loads a
 * super-IVB ad into a bare FrameLayout. After each asynchronous step, waitFor polls a Condition
 * every 50 ms for up to 10 seconds, so each print shows the state the call reached rather than a
 * pass or fail. The server is stopped last because the preload and proxy steps fetch from its URL.
 */
package example;

import android.content.Context;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;
import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.PlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.qqvideoproxy.api.VideoProxyUtils;
import com.tencent.qqlive.mediaplayer.videoad.AdBreakTimeInfo;
import com.tencent.qqlive.mediaplayer.videoad.VideoSuperIvbAdImpl;
import com.tencent.qqlive.mediaplayer.wrapper.CacheMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

/**
 * The host app's part, run under Robolectric: mvn -q test -Dtest=SdkExample. Asserts nothing; prints
 * what each call returned.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // 256 * 1024 = 262144 bytes. The same length is declared in the response headers, so the
        // body is sent with a fixed length rather than chunked.
        final byte[] clip = new byte[256 * 1024];
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built. A backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.mp4", exchange -> {
            exchange.sendResponseHeaders(200, clip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(clip);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.mp4";

        System.out.println("init download proxy: " + TencentDownloadProxy.init(ctx, "10001", null, null)
                + ", isInit " + TencentDownloadProxy.isInit());

        MediaPlayerConfigBak.appSetSDKConfig("{\"player_config\":{\"is_shouq\":true}}");
        // Polls until the is_shouq flag reads true or 10 seconds pass. The print below shows
        // whichever state was reached.
        waitFor(() -> PlayerConfig.is_shouq.getValue());
        System.out.println("app config, is_shouq: " + PlayerConfig.is_shouq.getValue());

        TVK_PlayerVideoInfo info = new TVK_PlayerVideoInfo(2, "v0001", "c0001");
        System.out.println("player try list (TV, hd): "
                + PlayerStrategy.getPlayerTryList(ctx, info, "hd", 1, false, null, 0, null));

        TVK_UserInfo user = new TVK_UserInfo("10001", "");
        CacheMgr cacheMgr = new CacheMgr(ctx);
        cacheMgr.preLoadVideoByUrl(ctx, url, user, info);
        // 2 is isVideoCached's fully cached answer, so this waits for the whole 262144-byte clip
        // or the 10-second limit.
        waitFor(() -> cacheMgr.isVideoCached(ctx, url, user, info, null) == 2);
        System.out.println("preload " + url + ", isVideoCached: " + cacheMgr.isVideoCached(ctx, url, user, info, null));

        VideoProxyUtils.initVideoProxy(ctx, json -> System.out.println("proxy report: " + json));
        System.out.println("proxy play url: " + VideoProxyUtils.getProxyUrl(ctx, info, null, url, null));

        FrameLayout parent = new FrameLayout(ctx);
        AdBreakTimeInfo adBreak = new AdBreakTimeInfo();
        adBreak.requestAdType = 9;
        VideoSuperIvbAdImpl ad = new VideoSuperIvbAdImpl(ctx, parent, Collections.singletonList(adBreak));
        ad.loadAd(info, "mp4", user, false);
        System.out.println("super-IVB ad loaded, views on the player view: " + parent.getChildCount());

        server.stop(0);
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Returns by itself after 10 seconds even if the condition never held, and the caller is not
     * told which happened.
     */
    private static void waitFor(Condition condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.met() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
    }
}
