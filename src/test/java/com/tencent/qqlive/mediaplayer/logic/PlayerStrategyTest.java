/*
 * Robolectric tests for the static decisions in PlayerStrategy: player try lists, first formats,
 * hardware-decoding crash counters, blacklists, codec and sound support checks, and version
 * strings. setUp saves the download proxy's application context and the AppKeyManager values, then
 * calls reset, which clears PlayerStrategy's cached static flags by reflection. It then sets a
 * baseline config through cfg, which records each field's prior value. Tests change shared static
 * state such as IS_TV, config fields, SharedPreferences, LocalCache and ShadowMediaCodecList, so
 * each one depends on tearDown putting that state back before the next test runs.
 */
package com.tencent.qqlive.mediaplayer.logic;

import static com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.PlayerConfig.*;
import static com.tencent.qqlive.mediaplayer.logic.PlayerStrategy.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.media.MediaCodecInfo;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.telephony.TelephonyManager;

import com.tencent.httpproxy.api.TencentDownloadProxy;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.auth.AppKeyManager;
import com.tencent.qqlive.mediaplayer.config.ConfigField;
import com.tencent.qqlive.mediaplayer.live.LiveProgInfo;
import com.tencent.qqlive.mediaplayer.utils.LocalCache;
import com.tencent.qqlive.mediaplayer.vodcgi.VideoInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.MediaCodecInfoBuilder.CodecCapabilitiesBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Robolectric provides the application context and the shadows for codecs, system services, build
 * fields and system properties that the assertions drive.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerStrategyTest {
    private Context ctx;
    /**
     * Holds [ConfigField, old value] pairs in the order cfg set them; tearDown replays them
     * backwards, so a field set twice ends at its value from before the first set, e.g. hevclv set
     * by setUp to 16 and then to 12 is restored to 16 and then to its original value.
     */
    private final ArrayList<Object[]> saved = new ArrayList<Object[]>();
    /**
     * The proxy's previous static context, as returned by st, so tearDown can put it back.
     */
    private Object appCtx;
    /**
     * Platform, sdtfrom, channel id, config id and ad chid, in that order; tearDown writes them
     * back by index.
     */
    private String[] ids;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        appCtx = st(TencentDownloadProxy.class, "mApplicationContext", ctx);
        ids = new String[] {AppKeyManager.getPlatform(), AppKeyManager.getSdtfrom(), AppKeyManager.getChannelId(),
                AppKeyManager.getConfigId(), AppKeyManager.getAdChid()};
        // Runs before cfg so no test starts with a blacklist or codec decision cached by an
        // earlier one.
        reset();
        cfg(force_player_list, "", is_allow_system_2_self, false,
                is_allow_self_2_system, false, is_allow_switch_2_soft_in_mgr, false,
                is_allow_switch_2_soft_in_ffmpeg, true, system_max_retry, 2,
                self_player_crash_count_to_switch, 2, is_use_hevc, true,
                hevclv, 16, self_soft_hevc_definition, "msd",
                self_soft_hevc_least_level, 16, hevc_hd_force_software, false);
    }

    @After
    @SuppressWarnings("unchecked")
    public void tearDown() throws Exception {
        for (int i = saved.size() - 1; i >= 0; i--) {
            ((ConfigField<Object>) saved.get(i)[0]).setValue(saved.get(i)[1]);
        }
        // Tests that switch to the phone path set IS_TV to false; the other tests expect the TV
        // path without setting it.
        IS_TV = true;
        // Clears caches that the finished test filled, even if it failed half way.
        reset();
        st(TencentDownloadProxy.class, "mApplicationContext", appCtx);
        AppKeyManager.setPlatform(ids[0]);
        AppKeyManager.setSdtfrom(ids[1]);
        AppKeyManager.setChannelId(ids[2]);
        AppKeyManager.setConfigId(ids[3]);
        AppKeyManager.setAdChid(ids[4]);
    }

    /**
     * Works only on static fields because get and set receive a null instance; returns the
     * replaced value so callers can restore it.
     */
    private static Object st(Class<?> c, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, v);
        return old;
    }

    /**
     * The blacklist fields get -1, the value the tests store before they want the next blacklist
     * call to recompute from device or cache data; the boolean flags and the null version make the
     * next support check or version call run again.
     */
    private static void reset() throws Exception {
        for (String n : new String[] {"isInBlackListForSelfPlayer", "isInBlackListForHardwareDec"}) {
            st(PlayerStrategy.class, n, -1);
        }
        for (String n : new String[] {"sIsDDPInit", "sIsDDSInit", "sIsGotChannelId", "mIsMediaCodecChecked", "mIsMediaCodecSupported"}) {
            st(PlayerStrategy.class, n, false);
        }
        st(PlayerStrategy.class, "sPlayerVersion", null);
        // Drops codecs added by codecs() so a later codec query sees an empty list.
        ShadowMediaCodecList.reset();
    }

    @SuppressWarnings("unchecked")
    private void cfg(Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            ConfigField<Object> f = (ConfigField<Object>) kv[i];
            saved.add(new Object[] {f, f.getValue()});
            f.setValue(kv[i + 1]);
        }
    }

    /**
     * The vid and cid are fixed; kv holds key/value pairs for the config map, e.g.
     * "player_forcetype", "2".
     */
    private static TVK_PlayerVideoInfo v(int playType, String... kv) {
        TVK_PlayerVideoInfo v = new TVK_PlayerVideoInfo(playType, "vid", "cid");
        for (int i = 0; i < kv.length; i += 2) {
            v.addConfigMap(kv[i], kv[i + 1]);
        }
        return v;
    }

    /**
     * Passes null as the sixth argument and strips spaces from the result's toString, so a list
     * printed as [2, 2] compares equal to "[2,2]".
     */
    private String tl(TVK_PlayerVideoInfo v, String def, int fmt, boolean hevc, int hevclv, VideoInfo resp) {
        return getPlayerTryList(ctx, v, def, fmt, hevc, null, hevclv, resp).toString().replace(" ", "");
    }

    /**
     * The AVC path: hevc false, level 0 and no server response.
     */
    private String avc(TVK_PlayerVideoInfo v, String def, int fmt) {
        return tl(v, def, fmt, false, 0, null);
    }

    /**
     * The HEVC path always uses format 1 and no server response.
     */
    private String hevc(TVK_PlayerVideoInfo v, String def, int hevclv) {
        return tl(v, def, 1, true, hevclv, null);
    }

    /**
     * The current definition is always "fhd"; only the audio and video codec numbers vary between
     * the try-list cases.
     */
    private static VideoInfo resp(int audioCodec, int videoCodec) {
        VideoInfo info = new VideoInfo();
        info.setCurDefinition(new VideoInfo.DefnInfo("fhd", audioCodec, videoCodec));
        return info;
    }

    /** Decoders (or an encoder) the device lists; replaces any listed before. */
    private static void codecs(boolean encoder, String mime, int w, int h, String... names) {
        // Reset first, so each call replaces the codec list instead of adding to it.
        ShadowMediaCodecList.reset();
        // Every video codec gets this single HEVC Main profile level, whatever its mime type.
        CodecProfileLevel pl = new CodecProfileLevel();
        pl.profile = CodecProfileLevel.HEVCProfileMain;
        pl.level = CodecProfileLevel.HEVCMainTierLevel41;
        // The mime prefix picks the format: audio codecs get 48000 Hz stereo and no color formats
        // or profile levels.
        boolean video = mime.startsWith("video");
        for (String name : names) {
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                    .setCapabilities(CodecCapabilitiesBuilder.newBuilder().setIsEncoder(encoder)
                            .setMediaFormat(video ? MediaFormat.createVideoFormat(mime, w, h) : MediaFormat.createAudioFormat(mime, 48000, 2))
                            .setColorFormats(video ? new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible} : new int[0])
                            .setProfileLevels(video ? new CodecProfileLevel[] {pl} : new CodecProfileLevel[0]).build())
                    .build());
        }
    }

    /** The self player crashed more often than self_player_crash_count_to_switch allows. */
    private void selfCrashed() {
        // Clears the cached decision so the check reads LocalCache; state 1 with count 2 reaches
        // setUp's self_player_crash_count_to_switch of 2, and the assert confirms that later calls
        // see the self player as blacklisted.
        st0("isInBlackListForSelfPlayer", -1);
        LocalCache lc = LocalCache.get(ctx);
        lc.put("qqlive_selfplayer_crash_state", 1);
        lc.put("qqlive_selfplayer_crash_count", 2);
        assertTrue(isBlackListForSelfPlayerByCrash(ctx));
    }

    /**
     * The preference file where tests write self_player_retry_times and player_choice to override
     * the config.
     */
    private SharedPreferences stored() {
        return ctx.getSharedPreferences("mediaplayer_config", Context.MODE_PRIVATE);
    }

    @Test
    public void tvTryListTakesForcedTypesThenDolbyStreams() {
        cfg(dolby_player, "self_soft", hevc_player, "self");
        VideoInfo dolby = resp(0, 4);
        assertEquals("[2,2]", tl(v(2, "encode_forcetype", "1", "player_forcetype", "2"), "msd", 1, true, 28, dolby));
        assertEquals("[3]", tl(v(2, "encode_forcetype", "0", "player_forcetype", "3", "switch_player", "false"), "hd", 1, false, 0, dolby));
        assertEquals("[3,3]", tl(v(2, "encode_forcetype", "100", "player_forcetype", "1"), "hd", 1, true, 28, dolby));
        // An unknown dolby_player value with another codec pair gives the system player twice.
        cfg(dolby_player, "foo");
        assertEquals("[1,1]", tl(v(2), "hd", 1, false, 0, resp(3, 0)));
        // not a special stream: the app's forced self player on the AVC path
        assertEquals("[2]", tl(v(2, "player_forcetype", "2"), "hd", 1, false, 0, resp(1, 2)));
        // On a phone the same special response no longer doubles the forced entry.
        IS_TV = false;
        assertEquals("[2]", tl(v(2, "encode_forcetype", "1", "player_forcetype", "2"), "hd", 1, false, 0, dolby));
    }

    @Test
    public void hevcTryListByLevelAndHevcPlayer() {
        // With the system HEVC player, level 12 is below hevclv 16 and gives an empty list; at
        // level 16, "msd" matches self_soft_hevc_definition, so software 3 follows two system
        // tries, while "hd" does not get it.
        cfg(hevc_player, "system", system_max_retry_hevc, 3);
        TVK_PlayerVideoInfo p = v(2);
        assertEquals("[]", hevc(p, "msd", 12));
        assertEquals("[1,1,3]", hevc(p, "msd", 16));
        assertEquals("[1,1]", hevc(p, "hd", 16));
        // The auto player at level 28 adds a third system try; at 20 only software remains for
        // "msd" and nothing for "hd", until hevclv drops to 12 and hevc_hd_force_software brings
        // software back.
        cfg(hevc_player, "auto");
        assertEquals("[1,1,1,3]", hevc(p, "msd", 28));
        assertEquals("[3]", hevc(p, "msd", 20));
        assertEquals("[]", hevc(p, "hd", 20));
        cfg(hevclv, 12);
        assertEquals("[]", hevc(p, "msd", 20));
        cfg(hevc_hd_force_software, true);
        assertEquals("[3]", hevc(p, "msd", 20));

        // On a phone with one 1280x720 hardware HEVC decoder, "shd" gets the self player and "fhd"
        // falls to software at hevclv 32 but keeps the self player at 20.
        IS_TV = false;
        codecs(false, MediaFormat.MIMETYPE_VIDEO_HEVC, 1280, 720, "OMX.hw.hevc.decoder");
        cfg(hevclv, 32);
        assertEquals("[2]", hevc(p, "shd", 0));
        assertEquals("[3]", hevc(p, "fhd", 0));
        cfg(hevclv, 20);
        assertEquals("[2]", hevc(p, "fhd", 0));
        // A forced system player and extern video output each override the definition rule.
        assertEquals("[1]", hevc(v(2, "player_forcetype", "1"), "fhd", 0));
        assertEquals("[3]", hevc(v(2, "video_frame_output", "extern_video_output"), "fhd", 0));
        cfg(hevc_player, "self_soft");
        assertEquals("[3]", hevc(p, "shd", 0));
        // Once the self player is blacklisted, the self_soft config falls back to two system
        // tries.
        selfCrashed();
        assertEquals("[1,1]", hevc(p, "shd", 0));
    }

    @Test
    public void tvAvcTryList() {
        // Empty and unknown entries in force_player_list are skipped, so "self,,foo,system" gives
        // [2,1]; software 3 is appended only when the definition and device level meet the
        // self_soft_avc settings.
        cfg(force_player_list, "self,,foo,system", vod_device_level, 16,
                self_soft_avc_definition, "hd", self_soft_avc_least_level, 16,
                avc_hd_force_software, false);
        TVK_PlayerVideoInfo p = v(2);
        assertEquals("[2,1]", avc(p, "", 1));
        assertEquals("[2,1,3]", avc(p, "hd", 1));
        assertEquals("[2,1]", avc(p, "shd", 1));
        cfg(vod_device_level, 12);
        assertEquals("[2,1]", avc(p, "hd", 1));
        cfg(avc_hd_force_software, true);
        assertEquals("[2,1,3]", avc(p, "", 1));

        // With use_self_max_retry 3, a stored retry count of 4 switches to system while 3 keeps
        // the self player.
        cfg(force_player_list, "", vod_player, "self", use_self_max_retry, 3);
        assertEquals("[2]", avc(p, "hd", 1));
        stored().edit().putString("self_player_retry_times", "4").commit();
        assertEquals("[1]", avc(p, "hd", 1));
        stored().edit().putString("self_player_retry_times", "3").commit();
        assertEquals("[2]", avc(p, "hd", 1));
        String[][] choices = {{"system", "[1]"}, {"self_soft", "[3]"}, {"self", "[2]"}};
        // A stored player_choice overrides vod_player; the message argument names the failing
        // choice.
        for (String[] c : choices) {
            stored().edit().putString("player_choice", c[0]).commit();
            assertEquals(c[0], c[1], avc(p, "hd", 1));
        }
        // With ffmpeg software switching off, the self choice falls to system until a hardware AVC
        // decoder is listed and the cached codec check is cleared.
        cfg(is_allow_switch_2_soft_in_ffmpeg, false);
        assertEquals("[1]", avc(p, "hd", 1));
        codecs(false, MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080, "OMX.qcom.video.decoder.avc");
        mIsMediaCodecChecked = false;
        assertEquals("[2]", avc(p, "hd", 1));
        // Removed so the vod, live and loop settings below decide the list.
        stored().edit().remove("player_choice").commit();

        // Format 6 gives three system tries; play types 1, 4 and 8 take the live, self and loop
        // settings, and is_allow_system_2_self appends the self player after system.
        cfg(vod_player, "auto", live_player, "self_soft", loop_player, "system");
        assertEquals("[1,1,1]", avc(p, "hd", 6));
        assertEquals("[2]", avc(p, "hd", 1));
        assertEquals("[3]", avc(v(1), "hd", 1));
        assertEquals("[2]", avc(v(4), "hd", 1));
        assertEquals("[1]", avc(v(8), "hd", 1));
        cfg(is_allow_system_2_self, true);
        assertEquals("[1,2]", avc(v(8), "hd", 1));
        assertEquals("[1,1,1]", avc(v(2, "player_forcetype", "1"), "hd", 1));
        // A forced self player after a crash gets the same three system tries as a forced system
        // player.
        selfCrashed();
        assertEquals("[1,1,1]", avc(v(2, "player_forcetype", "2"), "hd", 1));
    }

    @Test
    public void phoneAvcTryList() {
        IS_TV = false;
        // On a phone with both switch directions and manager software switching allowed, a live
        // system start falls through self to software, a vod start through system to software.
        cfg(live_player, "system", vod_player, "auto", is_allow_system_2_self, true,
                is_allow_self_2_system, true, is_allow_switch_2_soft_in_mgr, true,
                is_allow_switch_2_soft_in_ffmpeg, false);
        assertEquals("[1,2,3]", avc(v(1), "hd", 2));
        assertEquals("[2,1,3]", avc(v(2), "hd", 6));
        assertEquals("[2,3]", avc(v(4), "hd", 1));
        assertEquals("[1,1,1]", avc(v(2, "player_forcetype", "1"), "hd", 1));
        // getPlayerListReason is static and names why the last list was built.
        assertEquals("ForceSysByApp", getPlayerListReason);
        // Extern video output wins over the forced system player and gives software only.
        assertEquals("[3]", avc(v(2, "player_forcetype", "1", "video_frame_output", "extern_video_output"), "hd", 1));
        selfCrashed();
        // After a crash, extern output no longer yields software; the reason records the
        // unavailable self player.
        assertEquals("[1,1,1]", avc(v(2, "video_frame_output", "extern_video_output"), "hd", 6));
        assertEquals("SelfPlayerNotAvailable", getPlayerListReason);
    }

    @Test
    public void vodFormatAndDefinition() {
        cfg(vod_player, "auto", is_cache_video_fenpian, false, force_definition, "");
        // Each row is vod_fmt, expected first format, expected download type; the cache_video play
        // mode gives 1 whatever the row.
        Object[][] fmts = {{"hls", 3, 1}, {"mp4", 1, 1}, {"5min_mp4", 4, 3}, {"20min_mp4", 5, 1}, {"auto", 0, 3}};
        for (Object[] f : fmts) {
            cfg(vod_fmt, f[0]);
            assertEquals(f[0] + "", f[1], getFirstTryFormatForVOD(ctx, v(2), "hd"));
            assertEquals(1, getFirstTryFormatForVOD(ctx, v(2, "playmode", "cache_video"), "hd"));
            assertEquals(f[0] + "", f[2], getDownloadType(null));
        }
        cfg(is_cache_video_fenpian, true);
        // With fragment caching on, the cache_extend_video play mode gives format 0.
        assertEquals(0, getFirstTryFormatForVOD(ctx, v(2, "playmode", "cache_extend_video"), "hd"));
        assertEquals("hd", getPlayerDef(ctx, v(2), "hd"));
        cfg(vod_fmt, "mp4");
        // Play type 3 returns vod_fmt as its definition, play type 1 keeps the requested one, and
        // a null definition yields an empty string.
        assertEquals("mp4", getPlayerDef(ctx, v(3), "hd"));
        assertEquals("hd", getPlayerDef(ctx, v(1), "hd"));
        assertEquals("", getPlayerDef(ctx, v(2), null));
        // force_definition replaces "shd" but leaves "msd" as asked.
        cfg(force_definition, "sd");
        assertEquals("sd", getPlayerDef(ctx, v(2), "shd"));
        assertEquals("msd", getPlayerDef(ctx, v(2), "msd"));

        // The system player keeps hls but turns an empty vod_fmt into 1.
        cfg(vod_player, "system", vod_fmt, "hls");
        assertEquals(3, getFirstTryFormatForVOD(ctx, v(2), "hd"));
        cfg(vod_fmt, "");
        assertEquals(1, getFirstTryFormatForVOD(ctx, v(2), "hd"));
        cfg(vod_player, "auto", vod_fmt, "5min_mp4");
        // After a crash the 5min_mp4 setting no longer applies, and the download type read through
        // the context is 1.
        selfCrashed();
        assertEquals(1, getFirstTryFormatForVOD(ctx, v(2), "hd"));
        assertEquals(1, getDownloadType(ctx));
    }

    @Test
    public void liveServerAndDeviceFormats() {
        // Rows are live_fmt, live_player and the expected format for play type 1; play type 2 gets
        // 2 in every row.
        String[][] live = {{"hls", "self", "2"}, {"flv", "self", "1"}, {"flv", "system", "0"}, {"rtmp", "self", "0"}};
        for (String[] l : live) {
            cfg(live_fmt, l[0], live_player, l[1]);
            assertEquals(l[0] + l[1], Integer.parseInt(l[2]), getLiveStreamingFormat(ctx, v(1)));
            assertEquals(2, getLiveStreamingFormat(ctx, v(2)));
        }
        // A crash moves the live self-player cases to format 2.
        selfCrashed();
        assertEquals(2, getLiveStreamingFormat(ctx, v(1)));

        // Pairs of server download type and expected preferred format; type 2 maps to 0.
        int[][] server = {{3, 5}, {8, 5}, {1, 6}, {4, 7}, {5, 8}, {2, 0}};
        for (int[] s : server) {
            VideoInfo info = new VideoInfo();
            info.setDownloadType(s[0]);
            assertEquals(s[1], getServerPreferredFormat(info));
        }
        LiveProgInfo prog = new LiveProgInfo();
        for (int[] s : new int[][] {{2, 2}, {1, 1}, {3, 0}}) {
            prog.setStream(s[0]);
            assertEquals(s[1], getServerLiveFormat(prog));
        }
        for (int f = 0; f <= 8; f++) {
            // Player type 1 accepts only formats 2, 5 and 6, types 2 and 3 accept 0 through 8, and
            // type 4 accepts none of them.
            assertEquals(f == 2 || f == 5 || f == 6, isFormatSupported(1, f));
            assertTrue(isFormatSupported(2, f) && isFormatSupported(3, f));
            assertFalse(isFormatSupported(4, f));
        }
        assertEquals(5, getDevicePreferredFormat(ctx, 5));
        // Format 1 becomes 6 until the activity manager reports the GL configuration set below,
        // after which it stays 1.
        assertEquals(6, getDevicePreferredFormat(ctx, 1));
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        assertEquals(1, getDevicePreferredFormat(ctx, 1));
    }

    @Test
    public void hardwareDecodingSwitchFollowsCrashCounters() {
        // Retry interval 2, retry count 1 and reset interval 3 drive the rows below.
        cfg(ha_crash_retry_interval, 2, ha_crash_retry_count, 1, ha_crash_reset_interval, 3);
        SharedPreferences prefs = getSharedPreferences(ctx);
        assertTrue(isEnabledHWDec(ctx));
        prefs.edit().putBoolean(HARDWARE_ACCELERATE_CRASH, true).commit();
        // each row: enabled, crash count, turn-off count after one call
        int[][] steps = {{0, 1, 2}, {0, 1, 1}, {1, 1, 0}, {1, 1, -1}, {1, 1, -2}, {1, 1, -3}, {1, 0, 0}};
        for (int[] s : steps) {
            assertEquals(s[0] == 1, isEnabledHWDec(ctx));
            assertEquals(s[1], prefs.getInt(HA_CRASH_COUNT, -9));
            assertEquals(s[2], prefs.getInt(HA_TURN_OFF_COUNT, -9));
            assertFalse(prefs.getBoolean(HARDWARE_ACCELERATE_CRASH, true));
        }
        // A new crash with the crash count already at 1 keeps decoding off and the count at 0.
        prefs.edit().putInt(HA_CRASH_COUNT, 1).putBoolean(HARDWARE_ACCELERATE_CRASH, true).commit();
        assertFalse(isEnabledHWDec(ctx));
        assertEquals(0, prefs.getInt(HA_CRASH_COUNT, -9));
        // A turn-off count far below zero still yields off and stores HARDWARE_ACCELERATE_STATE as
        // false.
        prefs.edit().putInt(HA_TURN_OFF_COUNT, -50).commit();
        assertFalse(isEnabledHWDec(ctx));
        assertFalse(prefs.getBoolean(HARDWARE_ACCELERATE_STATE, true));
    }

    @Test
    public void hardwareBlacklistAndDecoderChecks() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Each row is device id, model and expected result; the second call with another model
        // returns the same answer because the result stays cached until the field is set back to
        // -1.
        String[][] devices = {{"862374021679556", "Pixel", "true"}, {"", "SM-J7008", "true"}, {"111", "Pixel", "false"}};
        for (String[] d : devices) {
            st0("isInBlackListForHardwareDec", -1);
            shadowOf(tm).setDeviceId(d[0]);
            ShadowBuild.setModel(d[1]);
            assertEquals(d[1], Boolean.parseBoolean(d[2]), isBlackListForHardwareDec(ctx));
            ShadowBuild.setModel("SM-J7008");
            assertEquals(Boolean.parseBoolean(d[2]), isBlackListForHardwareDec(ctx));
        }
        // An eac3 audio decoder makes the V2 check pass, and the live check then depends on its
        // boolean argument.
        codecs(false, "audio/eac3", 0, 0, "OMX.dolby.eac3.decoder");
        assertTrue(isDDPlusSupported_V2(ctx));
        cfg(is_use_dolby_ha, true, is_dolby_on, true);
        assertTrue(isNeedPlayDolbyForLive(ctx, false));
        assertFalse(isNeedPlayDolbyForLive(ctx, true));
        ShadowMediaCodecList.reset();
        // With the codec list emptied, the cached first check still says true while V2 queries
        // again and says false.
        assertTrue(isDDPlusSupported(ctx));
        assertFalse(isDDPlusSupported_V2(ctx));
        st0("sIsDDPInit", false);
        assertFalse(isNeedPlayDolbyForLive(ctx, false));
        cfg(is_use_dolby_ha, false);
        assertTrue(isNeedPlayDolbyForLive(ctx, true));
        codecs(false, "audio/eac3", 0, 0, "OMX.dolby.eac3.decoder");
        // Forcing the hardware blacklist to 1 makes V2 false even though the decoder is listed.
        st0("isInBlackListForHardwareDec", 1);
        assertFalse(isDDPlusSupported_V2(ctx));
        st0("sIsDDPInit", false);
        assertFalse(isDDPlusSupported(ctx));

        // A blank property gives false; after the flag is cleared "on" gives true, and that result
        // stays cached when the property becomes empty.
        ShadowSystemProperties.override("dolby.ds.state", " ");
        assertFalse(isDolbyDSSupported());
        st0("sIsDDSInit", false);
        ShadowSystemProperties.override("dolby.ds.state", "on");
        assertTrue(isDolbyDSSupported());
        ShadowSystemProperties.override("dolby.ds.state", "");
        assertTrue(isDolbyDSSupported());

        // The check expects a listed hardware AVC decoder: a software-named decoder alone fails
        // and so does an encoder; adding the hardware decoder fails until mIsMediaCodecChecked is
        // cleared, because the first answer stays cached.
        codecs(false, MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080, "OMX.google.h264.decoder");
        assertFalse(isMediaCodecSupported());
        codecs(true, MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080, "OMX.qcom.video.encoder.avc");
        mIsMediaCodecChecked = false;
        assertFalse(isMediaCodecSupported());
        codecs(false, MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080, "OMX.google.h264.decoder", "OMX.qcom.video.decoder.avc");
        assertFalse(isMediaCodecSupported());
        mIsMediaCodecChecked = false;
        assertTrue(isMediaCodecSupported());
    }

    /**
     * Wraps reflection exceptions in AssertionError so the tests need no throws clause.
     */
    private static void st0(String name, Object v) {
        try {
            st(PlayerStrategy.class, name, v);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void selfPlayerBlacklistedByCrashCount() {
        LocalCache lc = LocalCache.get(ctx);
        // crash state, stored count -> blacklisted, count kept
        int[][] rows = {{1, 2, 1, 0}, {1, 1, 0, 2}, {0, 5, 0, 0}, {1, -1, 0, 1}};
        for (int[] r : rows) {
            st0("isInBlackListForSelfPlayer", -1);
            lc.put("qqlive_selfplayer_crash_state", r[0]);
            // A count of -1 stores null under the count key.
            lc.put("qqlive_selfplayer_crash_count", r[1] < 0 ? null : Integer.valueOf(r[1]));
            assertEquals(r[2] == 1, isBlackListForSelfPlayerByCrash(ctx));
            // In these rows availability is the inverse of the crash blacklist, and every check
            // sets the crash state back to 0.
            assertEquals(r[2] == 0, isSelfPlayerAvailable(ctx));
            assertEquals(r[3], lc.getAsObject("qqlive_selfplayer_crash_count"));
            assertEquals(0, lc.getAsObject("qqlive_selfplayer_crash_state"));
        }
        // asked first, isSelfPlayerAvailable runs the crash check too
        st0("isInBlackListForSelfPlayer", -1);
        lc.put("qqlive_selfplayer_crash_state", 1);
        lc.put("qqlive_selfplayer_crash_count", 2);
        // The crash row with state 1 and count 2 gives the same result through
        // isSelfPlayerAvailable, with the count reset to 0.
        assertFalse(isSelfPlayerAvailable(ctx));
        assertEquals(0, lc.getAsObject("qqlive_selfplayer_crash_count"));
    }

    @Test
    public void versionAndIdsFromAppValues() {
        AppKeyManager.setChannelId("");
        // An empty channel id shows as 000; the first non-empty id is cached in sPlayerVersion, so
        // a later change to 456 has no effect.
        assertEquals("V5.9.000.3500", getPlayerVersion());
        AppKeyManager.setChannelId("123");
        assertEquals("V5.9.123.3500", getPlayerVersion());
        AppKeyManager.setChannelId("456");
        assertEquals("V5.9.123.3500", getPlayerVersion());
        AppKeyManager.setPlatform("10201");
        AppKeyManager.setSdtfrom("v1000");
        AppKeyManager.setConfigId("7");
        // A null ad chid comes back as an empty string.
        AppKeyManager.setAdChid(null);
        assertEquals("10201|v1000|7|", getPlatform() + "|" + getSdtfrom() + "|" + getPlayerConfigId() + "|" + getAdChId());
        // The first argument picks the second part of the code, 0 for true and 1 for false,
        // followed by the model type and the raw code, including a negative one.
        assertEquals("3.0.100.1234", getErrorCode(true, MODEL_TYPE_PLAYER, 1234));
        assertEquals("3.1.200.-5", getErrorCode(false, MODEL_TYPE_DOWNLOAD, -5));
        // A lowercase leading v still matches the same major and minor version; a different minor
        // or an empty core version does not.
        assertTrue(isMatchJavaAndPlayerCore("v5.9.1", "V5.9.000.3500"));
        assertFalse(isMatchJavaAndPlayerCore("V5.8.1", "V5.9.000.3500"));
        assertFalse(isMatchJavaAndPlayerCore("", "V5.9"));
    }
}
