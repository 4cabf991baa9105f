/*
 * Holds player and ad settings as static state and refreshes them from a cached reply and from the
 * server. PlayerConfig wraps each setting in a ConfigField that parsePlayerConfig fills by
 * reflection from the same-named JSON key, guarded by a privilege bit and a level so app-set
 * values (setType 2) can outrank server replies (setType 1). AdConfig objects are filled alike
 * into one global instance plus a list keyed by cid that getAdConfig searches. Each asyn method
 * starts at most one background fetch per 8 seconds, and TV defaults are swapped in at class
 * initialization.
 */
package com.tencent.qqlive.mediaplayer.config;

import android.text.TextUtils;

import com.tencent.httpproxy.apiinner.DownloadProxyConfig;
import com.tencent.moduleupdate.UpdateLibHelper;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategyHelper;
import com.tencent.qqlive.mediaplayer.report.HttpReporter;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used only through static members. Its static initializer calls init, so the TV defaults are in
 * place once this outer class is initialized, which happens on the first call to one of its static
 * methods; touching a nested class such as PlayerConfig alone initializes only that nested class,
 * not this one.
 */
public class MediaPlayerConfigBak {


    /**
     * Passed with TAG as the first argument of every QLogUtil.printTag call in this class.
     */
    private static final String FILE_NAME = "MediaPlayerConfigBak.java";
    private static final String TAG = "MediaPlayerMgr";
    /**
     * Minimum gap in milliseconds, 8000, between two player-config fetches started by
     * asynGetPlayerConfig; ad fetches have their own equal gap in adConfigUpdateInterval and their
     * own timestamp.
     */
    private static final long playerConfigUpdateInterval = 1000 * 8;

    public static class PreFetchedParams {

        public static String sRandKey;
        public static long sElapsedRealTime;
        public static long sServerTime;
    }

    static {
        // Runs once, when this class is initialized. On TV, each assignment in init runs
        // PlayerConfig's own initializer before storing, so the TV object replaces the default
        // rather than the reverse.
        init();
    }


    /**
     * Each public static ConfigField here is found by parsePlayerConfig through reflection and
     * updated from the player_config key spelled exactly like the field name, so renaming a field
     * changes the key it reads. Only Long, Integer, Boolean, String and Double type arguments are
     * handled. The fields are not final because init replaces many of them with
     * TvPlayerSpecialParams objects.
     */
    public static class PlayerConfig {

        /**
         * Not among the TV overrides, so it keeps this default on TV too unless a reply changes
         * it.
         */
        public static ConfigField<String> live_fmt = new ConfigField<String>("hls");
        /**
         * Non-TV default; when PlayerStrategy.IS_TV is set, init replaces this object with the one
         * in TvPlayerSpecialParams, as it does for every field TvPlayerSpecialParams declares.
         */
        public static ConfigField<String> vod_fmt = new ConfigField<String>("auto");
        public static ConfigField<String> live_player = new ConfigField<String>("self");
        public static ConfigField<String> vod_player = new ConfigField<String>("auto");

        /**
         * 循环播放器策略，系统 or 自研
         */
        public static ConfigField<String> loop_player = new ConfigField<String>("system");
        public static ConfigField<String> hevc_player = new ConfigField<String>("self");

        public static ConfigField<String> dolby_player = new ConfigField<String>("self");

        public static ConfigField<Boolean> is_ad_on = new ConfigField<Boolean>(true, 1);
        public static ConfigField<Boolean> player_use_C_Version = new ConfigField<Boolean>(false);
        public static ConfigField<Integer> vod_device_level = new ConfigField<Integer>(0); //点播机器分档
        public static ConfigField<Integer> buffer_pool_avgSize = new ConfigField<Integer>(150);     //平均玩法 对应档次 1,2,4,5
        public static ConfigField<Integer> buffer_pool_higSize = new ConfigField<Integer>(300);     //高频玩法 对应档次 3,6,7
        public static ConfigField<Integer> buffer_pool_liveStreaming = new ConfigField<Integer>(250); //直播 对应档次1,2,3
        public static ConfigField<Integer> buffer_pool_ad = new ConfigField<Integer>(600);          //广告 对应档次1,2,6


        public static ConfigField<Integer> preload_buffer_size_vod = new ConfigField<Integer>(5);          //点播通过预加载的方式提前下载多少秒的数据 单位s
        public static ConfigField<Integer> preload_buffer_size_livestreaming = new ConfigField<Integer>(20);//直播通过预加载的方式提前下载多少秒的数据 单位s


        public static ConfigField<Integer> post_seek_search_range = new ConfigField<Integer>(12);      // seek的时候有时候需要点播发回8080检索keyframe 发回多少MB以内的检索这个数据
        public static ConfigField<Integer> ad_post_seek_search_range = new ConfigField<Integer>(100);   // 广告的时候seek 发回多少MB以内的检索这个数据
        public static ConfigField<Integer> max_retry_times = new ConfigField<Integer>(5);             // 视频卡在视频上时候播放重试的次数
        public static ConfigField<Integer> max_play_timeout = new ConfigField<Integer>(5);            // 视频卡在视频上时候播放超时 时长 (s) 失败

        public static ConfigField<Boolean> is_force_ha = new ConfigField<Boolean>(false);            //点播强制使用硬解
        public static ConfigField<String> ha_test_list = new ConfigField<String>("ha_auto");                         //播放自测试列表 ha_pass,ha_fail,ha_before_test  获取端未下发灰度区分内外网之前试用
        public static ConfigField<String> ha_omx_blacklist = new ConfigField<String>("");         //对于开启mediacodec的机型，如果OMX通道解码依然要添加该机型的黑名单，否则player_key无法获取到空，相关变量：m_dwPlayerKeyLen
        public static ConfigField<String> ha_stagefright_blacklist = new ConfigField<String>("");         //对于开启mediacodec的机型，如果OMX通道解码依然要添加该机型的黑名单，否则player_key无法获取到空，相关变量：m_dwPlayerKeyLen
        public static ConfigField<String> ha_mediacodec_blacklist = new ConfigField<String>("");
        public static ConfigField<Integer> ha_crash_retry_interval = new ConfigField<Integer>(30);        // 硬解crash重试时间
        public static ConfigField<Integer> ha_crash_retry_count = new ConfigField<Integer>(2);           // 硬解crash重试次数
        public static ConfigField<Integer> ha_crash_reset_interval = new ConfigField<Integer>(100);        // 硬解失败次数计数器清零的时间
        public static ConfigField<Boolean> is_ad_use_ha = new ConfigField<Boolean>(true);              //广告硬解
        public static ConfigField<Boolean> is_mid_ad_use_ha = new ConfigField<Boolean>(true);          //中插广告硬解

                                                                    // 缓冲超时时间
        public static ConfigField<Integer> min_buffering_time = new ConfigField<Integer>(1000);
        // 缓冲超时时间
        public static ConfigField<Integer> max_buffering_time = new ConfigField<Integer>(8000);
        public static ConfigField<Integer> encrypt_ver = new ConfigField<Integer>(20739);// 解密算法版本
        public static ConfigField<Integer> mediacodec_inputbuffer_timeout = new ConfigField<Integer>(20); // mediacodec输入buffer的超时时间
        public static ConfigField<Integer> mediacodec_outputbuffer_timeout = new ConfigField<Integer>(20); // mediacodec输出buffer的超时时间
        public static ConfigField<Integer> ha_max_err = new ConfigField<Integer>(30);          // 硬解最大错误,超过这个门限后,就采用软解
        public static ConfigField<Integer> primary_url_retry_times = new ConfigField<Integer>(1);        //在CGI给定的所有清晰度中有优先级机制，先按两个高清，两个底清，原始清晰度进行上报，上报达到指定次数后，要将当前清晰度从CGI获取的中剔除，避免接下来的卡顿都是该卡顿
        public static ConfigField<Integer> bak_url_retry_times = new ConfigField<Integer>(1);
        public static ConfigField<Integer> max_retry_times_once = new ConfigField<Integer>(2);
        public static ConfigField<Integer> ad_primary_url_retry_times = new ConfigField<Integer>(0);        //广告重试次数
        public static ConfigField<Integer> ad_bak_url_retry_times = new ConfigField<Integer>(0);
        public static ConfigField<Integer> ad_max_retry_times_once = new ConfigField<Integer>(0);

        public static ConfigField<Boolean> is_allow_preload_video = new ConfigField<Boolean>(true);      //是否允许预搜pid
        public static ConfigField<Boolean> is_allow_preload_postrollad = new ConfigField<Boolean>(true);

        public static ConfigField<Boolean> is_allow_system_2_self = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> is_allow_self_2_system = new ConfigField<Boolean>(false);
        public static ConfigField<Integer> live_process_report_sample = new ConfigField<Integer>(100);          //直播日志上报
        public static ConfigField<Integer> log_auto_upload_sample = new ConfigField<Integer>(0);       //任务日志自动上报和
        public static ConfigField<Integer> log_auto_update_error_code = new ConfigField<Integer>(0);

        public static ConfigField<Integer> download_type = new ConfigField<Integer>(3);       //下载类型

        public static ConfigField<Boolean> is_dolby_on = new ConfigField<Boolean>(true);


        public static ConfigField<Integer> least_buffer_size_for_seeking = new ConfigField<Integer>(0);           //拖拽的时候如果缓冲区数据足够的时候，允许播新的定义

        public static ConfigField<Boolean> is_use_aac_ha = new ConfigField<Boolean>(false);
        public static ConfigField<Boolean> is_use_dolby_ha = new ConfigField<Boolean>(true);

        public static ConfigField<Boolean> use_proxy = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> live_use_proxy = new ConfigField<Boolean>(true);//直播是否开启加速
        public static ConfigField<Integer> start_delay_time = new ConfigField<Integer>(0);

        public static ConfigField<Integer> captureMode = new ConfigField<Integer>(3);           //1采用 surfaceview进行截图, 2 使用opengl glReadPixels, 3 播放器刚刚初始化, 4使用surfaceTexture updateTexImage | CPU接口
        public static ConfigField<Integer> on_completion_threshold = new ConfigField<Integer>(60000);//onCompletion的阈值，当剩余时间小于这个阈值,就认为服务器发的onCompletion是非法的

        public static ConfigField<String> crash_upload_log_keys = new ConfigField<String>("PlayerCore,TxCodec,MediaCodec,stagefright,HWDec,qqlive.mediaplayer");

        public static ConfigField<Boolean> check_buffer_by_position = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> is_use_neonso_for_arch64 = new ConfigField<Boolean>(true);
        public static ConfigField<Integer> java_cgi_fenpian_size = new ConfigField<Integer>(10);//分片大小
        public static ConfigField<Boolean> sys_player_asyn_stop = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> is_use_hevc = new ConfigField<Boolean>(true);//是否获取HEVC
        public static ConfigField<Integer> hevclv = new ConfigField<Integer>(0);          //hevc档次
        public static ConfigField<Integer> download_hevclv = new ConfigField<Integer>(0);          //hevc downlaod档次
        public static ConfigField<Integer> mediacodec_retry_times = new ConfigField<Integer>(0);
        public static ConfigField<Integer> use_self_max_retry = new ConfigField<Integer>(2);
        public static ConfigField<Boolean> is_need_update_crash_log = new ConfigField<Boolean>(true);
        public static ConfigField<String> update_log_endtime = new ConfigField<String>("1546721986");
        public static ConfigField<String> update_log_duration = new ConfigField<String>("");//播放多久后开始上报,重置后 会清除上次的值
        public static ConfigField<String> update_log_starttime = new ConfigField<String>("0");
        public static ConfigField<Integer> audio_render_queue_size = new ConfigField<Integer>(10);
        public static ConfigField<Integer> audio_render_type = new ConfigField<Integer>(0);
        public static ConfigField<Boolean> is_allow_switch_2_soft_in_ffmpeg = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> is_allow_switch_2_soft_in_mgr = new ConfigField<Boolean>(false);

        public static ConfigField<Boolean> set_display_mul_times_surfaceCreate = new ConfigField<Boolean>(false);

        public static ConfigField<Boolean> set_display_mul_times_surfacechange = new ConfigField<Boolean>(false);

        public static ConfigField<Boolean> system_player_set_surface_on_open = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> hls_keep_alive = new ConfigField<Boolean>(false);
        public static ConfigField<Boolean> is_calculate_sample_diff = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> reset_del_view = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> is_deal_eof = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> is_not_stop_on_early_stage = new ConfigField<Boolean>(false);
        public static ConfigField<Boolean> is_use_cgi_cache_for_vod = new ConfigField<Boolean>(true);
        public static ConfigField<Integer> cgi_cache_save_time_for_vod = new ConfigField<Integer>(7200);
        public static ConfigField<Boolean> is_use_cgi_cache_for_live = new ConfigField<Boolean>(false);//直播是否使用cgi缓存,默认值false
        public static ConfigField<Integer> cgi_cache_save_time_for_live = new ConfigField<Integer>(600);//直播CGI缓存时间 默认值10*60 s,即十分钟
        public static ConfigField<Boolean> is_use_new_def_switch = new ConfigField<Boolean>(false);
        public static ConfigField<Boolean> enable_ffmpeg_cache = new ConfigField<Boolean>(false);
        public static ConfigField<Integer> max_cache_size_byte = new ConfigField<Integer>(20971520);

        public static ConfigField<Integer> duration_error_ignore_ratio = new ConfigField<Integer>(15); //CGI下来的时长和后端计算的时长不一致的时候，两边的相差的秒数，取平均，如果大于这个值，上报错误

        public static ConfigField<Integer> report_log = new ConfigField<Integer>(0);//系统播放器播放日志上报策略
        public static ConfigField<Integer> report_log_first_loading_time_max = new ConfigField<Integer>(30000);//播放前准备的时长阈值,超过阈值就上报
        public static ConfigField<Integer> report_log_second_buffering_times_max = new ConfigField<Integer>(1);//卡顿次数阈值,超过阈值就上报
        public static ConfigField<Integer> need_take_sample = new ConfigField<Integer>(0);//成都区分比例 给定0补采样 其他1
        public static ConfigField<Boolean> mediacodec_set_input_buffer_size = new ConfigField<Boolean>(false);
        public static ConfigField<Boolean> is_mediacodec_use_opengl = new ConfigField<Boolean>(false);
        public static ConfigField<Boolean> ha_stop_call_flush = new ConfigField<Boolean>(false);
        public static ConfigField<Boolean> enable_multi_decode_thread = new ConfigField<Boolean>(true);
        public static ConfigField<Integer> fetch_loop_vinfo_delay_time = new ConfigField<Integer>(3000);//点播延迟获取播放列表

        public static ConfigField<Integer> system_max_retry = new ConfigField<Integer>(2);//系统播放器重试次数
        public static ConfigField<Integer> system_max_retry_hevc = new ConfigField<Integer>(2);//系统hevc 播放器重试次数
        public static ConfigField<Integer> buffer_timeout_1080 = new ConfigField<Integer>(0);//1080p缓冲时间设置为0,代表不shutdown 从ready开始计算cgi包的超时时间,时间到了就分包播
        public static ConfigField<Integer> buffer_timeout_1080_below = new ConfigField<Integer>(18000);//缓冲时间

        /**
         * The only ConfigField<Long> in this class, so it is the one field that parsePlayerConfig
         * updates through optLong; the L suffix makes the default a Long, as the type argument
         * requires.
         */
        public static ConfigField<Long> start_auto_seek_delay_time = new ConfigField<Long>(2000L);        //开始自动seek的延迟时间,单位ms

        public static ConfigField<Integer> time_interval_checkpreparing = new ConfigField<Integer>(25000);        // 多次prepare播放超过一定时间则失败
        public static ConfigField<Boolean> hls_v3_2_v2 = new ConfigField<Boolean>(false);
        public static ConfigField<Integer> proxy_check_exception_player_retry_times = new ConfigField<Integer>(1);
        public static ConfigField<Boolean> is_allow_proxy_check_exception = new ConfigField<Boolean>(true);
        public static ConfigField<String> force_definition = new ConfigField<String>("");  // 默认播放清晰度设置，取值范围，对应相应的definition，比如hd,  empty则获取相应的definition

        public static ConfigField<Boolean> is_allow_decreases_definition = new ConfigField<Boolean>(false);//是否允许软解降级
        /**
         * synGetPlayerConfig reads this key from the cached reply ahead of the full parse, because
         * its value decides whether stored strategies are parsed before the cached settings are
         * applied; init gives TV a default of true.
         */
        public static ConfigField<Boolean> is_allow_load_local_strategy = new ConfigField<Boolean>(false);//是否允许从本地读取

        public static ConfigField<String> self_soft_hevc_definition = new ConfigField<String>("msd");//降级的时候，降到什么清晰度
        public static ConfigField<Integer> self_soft_hevc_least_level = new ConfigField<Integer>(16);//降级软解最低的档次
        public static ConfigField<String> preload_download_folder = new ConfigField<String>("tencent_sdk_download");

        public static ConfigField<Integer> log_print_level = new ConfigField<Integer>(40);

        public static ConfigField<Integer> player_buffer_min_size = new ConfigField<Integer>(100);   // 进入缓冲的缓冲长度

        public static ConfigField<Integer> cache_default_service_type = new ConfigField<Integer>(20160511);   // 预下载时默认的sb号
        public static ConfigField<String> preload_default_url = new ConfigField<String>("http://test:test/test.mp4");//预下载的默认URL
        public static ConfigField<Integer> preload_default_time = new ConfigField<Integer>(10); // 预下载时长, 单位s, sb网关不判断此内容

        public static ConfigField<Boolean> is_shouq = new ConfigField<Boolean>(false);//是否授权失败
        public static ConfigField<String> first_try_back_player = new ConfigField<String>("");//备用播放器首先尝试的备用播放器, 目前只有自研播放器和系统播放器

        public static ConfigField<Boolean> is_split_h264_bitstream = new ConfigField<Boolean>(false);

        public static ConfigField<Boolean> is_use_codec_config = new ConfigField<Boolean>(false);
        public static ConfigField<Integer> socket_timeout = new ConfigField<Integer>(10000);
        public static ConfigField<Integer> http_retry_times = new ConfigField<Integer>(3);
        public static ConfigField<Integer> play_info_error_retry_times = new ConfigField<Integer>(2);
        public static ConfigField<Boolean> is_cache_video_fenpian = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> remove_drm_request = new ConfigField<Boolean>(false);
        public static ConfigField<Integer> hd_hevc_least_mem = new ConfigField<Integer>(1024);
        public static ConfigField<Integer> hd_hevc_least_cores = new ConfigField<Integer>(4);

        public static ConfigField<Integer> shd_hevc_qualcomm_index = new ConfigField<Integer>(32);
        public static ConfigField<Integer> hd_hevc_qualcomm_index = new ConfigField<Integer>(20);
        public static ConfigField<Integer> shd_hevc_mtk_index = new ConfigField<Integer>(12);
        public static ConfigField<Integer> hd_hevc_mtk_index = new ConfigField<Integer>(8);
        public static ConfigField<Integer> shd_hevc_hisi_index = new ConfigField<Integer>(8);
        public static ConfigField<Integer> hd_hevc_hisi_index = new ConfigField<Integer>(3);
        public static ConfigField<Integer> shd_hevc_sumsing_index = new ConfigField<Integer>(8);
        public static ConfigField<Integer> hd_hevc_sumsing_index = new ConfigField<Integer>(5);

        public static ConfigField<Integer> self_player_crash_count_to_switch = new ConfigField<Integer>(2);//软解时crash的次数超过就软降级, 小于0永远不降级
        public static ConfigField<Boolean> use_ratio = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> is_use_cache_hwlevel = new ConfigField<Boolean>(true);
        public static ConfigField<Integer> buffer_report_interval = new ConfigField<Integer>(0);//卡顿上报间隔

        public static ConfigField<String> force_player_list = new ConfigField<String>("");//强制使用" 播放器类型：文件分片编号 " 例如: "MediaPlayer_mp4_0;MediaPlayer_m3u8_0;CommonPlayer_mp4_0;CommonPlayer_m3u8_0;CommonPlayer_mp4_1;CommonPlayer_m3u8_1 "

        public static ConfigField<Boolean> is_use_logo = new ConfigField<Boolean>(true);//是否使用logo

        public static ConfigField<Integer> equal_max_times = new ConfigField<Integer>(3);//有多个记录的卡顿时间时候，取几个相同的值
        public static ConfigField<Integer> check_buffing_time = new ConfigField<Integer>(400); //timer driver间隔可能太大，或者timer没有执行，上报某个时间段的卡顿时收到的时间和设置的不一样
        public static ConfigField<Boolean> is_only_audio_support = new ConfigField<Boolean>(true);// 只支持音频
        public static ConfigField<Boolean> is_allow_reset_logo = new ConfigField<Boolean>(false);// 打开还是否允许重置 logo
        public static ConfigField<Integer> no_buffering_interval_to_end = new ConfigField<Integer>(5000); // 上报了缓冲之后，距离结束时间小于此值不再上报第二次卡顿
        public static ConfigField<Boolean> is_use_native_decoder = new ConfigField<Boolean>(false);//音频是否使用native 进行解码
        public static ConfigField<String> player_audio_render_type = new ConfigField<String>("native_audiotrack");
        public static ConfigField<String> player_audio_decode_mode = new ConfigField<String>("software");
        public static ConfigField<Boolean> is_use_soft_decode_mode_old = new ConfigField<Boolean>(false);
        public static ConfigField<Boolean> live_complete = new ConfigField<Boolean>(false);//错误直播不考虑是否真的结束，都算结束
        public static ConfigField<Boolean> seek_complete_pause = new ConfigField<Boolean>(false);//拖动失败中有暂停状态的时候,处理成seek complete
        public static ConfigField<Boolean> is_need_update_java_crash_log = new ConfigField<Boolean>(false);//java crash上报日志
        public static ConfigField<String> upload_java_crash_keys = new ConfigField<String>("");//java crash上报的关键词
        public static ConfigField<Integer> update_java_crash_log_sample = new ConfigField<Integer>(10);//java crash 上报日志采样率
        public static ConfigField<Boolean> is_need_update_secondbuffer_log = new ConfigField<Boolean>(false);//卡顿上报日志
        public static ConfigField<Integer> update_secondbuffer_log_sample = new ConfigField<Integer>(10);//卡顿上报日志采样率
        public static ConfigField<Boolean> need_update_so_when_load = new ConfigField<Boolean>(false);//加载so文件的时候是否更新 so
        public static ConfigField<Boolean> is_use_native_opengl = new ConfigField<Boolean>(true);//是否使用native opengl 对video进行渲染
        public static ConfigField<Boolean> use_postprocessing_model = new ConfigField<Boolean>(true);//是否使用gl对video渲染进行后处理


        public static ConfigField<Boolean> use_beautifyface = new ConfigField<Boolean>(false);//后处理使用美颜模式
        public static ConfigField<Boolean> is_private_data_report = new ConfigField<Boolean>(true);//经过加密的数据上报
        public static ConfigField<Integer> skip_max_frame = new ConfigField<Integer>(50);//丢帧 最大连续跳帧数
        public static ConfigField<Integer> skip_internal_time = new ConfigField<Integer>(5000);//丢帧间隔时间, 单位ms, 跳帧在两次以内,不算失败
        public static ConfigField<Boolean> is_use_jce = new ConfigField<Boolean>(true);//是否使用jce 协议串进行播放日志上报 以及业务逻辑, false则采用json
        public static ConfigField<Boolean> report_log_enable = new ConfigField<Boolean>(false);
        public static ConfigField<Integer> report_log_sample = new ConfigField<Integer>(0);
        public static ConfigField<Boolean> upload_log_in_sets = new ConfigField<Boolean>(true);
        public static ConfigField<String> upload_log_errcode = new ConfigField<String>("");
        public static ConfigField<Boolean> is_use_handler_pool = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> omit_https_verify = new ConfigField<Boolean>(false);
        public static ConfigField<Boolean> cgi_keep_alive = new ConfigField<Boolean>(false);//系统播放器
        public static ConfigField<Boolean> hevc_hd_force_software = new ConfigField<Boolean>(false);//系统播放器
        public static ConfigField<Integer> seek_complete_delay = new ConfigField<Integer>(5000);
        public static ConfigField<Integer> secondbuffer_endtime_interval = new ConfigField<Integer>(5000);
        public static ConfigField<String> self_soft_avc_definition = new ConfigField<String>("hd");//降级的时候，降到什么清晰度
        public static ConfigField<Integer> self_soft_avc_least_level = new ConfigField<Integer>(16);//降级软解最低的档次
        public static ConfigField<Boolean> avc_hd_force_software = new ConfigField<Boolean>(false);//系统播放器
        public static ConfigField<Integer>  mta_report_strategy = new ConfigField<Integer>(1);     //mta上报策略，0关闭开关，1打开上报开关
        public static ConfigField<Boolean> switch_def_strategy_optimize = new ConfigField<Boolean>(false);     //切换清晰度策略优化值
        public static ConfigField<Boolean> secondbuffer_check_network_enable = new ConfigField<Boolean>(true);//检查卡顿时网络状态
        public static ConfigField<Integer> secondbuffer_time_percent = new ConfigField<Integer>(50);//卡顿时间占比阈值
        public static ConfigField<Integer> secondbuffer_time_duration = new ConfigField<Integer>(60);//以下不计算占比
        public static ConfigField<Boolean> vinfo_duration_enable = new ConfigField<Boolean>(false);//cgi返回时长与player计算时长不相等上报

        public static ConfigField<Integer> selfplayer_onprepared_timeout_1080p = new ConfigField<Integer>(50000);   // 缓冲超时时间  1080P
        public static ConfigField<Integer> selfplayer_onprepared_timeout_1080p_below = new ConfigField<Integer>(35000);     //普清缓冲时间

        public static ConfigField<Boolean> hevc_to_h264_to_sd = new ConfigField<Boolean>(false);//HEVC全解降级开关
        public static ConfigField<Boolean> is_use_subtitle = new ConfigField<Boolean>(true);//是否显示字幕

        public static ConfigField<Boolean> is_support_dolby_vision = new ConfigField<Boolean>(true);//是否支持杜比视界
        public static ConfigField<Boolean> cgi_in_uithread = new ConfigField<Boolean>(true);//cgi是否在ui线程进行

        /**
         *
         *  实时上报增加是否播放加载指标，下载速度指标，以及统计卡顿指标
         *  点播上报：上报播放是否加载的指标
         *  直播上报：上报播放是否加载的指标
         *  使用统计：上报播放是一次卡顿的指标
         *  卡顿统计：上报一次卡顿的指标
         *
         */
        public static ConfigField<Boolean> is_use_new_vod_report = new ConfigField<Boolean>(false);
        public static ConfigField<Boolean> is_need_fullversion_core = new ConfigField<Boolean>(false);

        public static ConfigField<Integer> max_retry_times_dati = new ConfigField<Integer>(5);             // 视频卡在答题上时候播放重试的次数
        public static ConfigField<Integer> max_play_timeout_dati = new ConfigField<Integer>(2);            // 视频卡在答题上时候播放超时 时长 (s) 失败
        public static ConfigField<Integer> buffer_pool_livestreaming_dati = new ConfigField<Integer>(40); //直播 对应档次3,
        public static ConfigField<Integer> primary_url_retry_times_dati = new ConfigField<Integer>(5);  //在CGI给定的所有清晰度中有优先级机制，先按两个高清，两个底清，原始清晰度进行上报，上报达到指定次数后，要将当前清晰度从CGI获取的中剔除，避免接下来的卡顿都是该卡顿
        public static ConfigField<Integer> bak_url_retry_times_dati = new ConfigField<Integer>(1);
        public static ConfigField<Integer> max_retry_times_once_dati = new ConfigField<Integer>(6);


        public static ConfigField<Boolean> mediacodec_reset_enable = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> mediacodec_support_hardwared = new ConfigField<Boolean>(false);
        public static ConfigField<Boolean> is_print_log = new ConfigField<Boolean>(true);
        //是否需要加密后播放打点
        public static ConfigField<Boolean> player_pos_check = new ConfigField<Boolean>(true);
    }


    /**
     * Plain holder of ad settings; AdPlayerConfig.globalConfig is one instance and each
     * cid-specific entry is another. Public fields of type long, int, boolean, String or double
     * are filled by reflection from JSON keys of the same name, in parsePlayerConfig's ad_config
     * branch and in addAdGlobalConfig and addAdSingleConfig; a field of any other type, such as
     * url_list, only reaches a log line there.
     */
    public static class AdConfig {
        /**
         * Static, so it is shared by every AdConfig: a write through globalConfig from ad_config
         * or a global gController changes it for all of them, while addAdSingleConfig leaves it
         * alone.
         */
        public static boolean use_joint_play = true;

        /**
         * Null by default; addAdSingleConfig copies the entry's cid here, and since it is a public
         * String the reflective loops also write it when a gController or ad_config object has a
         * cid key.
         */
        public String cid;
        public boolean use_ad = true;
        public boolean pre_ad_on = true;
        public boolean offline_video_use_ad = true;
        public boolean pause_use_ad = true;
        public boolean ivb_use_ad = true;
        public boolean super_ivb_use_ad = true;
        public boolean loop_ad_on = false;
        public boolean postroll_use_ad = true;
        public boolean mid_ad_on = true;

        public int get_ad_timeout = 4; // 在线下载广告配置超时时间
        public int offline_get_ad_timeout = 2; // 离线下载广告配置超时时间
        public int num_of_ad_for_one_video = -1; // 一次播放最大的广告次数
        public int ad_times_one_day = -1; // 一天播放最大的广告次数
        public int min_interval_ad = 0; // 每次播放广告的最小间隔时间
        public int min_interval_thesame_ad = 0; // 重播同一支广告的最小间隔时间

        public int min_videosize_for_show_skip_button = 36000; // 在跳过广告按钮前需要有效播放MP4分片的最小数目
        public boolean is_show_ad_detail = true; // 10秒后是否显示进入广告详情按钮
        public int show_ad_detail_time = 0; // 挂片式广告显示进入广告详情按钮的开始时间，单位s
        public int show_ad_mode = 1; // 挂片式广告显示模式，1: 先随机选择显示的时间，再依次显示，2: 从开始到结束的时间依次显示
        public int min_videosize_for_play_ad = 0; // 能够播放广告时确定的需要下载到缓冲的最小分片数目
        public int min_videosize_for_can_skip_video = 0; // 可跳过正片最小分片数目
        public boolean full_screen_can_click = true; // 全屏暂停广告点击后是否可以跳转
        public boolean is_use_mma = true; // 视频页是否调用MMA接口
        public boolean isSpecielDealForSkipWarner = true; // 是加载完成后立刻播放广告还是等500ms
        public int max_adplay_timeout = 3;   // 广告播放超时时间
        public int max_adloading_timeout = 5;   // 广告加载超时时间
        public int max_adretry_times = 1; // 广告允许重试次数
        public boolean is_use_download = true; // 系统播放器优先下载
        public int get_postroll_ad_time = 4; // 后贴广告接口预取时间
        public int preload_nextad_beforetimes = 120; // 预载一下支广告，传入的时间，表示当前点的位置，还有多少秒就结束了
        public int get_mid_ad_active_time = 15; // 在距离结束前多少s时开始跑中插广告请求
        public int play_mid_ad_countdown_time = 10; //播放中插广告时的倒计时时间，单位s
        public int get_ivb_ad_active_time = 10;//在视频播放结束前多少s时才开始跑ivb的逻辑，即实时获取广告、下载广告，添加广告item
        public String skip_ad_text = ""; // 本地保存跳过广告的leftTxt

        public boolean show_return = true;  //是否展示 "广告详情 + 返回" 
        public boolean show_countdown = true; //是否展示 "广告详情 + 倒计时 + 跳过" 
        public boolean show_skip = true;   //是否展示 "广告详情 + 跳过" 
        public boolean show_outputmute = false; //是否展示 "广告详情 + 静音"(只展示，是否生效听控制策略逻辑)
        public boolean show_detail = true;   //是否展示广告详情按钮 
        public boolean show_fullscreen = true; //非全屏广告是否展示全屏按钮 
        public boolean use_fullscreen_click_detail = false; //是否允许全屏状态下可以加载detail页

        public int pause_ad_captureimage_timeout = 3;  //暂停广告截图超时时间

        /**
         * The gDL step runs after the reflective pass, so if a gController object also carries
         * url_list_type, the gDL type wins when both are present.
         */
        public int url_list_type = 0; // 网址白名单类型  0：不做限制, 1: 仅半屏暂停允许跳转, 2: 限制所有的广告, 3: 限制有跳转功能的广告点击
        /**
         * A List is passed over by the reflective loops, so entries come only from gDL.regexList;
         * a per-cid list starts empty on its fresh object.
         */
        public List<String> url_list = new ArrayList<String>(); // 白名单里的网址

        /**
         * These four defaults hold for every per-cid entry; init changes them to the
         * TvAdSpecialParams values only on globalConfig.
         */
        public String pre_ad_player = "self"; // 片头广告播放器类型，self表示自研播放器, system表示系统播放器
        public String postroll_ad_player = "self"; // 片尾广告播放器类型，self表示自研播放器, system表示系统播放器
        public String mid_ad_player = "self"; // 中插广告播放器类型，self表示自研播放器, system表示系统播放器
        public String mid_ad_single_player = "self"; // 中插广告单选下载播放器类型，self表示自研播放器, system表示系统播放器

    }

    /**
     * Storage for ad settings, read through getAdConfig. Apart from init during class setup, every
     * write path here (parseAdConfig with its helpers, and setPlayerConfig's ad_config branch)
     * runs inside a static synchronized method and so holds the MediaPlayerConfigBak class lock.
     */
    public static class AdPlayerConfig {
        /**
         * Created once and never replaced, only mutated; a reply overwrites only the keys it
         * carries, so a value from an earlier reply persists until a later reply names that key.
         */
        public static AdConfig globalConfig = new AdConfig();
        /**
         * Null until addAdSingleConfig adds the first entry; parseAdConfig clears it at the start
         * of every valid reply, so it holds only entries from the latest one. Order matters
         * because getAdConfig returns the first cid match.
         */
        public static List<AdConfig> singleConfigs;
    }

    /**
     * TV defaults for PlayerConfig. init assigns these same objects to PlayerConfig's fields, so
     * afterwards both names refer to one ConfigField and an update through either is seen through
     * both.
     */
    public static class TvPlayerSpecialParams {
        public static ConfigField<String> vod_fmt = new ConfigField<String>("hls");
        public static ConfigField<String> live_player = new ConfigField<String>("system");
        public static ConfigField<String> vod_player = new ConfigField<String>("system");
        public static ConfigField<String> hevc_player = new ConfigField<String>("auto");
        public static ConfigField<String> dolby_player = new ConfigField<String>("system");
        public static ConfigField<Integer> encrypt_ver = new ConfigField<Integer>(66);// 解密算法版本
        public static ConfigField<Integer> mediacodec_inputbuffer_timeout = new ConfigField<Integer>(20); // mediacodec输入buffer的超时时间
        public static ConfigField<Integer> mediacodec_outputbuffer_timeout = new ConfigField<Integer>(20); // mediacodec输出buffer的超时时间


        public static ConfigField<Boolean> is_allow_preload_video = new ConfigField<Boolean>(false);      //是否允许预搜pid
        public static ConfigField<Boolean> is_allow_preload_postrollad = new ConfigField<Boolean>(false);

        public static ConfigField<Boolean> is_use_codec_config = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> is_allow_decreases_definition = new ConfigField<Boolean>(true);//是否允许软解降级
        public static ConfigField<Boolean> is_allow_load_local_strategy = new ConfigField<Boolean>(true);//是否允许从本地读取
        public static ConfigField<Boolean> is_use_cgi_cache_for_vod = new ConfigField<Boolean>(false);

        public static ConfigField<Boolean> is_allow_switch_2_soft_in_ffmpeg = new ConfigField<Boolean>(false);
        public static ConfigField<Boolean> is_allow_switch_2_soft_in_mgr = new ConfigField<Boolean>(true);

        public static ConfigField<Boolean> is_use_hevc = new ConfigField<Boolean>(true);//是否获取HEVC
        public static ConfigField<Integer> captureMode = new ConfigField<Integer>(2);           //1采用 surfaceview进行截图, 2 使用opengl glReadPixels, 3 播放器刚刚初始化, 4使用surfaceTexture updateTexImage | CPU接口
        public static ConfigField<Integer> buffer_timeout_1080 = new ConfigField<Integer>(50000);
        public static ConfigField<Integer> buffer_timeout_1080_below = new ConfigField<Integer>(35000);

        public static ConfigField<Boolean> is_use_new_def_switch = new ConfigField<Boolean>(false);
        public static ConfigField<Boolean> is_use_logo = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> is_only_audio_support = new ConfigField<Boolean>(false);
        public static ConfigField<Boolean> is_allow_reset_logo = new ConfigField<Boolean>(false);// 打开还是否允许重置


        public static ConfigField<Boolean> use_beautifyface = new ConfigField<Boolean>(false);
        public static ConfigField<Boolean> use_proxy = new ConfigField<Boolean>(true);
        public static ConfigField<Boolean> live_use_proxy = new ConfigField<Boolean>(true);//直播是否开启加速

        public static ConfigField<Boolean> set_display_mul_times_surfaceCreate = new ConfigField<Boolean>(false);//电视开数据源前不setDisplay
        public static ConfigField<Boolean> reset_del_view = new ConfigField<Boolean>(true);//电视在onDetachedFromWindow中调用setDisplay

    }

    /**
     * Plain strings, unlike TvPlayerSpecialParams; init copies the values into
     * AdPlayerConfig.globalConfig, so reassigning a field here later would not reach it.
     */
    public static class TvAdSpecialParams {
        public static String pre_ad_player = "system"; // 片头广告播放器类型，self表示自研播放器, system表示系统播放器
        public static String postroll_ad_player = "system"; // 片尾广告播放器类型，self表示自研播放器, system表示系统播放器
        public static String mid_ad_player = "soft_self"; // 中插广告播放器类型，self表示自研播放器, system表示系统播放器
        public static String mid_ad_single_player = "system"; // 中插广告单选下载播放器类型，self表示自研播放器, system表示系统播放器
    }

    /**
     * Only on TV: each field TvPlayerSpecialParams declares replaces the PlayerConfig field of the
     * same name, and the four TvAdSpecialParams strings overwrite the matching globalConfig
     * fields. Both the cached and the server path go through methods of this class, whose
     * initializer runs first, so these TV values are the base that replies then override.
     */
    private static void init() {
        // PlayerStrategy.IS_TV is read only here, once; a later change to it does not redo the
        // swap.
        if (PlayerStrategy.IS_TV) {

            /** special player params for tv in init **/
            PlayerConfig.vod_fmt = TvPlayerSpecialParams.vod_fmt;
            PlayerConfig.live_player = TvPlayerSpecialParams.live_player;
            PlayerConfig.vod_player = TvPlayerSpecialParams.vod_player;
            PlayerConfig.hevc_player = TvPlayerSpecialParams.hevc_player;
            PlayerConfig.encrypt_ver = TvPlayerSpecialParams.encrypt_ver;
            PlayerConfig.mediacodec_inputbuffer_timeout = TvPlayerSpecialParams.mediacodec_inputbuffer_timeout;
            PlayerConfig.mediacodec_outputbuffer_timeout = TvPlayerSpecialParams.mediacodec_outputbuffer_timeout;
            PlayerConfig.is_allow_preload_video = TvPlayerSpecialParams.is_allow_preload_video;
            PlayerConfig.is_allow_preload_postrollad = TvPlayerSpecialParams.is_allow_preload_postrollad;

            PlayerConfig.is_use_codec_config = TvPlayerSpecialParams.is_use_codec_config;
            PlayerConfig.is_allow_decreases_definition = TvPlayerSpecialParams.is_allow_decreases_definition;
            PlayerConfig.is_allow_load_local_strategy = TvPlayerSpecialParams.is_allow_load_local_strategy;
            PlayerConfig.is_use_cgi_cache_for_vod = TvPlayerSpecialParams.is_use_cgi_cache_for_vod;

            PlayerConfig.is_allow_switch_2_soft_in_ffmpeg = TvPlayerSpecialParams.is_allow_switch_2_soft_in_ffmpeg;
            PlayerConfig.is_allow_switch_2_soft_in_mgr = TvPlayerSpecialParams.is_allow_switch_2_soft_in_mgr;

            PlayerConfig.is_use_hevc = TvPlayerSpecialParams.is_use_hevc;
            PlayerConfig.captureMode = TvPlayerSpecialParams.captureMode;
            PlayerConfig.buffer_timeout_1080 = TvPlayerSpecialParams.buffer_timeout_1080;
            PlayerConfig.buffer_timeout_1080_below = TvPlayerSpecialParams.buffer_timeout_1080_below;

            PlayerConfig.is_use_new_def_switch = TvPlayerSpecialParams.is_use_new_def_switch;
            PlayerConfig.is_use_logo = TvPlayerSpecialParams.is_use_logo;
            PlayerConfig.is_only_audio_support = TvPlayerSpecialParams.is_only_audio_support;
            PlayerConfig.is_allow_reset_logo = TvPlayerSpecialParams.is_allow_reset_logo;

            PlayerConfig.dolby_player = TvPlayerSpecialParams.dolby_player;

            PlayerConfig.use_beautifyface = TvPlayerSpecialParams.use_beautifyface;
            PlayerConfig.use_proxy = TvPlayerSpecialParams.use_proxy;
            PlayerConfig.live_use_proxy = TvPlayerSpecialParams.live_use_proxy;
            PlayerConfig.set_display_mul_times_surfaceCreate = TvPlayerSpecialParams.set_display_mul_times_surfaceCreate;
            PlayerConfig.reset_del_view = TvPlayerSpecialParams.reset_del_view;


            /** special ad player params for tv in init **/
            AdPlayerConfig.globalConfig.pre_ad_player = TvAdSpecialParams.pre_ad_player;
            AdPlayerConfig.globalConfig.mid_ad_player = TvAdSpecialParams.mid_ad_player;
            AdPlayerConfig.globalConfig.postroll_ad_player = TvAdSpecialParams.postroll_ad_player;
            AdPlayerConfig.globalConfig.mid_ad_single_player = TvAdSpecialParams.mid_ad_single_player;

        }
    }


    /**
     * Used only by asynGetAdConfig as the start time in ms of the last ad fetch; starting at 0
     * lets the first call through.
     */
    private static long lastGetRemoteConfigTime = 0;
    /**
     * Set once the cached ad reply has been tried with a context present, so synGetADConfig reads
     * the cache at most once while this class is loaded.
     */
    private static boolean isAdConfigInit = false;
    /**
     * Start time in ms of the last player fetch, used by asynGetPlayerConfig; starting at 0 lets
     * the first call through.
     */
    private static long lastGetPlayerConfigTime = 0;
    /**
     * Same 8000 ms gap as playerConfigUpdateInterval, applied to ad fetches.
     */
    private static final long adConfigUpdateInterval = 1000 * 8;

    /**
     * Returns at once; when more than 8 seconds have passed since the last start it queues
     * synGetADConfig on the shared thread pool. Any Throwable from scheduling, such as the
     * executor rejecting the task, is logged rather than thrown to the caller.
     */
    public static void asynGetAdConfig() {
        try {
            long now = System.currentTimeMillis();
            // Strictly greater: with a last start at t = 100000, a call at t = 108000 is skipped
            // and one at t = 108001 runs.
            if (now - lastGetRemoteConfigTime > adConfigUpdateInterval) {
                // Stamped before the task runs, so a fetch that fails still holds off the next
                // attempt for the full 8 seconds.
                lastGetRemoteConfigTime = now;
                ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        synGetADConfig();
                    }
                });
            }
        } catch (Throwable t) {
            QLogUtil.printTag(FILE_NAME, 0,20,TAG,"throw exception while asyn update ad config, " + t.toString());
        }
    }


    /**
     * Runs on a pool thread. On the first call with a context it applies the cached ad reply, then
     * it fetches the current reply, saves it and applies it. Each valid parse rebuilds the per-cid
     * list, so the server reply, when valid, supersedes the cached one.
     */
    private static void synGetADConfig() {

        // If no context is available yet, the cache step is skipped without setting
        // isAdConfigInit, so it is tried again on a later call.
        if (!isAdConfigInit && TencentVideo.getApplicationContext() != null) {
            String localAdConfig = ConfigStorage
                    .getAdConfig(TencentVideo.getApplicationContext());
            QLogUtil.printTag(FILE_NAME, 0,40,TAG,"[getAdConfig]localAdConfig = " + localAdConfig);
            // An empty or missing cache leaves the current settings; a parse error is logged and
            // does not stop the fetch below.
            if (!TextUtils.isEmpty(localAdConfig)) {
                try {
                    parseAdConfig(localAdConfig);
                } catch (Throwable e) {
                    QLogUtil.e(TAG, e);
                }

            }
            // Set even when the cache was empty or failed to parse, so the cached copy is not read
            // again.
            isAdConfigInit = true;
        }

        String adConfigUrl = TencentVideo.UrlBuilder.makeGetAdConfigUrl();
        QLogUtil.printTag(FILE_NAME, 0,40,TAG,"adConfigUrl = " + adConfigUrl);
        try {
            // parseAdConfig accepts the returned text with or without a QZOutputJson= prefix.
            String result = HttpApi.fetchTextFromUrl(309, adConfigUrl);
            QLogUtil.printTag(FILE_NAME, 0,40,TAG,"adConfigUrl result= " + result);
            if (!TextUtils.isEmpty(result)) {
                // The reply is saved before parseAdConfig checks it, and without a context it is
                // neither saved nor applied.
                if (TencentVideo.getApplicationContext() != null) {
                    ConfigStorage.setAdConfig(TencentVideo.getApplicationContext(), result);
                    parseAdConfig(result);
                }
            }
        } catch (Throwable t) {
            // Only a JSONException is reported through HttpReporter; any other Throwable is only
            // logged.
            if (t instanceof JSONException)
                HttpReporter.reportException(310, adConfigUrl, t, true, 1);
            QLogUtil.printTag(FILE_NAME, 0,20,TAG,"throw exception while update ad config. adConfigUrl = " + adConfigUrl);
        }
    }

    /**
     * asyn get player config info from server
     */
    public static void asynGetPlayerConfig() {
        try {
            long now = System.currentTimeMillis();
            // Same throttle as asynGetAdConfig with its own timestamp, so player and ad fetches do
            // not hold each other back: calls at t = 100000 and t = 105000 start one player fetch,
            // a call at t = 108001 starts the next.
            if ((now - lastGetPlayerConfigTime) > playerConfigUpdateInterval) {
                lastGetPlayerConfigTime = now;
                ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        synGetPlayerConfig();
                    }
                });
            }
        } catch (Throwable t) {
            QLogUtil.printTag(FILE_NAME, 0,20,TAG,"throw exception while asyn update player config, "
                    + t.toString());
        }
    }

    /**
     * syn get player config info from server
     */
    private static void synGetPlayerConfig() {
        //从本地文件读取initplayer的返回值
        try {
            // The cached reply is the last server text the fetch below saved, so each run applies
            // the previous reply first and then the new one on top of it.
            String localPlayerConfig = ConfigStorage.getPlayerConfig(TencentVideo.getApplicationContext());
            QLogUtil.printTag(FILE_NAME, 0,40,TAG,"[PlayerConfig]localPlayerConfig = " + localPlayerConfig);

            // An empty cache skips both the flag read and the cached apply, but the strategy step
            // still runs if the flag is already true from the TV default, an earlier reply or the
            // app.
            if (!TextUtils.isEmpty(localPlayerConfig)) {
                //先解析本地是否允许从本地加载strategy
                try {
                    // Only is_allow_load_local_strategy is read here, ahead of setPlayerConfig,
                    // because the strategy step below must know it before the full cached config
                    // is applied; a malformed cache is logged and the flag keeps its current
                    // value.
                    JSONObject jsonResult = new JSONObject(localPlayerConfig);
                    if (jsonResult.has("player_config")) {
                        JSONObject playerJsonObject = jsonResult.optJSONObject("player_config");
                        if (playerJsonObject != null) {
                            // Like parsePlayerConfig with setType 1: an app-set value (level 2) is kept.
                            if (playerJsonObject.has("is_allow_load_local_strategy")
                                    && 1 >= PlayerConfig.is_allow_load_local_strategy.getConfigLevel()) {
                                PlayerConfig.is_allow_load_local_strategy.setValue(playerJsonObject.optBoolean("is_allow_load_local_strategy", false));
                            }
                        }
                    }
                } catch (Exception e) {
                    QLogUtil.printTag(FILE_NAME, 0,40,TAG,"is_allow_load_local_strategy, " + e.toString());
                }
            }

            //设置策略
            if(PlayerConfig.is_allow_load_local_strategy.getValue()){
                // When allowed, strategies stored on the device are read and parsed before any
                // cached settings are applied; a failure is logged and the remaining steps still
                // run.
                try{
                    QLogUtil.printTag(FILE_NAME, 0,40,TAG,"is_allow_load_local_strategy ");
                    String strategys = VcSystemInfo.readPlayerStrategy(TencentVideo.getApplicationContext());
                    PlayerStrategyHelper.parseStrategys(strategys);
                }catch (Throwable e){
                    QLogUtil.printTag(FILE_NAME, 0,40,TAG,"parseStrategys(), " + e.toString());
                }
            }

            // Applies the whole cached reply with setType 1, the same rank as a server reply, so
            // fields the app raised to level 2 through appSetSDKConfig keep their values where the
            // level check applies.
            if (!TextUtils.isEmpty(localPlayerConfig)) {
                setPlayerConfig(localPlayerConfig, 1);
            }

        } catch (Throwable e) {
            // Catching Throwable here keeps a bad cache from blocking the server fetch below.
            QLogUtil.printTag(FILE_NAME, 0,20,TAG,"throw exception while update player config,  " + e);
        }

        String playerConfigUrl = TencentVideo.UrlBuilder.makeGetPlayerConfigUrl();
        QLogUtil.printTag(FILE_NAME, 0,40,TAG,"playerConfigUrl = " + playerConfigUrl);

        try {
            // Blocking network call on this pool thread; an empty reply changes nothing and the
            // cached values stay.
            String result = HttpApi.fetchTextFromUrl(243, playerConfigUrl);
            QLogUtil.printTag(FILE_NAME, 0,40,TAG,"playerConfigUrl result= " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonResult = null;
                try {
                    // Unlike the ad path, a reply is saved only after it parses as a JSON object,
                    // so text that is not a JSON object never replaces the cached copy.
                    jsonResult = new JSONObject(result);
                } catch (Exception e) {
                    QLogUtil.printTag(FILE_NAME, 0,40,TAG,"playerConfigUrl result is not a legal json object, "
                            + e.toString());
                }
                if (null != jsonResult) {
                    if (TencentVideo.getApplicationContext() != null) {
                        // Saved before being applied, so a reply that setPlayerConfig then stops
                        // on, for example with a non-integer player_confid, is still the one read
                        // back from the cache next time.
                        ConfigStorage.setPlayerConfig(TencentVideo.getApplicationContext(), result);
                    }
                    // Applied with setType 1 whether or not a context was available to save it.
                    setPlayerConfig(result, 1);
                }
            }
        } catch (Exception e) {
            // setPlayerConfig can throw a JSONException up to here, since the parse above has its
            // own catch; only that kind is reported.
            if (e instanceof JSONException)
                HttpReporter.reportException(244, playerConfigUrl, e, true, 1);
            QLogUtil.printTag(FILE_NAME, 0,20,TAG,"throw exception while update player config. playerConfigUrl = "
                    + playerConfigUrl);
        }

    }

    /**
     * Shared by the cached and server path (setType 1) and the app path (setType 2), and
     * synchronized on the class so two replies never interleave their writes. Top-level guid,
     * player_confid and need_take_sample are handled first, then the player_config and ad_config
     * objects, and finally the raw text is handed to three other components that parse it
     * themselves. A JSONException from a top-level lookup ends the call before parsePlayerConfig,
     * so none of the later steps run for that reply.
     */
    private synchronized static void setPlayerConfig(String result, int setType) throws JSONException {
        JSONObject jsonResult = new JSONObject(result);

        // The guid is pushed to TencentVideo and written to storage only when it differs, so
        // repeating the same reply does no write.
        if (jsonResult.has("guid")) {
            String guid = jsonResult.getString("guid");
            if (!guid.equals(TencentVideo.getStaGuid())) {
                TencentVideo.setStaGuid(guid, false);
                VcSystemInfo.writeGuidToStorage(TencentVideo.getApplicationContext(), guid);
                QLogUtil.printTag(FILE_NAME, 0,40,TAG,"[synGetPlayerConfig] guid = "
                        + guid);
            }
        }
        // getInt throws if the value cannot be read as an int, ending the whole call here.
        if (jsonResult.has("player_confid")) {
            int playerConfId = jsonResult.getInt("player_confid");
            TencentVideo.setPlayerConfId(playerConfId);
        }

        // Read from the top level and set with no privilege or level check, so it changes even
        // after the app set it; a player_config key of the same name is then handled by
        // parsePlayerConfig with the checks.
        if (jsonResult.has("need_take_sample")) {
            int take_sample = jsonResult.optInt("need_take_sample");
            PlayerConfig.need_take_sample.setValue(take_sample);
        }

        parsePlayerConfig(jsonResult, setType);

        // The same raw text goes to UpdateLibHelper, DownloadProxyConfig and ConfigUrl, which each
        // pick out their own parts; these run for app-supplied text too, since setType is not
        // consulted here.
        UpdateLibHelper.setServerConfig(result, TencentVideo.getApplicationContext());

        DownloadProxyConfig.getInstance().setUpdateServerConfig(result);
        DownloadProxyConfig.getInstance().setServerConfig(result);

        ConfigUrl.parseHostConfig(result);
    }


    /***
     * 设置配置文件使用
     */
    public static void appSetSDKConfig(final String config) {
        // Returns before the text is applied, so values read right after this call may still be
        // the old ones. setType 2 raises a field's level to 2 when its privilege bit allows, after
        // which server replies at setType 1 no longer overwrite that field.
        ThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A JSONException, such as for text that is not a JSON object, is only logged.
                    setPlayerConfig(config, 2);
                } catch (JSONException e) {
                    QLogUtil.e(TAG, e);
                }
            }
        });
    }


    /**
     * Returns true for a JSON object, with or without the QZOutputJson= prefix, whose ret is 0 or
     * absent; returns false for text that does not parse, for a ret other than 0, and for null,
     * whose startsWith call throws into the catch. Examples: {"ret":0} and {} give true,
     * {"ret":-1} gives false.
     */
    private static boolean isValidJsonData(String result) {
        boolean ret = true;

        try {
            // The stripped text stays local to this method, so parseAdConfig strips the marker
            // again before parsing.
            if (result.startsWith("QZOutputJson=")) {
                result = result.replace("QZOutputJson=", "");
            }

            JSONObject jsonObject = new JSONObject(result);

            // A ret that cannot be read as an int makes getInt throw, which the catch turns into
            // false.
            if (jsonObject.has("ret")) {
                int returnCode = jsonObject.getInt("ret");
                if (returnCode != 0)
                    ret = false;
            }

        } catch (Exception e) {
            ret = false;
            QLogUtil.printTag(FILE_NAME, 0,10,TAG,"isValidJsonData json exception: "
                    + e.toString());
            QLogUtil.e(TAG, e);
        }
        return ret;
    }

    /**
     * Synchronized on the class, so it never runs alongside setPlayerConfig or getAdConfig. A
     * valid reply first empties the per-cid list, then rebuilds it from adver_list: an entry with
     * an empty cid updates globalConfig, any other entry with a cid becomes a new per-cid
     * AdConfig, and an entry with no cid key is skipped.
     */
    private synchronized static void parseAdConfig(String result) {
        QLogUtil.printTag(FILE_NAME, 0,40,TAG,"ParseAdConfig : " + result);
        try {
            // An invalid reply returns here and keeps every current setting, including the per-cid
            // list.
            if (!isValidJsonData(result)) {
                QLogUtil.printTag(FILE_NAME, 0,10,TAG,"ParseAdConfig not valid: ");
                return;
            }

            if (result.startsWith("QZOutputJson=")) {
                result = result.replace("QZOutputJson=", "");
            }

            JSONObject jsonResult = new JSONObject(result);
            // Cleared before adver_list is checked, so a valid reply that lacks adver_list leaves
            // no per-cid entries while globalConfig keeps its values.
            if (AdPlayerConfig.singleConfigs != null) {
                AdPlayerConfig.singleConfigs.clear();
            }
            if (!jsonResult.has("adver_list")) {
                QLogUtil.printTag(FILE_NAME, 0,10,TAG,"ParseAdConfig not adver list ");
                return;
            }
            JSONArray jsonObjs = jsonResult.getJSONArray("adver_list");
            for (int i = 0; i < jsonObjs.length(); i++) {
                // opt returns the raw element, so an element that is not an object fails this cast
                // with a ClassCastException, which the JSONException catch below does not take; it
                // then reaches synGetADConfig, whose Throwable catches log it.
                JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
                if (null == jsonObj || !jsonObj.has("cid")) {
                    continue;
                }
                String cid = jsonObj.getString("cid");
                // Example: adver_list [{"cid":""},{"cid":"abc"}] updates globalConfig from the
                // first entry and adds one per-cid entry for abc.
                if (TextUtils.isEmpty(cid)) {
                    addAdGlobalConfig(jsonObj);
                } else {
                    addAdSingleConfig(jsonObj);
                }
            }

        } catch (JSONException e) {
            QLogUtil.printTag(FILE_NAME, 0,10,TAG,"ParseAdConfig exception: " + e.toString());
        }
    }

    /**
     * setType is 1 for cached or server replies and 2 for appSetSDKConfig. For player_config, each
     * PlayerConfig field whose name is a key is updated only if bit setType - 1 of its privilege
     * is set and setType is at least its current level, which is then raised to setType. Example:
     * if a field's privilege has bit 1 set, the app's setType 2 write raises its level to 2, and a
     * later server reply at setType 1 then fails 1 >= 2 whatever its bits. The ad_config object is
     * copied into globalConfig with no such checks.
     */
    private static void parsePlayerConfig(JSONObject jsonResult, int setType) {
        QLogUtil.printTag(FILE_NAME, 0,40,TAG,"ParsePlayerConfig.");

        JSONObject configJson;

        /**parse play config */
        if (jsonResult.has("player_config")) {
            configJson = jsonResult.optJSONObject("player_config");
            if (null != configJson) {
                Class playerConfigClass;
                try {

                    // Looks the class up by its binary name; renaming or moving PlayerConfig makes
                    // this throw ClassNotFoundException, which the catch below logs, and then no
                    // player_config key is applied at all.
                    playerConfigClass = Class.forName("com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak$PlayerConfig");
                    // getFields returns public fields only, so a setting made non-public is
                    // silently passed over.
                    Field[] configFields = playerConfigClass.getFields();
                    if (null != configFields && configFields.length > 0) {
                        //获取 field 对象
                        for (int i = 0; i < configFields.length; i++) {
                            Type configFieldType = configFields[i].getGenericType();
                            String configFieldName = configFields[i].getName();
                            configFields[i].setAccessible(true);
                            //判断 cofiguration中是否有该参数
                            if (configJson.has(configFieldName)) {
                                // The field must be static, since get(null) reads it without an
                                // instance, and declared with a type argument, so a raw or
                                // non-generic field is passed over without a log line.
                                if (Modifier.isStatic(configFields[i].getModifiers())
                                        && configFieldType instanceof ParameterizedType) {

                                    Type[] typeArgus = ((ParameterizedType)configFieldType).getActualTypeArguments();

                                    // The branches below differ only in the opt call; each reads
                                    // the current ConfigField object, so on TV it updates the
                                    // object init swapped in.
                                    if (typeArgus[0].equals(Long.class)) {
                                        ConfigField<Long> tmp = (ConfigField<Long>)configFields[i].get(null);
                                        /**
                                         * 获取权限设置
                                         */
                                        if ((tmp.getConfigPrivilege() & (1 << (setType - 1))) != 0) {
                                            /**权限等级控制*/
                                            if (setType >= tmp.getConfigLevel()) {
                                                // The level is raised before the value is read, so
                                                // it rises even when the key's value cannot be
                                                // converted and the old value is kept.
                                                tmp.setConfigLevel(setType);
                                                Long defaultVlaue = tmp.getValue();
                                                // optLong falls back to the current value when the
                                                // key's value cannot be converted, for example a
                                                // non-numeric string, so bad input leaves the
                                                // setting unchanged.
                                                tmp.setValue(configJson.optLong(configFieldName, defaultVlaue));
                                            }
                                        }
                                    } else if (typeArgus[0].equals(Integer.class)) {

                                        ConfigField<Integer> tmp = (ConfigField<Integer>)configFields[i].get(null);
                                        /**
                                         * 获取权限设置
                                         */
                                        if ((tmp.getConfigPrivilege() & (1 << (setType - 1))) != 0) {
                                            /**权限等级控制*/
                                            if (setType >= tmp.getConfigLevel()) {
                                                tmp.setConfigLevel(setType);
                                                Integer defaultVlaue = tmp.getValue();
                                                // optInt truncates a fractional number, so 2.9 in
                                                // the reply stores 2.
                                                tmp.setValue(configJson.optInt(configFieldName, defaultVlaue));
                                            }
                                        }
                                    } else if (typeArgus[0].equals(Boolean.class)) {

                                        ConfigField<Boolean> tmp = (ConfigField<Boolean>)configFields[i].get(null);
                                        /**
                                         * 获取权限设置
                                         */
                                        if ((tmp.getConfigPrivilege() & (1 << (setType - 1))) != 0) {
                                            /**权限等级控制*/
                                            if (setType >= tmp.getConfigLevel()) {
                                                tmp.setConfigLevel(setType);
                                                Boolean defaultVlaue = tmp.getValue();
                                                // optBoolean accepts a boolean or the strings true
                                                // and false in any case; anything else, including 1
                                                // or 0, keeps the current value.
                                                tmp.setValue(configJson.optBoolean(configFieldName, defaultVlaue));
                                            }
                                        }
                                    } else if (typeArgus[0].equals(String.class)) {

                                        ConfigField<String> tmp = (ConfigField<String>)configFields[i].get(null);
                                        /**
                                         * 获取权限设置
                                         */
                                        if ((tmp.getConfigPrivilege() & (1 << (setType - 1))) != 0) {
                                            /**权限等级控制*/
                                            if (setType >= tmp.getConfigLevel()) {
                                                tmp.setConfigLevel(setType);
                                                String defaultVlaue = tmp.getValue();
                                                // optString turns a number or boolean into its text
                                                // form, so 5 in the reply becomes the string 5.
                                                tmp.setValue(configJson.optString(configFieldName, defaultVlaue));
                                            }
                                        }
                                    } else if (typeArgus[0].equals(Double.class)) {
                                        ConfigField<Double> tmp = (ConfigField<Double>)configFields[i].get(null);
                                        /**
                                         * 获取权限设置
                                         */
                                        if ((tmp.getConfigPrivilege() & (1 << (setType - 1))) != 0) {
                                            /**权限等级控制*/
                                            if (setType >= tmp.getConfigLevel()) {
                                                tmp.setConfigLevel(setType);
                                                Double defaultVlaue = tmp.getValue();
                                                tmp.setValue(configJson.optDouble(configFieldName, defaultVlaue));
                                            }
                                        }
                                    } else {
                                        // Reached for type arguments outside these five, such as
                                        // Float; the field keeps its value.
                                        QLogUtil.printTag(FILE_NAME, 0,50,TAG,"ParsePlayerConfig this type is not parsed:" + configFieldType);
                                    }
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    QLogUtil.printTag(FILE_NAME, 0,10,TAG,"parsePlayerConfig()" + e.toString());
                }
            }
        }

        /**
         *  parse ad config
         */
        if (jsonResult.has("ad_config")) {
            QLogUtil.printTag(FILE_NAME, 0,40,TAG,"ParseAdConfig:" + jsonResult.toString());
            configJson = jsonResult.optJSONObject("ad_config");
            if (null != configJson) {
                Class adConfigClass;
                try {

                    adConfigClass = Class.forName("com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak$AdConfig");
                    Field[] configFields = adConfigClass.getFields(); //获取 field 对象
                    if (null != configFields && configFields.length > 0) {
                        //获取 field 对象
                        for (int i = 0; i < configFields.length; i++) {
                            // Uses getType rather than the generic type because AdConfig fields
                            // are plain primitives and Strings, read and written on globalConfig
                            // itself. No privilege or level check applies here, so an app-set
                            // value can be overwritten by a later server reply and the reverse.
                            Class configFieldType = configFields[i].getType();
                            String configFieldName = configFields[i].getName();
                            configFields[i].setAccessible(true);
                            //判断 cofiguration中是否有该参数
                            if (configJson.has(configFieldName)) {
                                if (configFieldType.equals(long.class)) {
                                    long defaultVlaue = configFields[i].getLong(AdPlayerConfig.globalConfig);
                                    configFields[i].setLong(AdPlayerConfig.globalConfig, configJson.optLong(configFieldName, defaultVlaue));
                                } else if (configFieldType.equals(int.class)) {
                                    int defaultVlaue = configFields[i].getInt(AdPlayerConfig.globalConfig);
                                    configFields[i].setInt(AdPlayerConfig.globalConfig, configJson.optInt(configFieldName, defaultVlaue));
                                } else if (configFieldType.equals(boolean.class)) {
                                    // For the static use_joint_play this writes the shared value;
                                    // Field accessors ignore the instance argument for a static
                                    // field.
                                    boolean defaultVlaue = configFields[i].getBoolean(AdPlayerConfig.globalConfig);
                                    configFields[i].setBoolean(AdPlayerConfig.globalConfig, configJson.optBoolean(configFieldName, defaultVlaue));
                                } else if (configFieldType.equals(String.class)) {
                                    // cid is also a String field, so an ad_config key named cid
                                    // sets globalConfig.cid; getAdConfig only searches
                                    // singleConfigs, so that value does not affect which entry it
                                    // returns.
                                    String defaultVlaue = (String)configFields[i].get(AdPlayerConfig.globalConfig);
                                    configFields[i].set(AdPlayerConfig.globalConfig, configJson.optString(configFieldName, defaultVlaue));
                                } else if (configFieldType.equals(double.class)) {
                                    double defaultVlaue = configFields[i].getDouble(AdPlayerConfig.globalConfig);
                                    configFields[i].setDouble(AdPlayerConfig.globalConfig, configJson.optDouble(configFieldName, defaultVlaue));
                                } else {
                                    // url_list, a List, lands here; it is filled only through gDL
                                    // in the ad reply.
                                    QLogUtil.printTag(FILE_NAME, 0,50,TAG,"ParseAdConfig this type is not parsed:" + configFieldType);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    QLogUtil.printTag(FILE_NAME, 0,10,TAG,"parsePlayerConfig()" + e.toString());
                }
            }
        }

    }

    /**
     * Updates the shared globalConfig in place from one adver_list entry: first the gController
     * object by reflection, then the gDL whitelist. Keys absent from gController keep whatever an
     * earlier reply or default set, since globalConfig is never reset.
     */
    private static void addAdGlobalConfig(JSONObject jsonResult) {

        QLogUtil.printTag(FILE_NAME, 0,40,TAG,"addAdGlobalConfig");

        Class adConfigClass;
        // A missing or non-object gController skips only the reflective step; gDL is still read
        // below.
        if (null != jsonResult && jsonResult.has("gController")) {
            JSONObject configJson = jsonResult.optJSONObject("gController");
            if (null != configJson) {
                try {
                    adConfigClass = Class.forName("com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak$AdConfig");
                    QLogUtil.printTag(FILE_NAME, 0,20,TAG,"addAdGlobalConfig() (" + "adConfigClass == null):" + (adConfigClass == null));

                    Field[] configFields = adConfigClass.getFields(); //获取 field 对象
                    if (null != configFields && configFields.length > 0) {
                        //获取 field 对象
                        for (int i = 0; i < configFields.length; i++) {
                            Class configFieldType = configFields[i].getType();
                            String configFieldName = configFields[i].getName();
                            configFields[i].setAccessible(true);
                            //判断 cofiguration中是否有该参数
                            if (configJson.has(configFieldName)) {
                                if (configFieldType.equals(long.class)) {
                                    long defaultVlaue = configFields[i].getLong(AdPlayerConfig.globalConfig);
                                    configFields[i].setLong(AdPlayerConfig.globalConfig, configJson.optLong(configFieldName, defaultVlaue));
                                } else if (configFieldType.equals(int.class)) {
                                    int defaultVlaue = configFields[i].getInt(AdPlayerConfig.globalConfig);
                                    configFields[i].setInt(AdPlayerConfig.globalConfig, configJson.optInt(configFieldName, defaultVlaue));
                                } else if (configFieldType.equals(boolean.class)) {
                                    boolean defaultVlaue = configFields[i].getBoolean(AdPlayerConfig.globalConfig);
                                    configFields[i].setBoolean(AdPlayerConfig.globalConfig, configJson.optBoolean(configFieldName, defaultVlaue));
                                } else if (configFieldType.equals(String.class)) {
                                    String defaultVlaue = (String)configFields[i].get(AdPlayerConfig.globalConfig);
                                    configFields[i].set(AdPlayerConfig.globalConfig, configJson.optString(configFieldName, defaultVlaue));
                                } else if (configFieldType.equals(double.class)) {
                                    double defaultVlaue = configFields[i].getDouble(AdPlayerConfig.globalConfig);
                                    configFields[i].setDouble(AdPlayerConfig.globalConfig, configJson.optDouble(configFieldName, defaultVlaue));
                                } else {
                                    QLogUtil.printTag(FILE_NAME, 0,20,TAG,"addAdGlobalConfig() this type is not parsed:" + configFieldType);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    QLogUtil.printTag(FILE_NAME, 0,10,TAG,"parsePlayerConfig()" + e.toString());
                }
            }
        }


        try {
            // The gDL object is looked up again for each key; url_list_type is written before
            // regexList is read, so a failure in the second step keeps the new type.
            if (null != jsonResult && jsonResult.has("gDL")) {
                if (jsonResult.getJSONObject("gDL").has("type")) {
                    AdPlayerConfig.globalConfig.url_list_type = jsonResult.getJSONObject("gDL").getInt("type");
                }
                if (jsonResult.getJSONObject("gDL").has("regexList")) {
                    JSONArray array = jsonResult.getJSONObject("gDL").getJSONArray("regexList");
                    // The reply's list replaces the one from an earlier reply.
                    AdPlayerConfig.globalConfig.url_list.clear();
                    for (int index = 0; index < array.length(); index++) {
                        AdPlayerConfig.globalConfig.url_list.add(array.getString(index));
                    }
                }
            }
        } catch (Exception e) {
            QLogUtil.printTag(FILE_NAME, 0,10,TAG,"addAdGlobalConfig exception: " + e.toString());
            QLogUtil.e(TAG, e);
        }

    }

    /**
     * Builds a fresh AdConfig for one adver_list entry and appends it to singleConfigs. The object
     * starts from AdConfig's own field defaults, not from globalConfig, so a key the entry omits
     * takes the class default even when the global entry set it, and on TV its ad player strings
     * are the non-TV defaults unless the entry names them.
     */
    private static void addAdSingleConfig(JSONObject jsonObj) {

        QLogUtil.printTag(FILE_NAME, 0,40,TAG,"addAdSingleConfig");
        JSONObject configJson;
        try {
            AdConfig adConfig = new AdConfig();
            if (jsonObj.has("cid")) {
                adConfig.cid = jsonObj.getString("cid");
            }

            configJson = jsonObj.optJSONObject("gController");
            if (null != configJson) {
                Class adConfigClass;
                try {
                    adConfigClass = Class.forName("com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak$AdConfig");
                    Field[] configFields = adConfigClass.getFields(); //获取 field 对象
                    if (null != configFields && configFields.length > 0) {
                        for (int i = 0; i < configFields.length; i++) {
                            Class configFieldType = configFields[i].getType();
                            String configFieldName = configFields[i].getName();
                            configFields[i].setAccessible(true);
                            // A static field such as use_joint_play is shared by every AdConfig,
                            // so a per-cid entry leaves it alone.
                            //判断 cofiguration中是否有该参数
                            if (configJson.has(configFieldName) && !Modifier.isStatic(configFields[i].getModifiers())) {
                                if (configFieldType.equals(long.class)) {
                                    long defaultVlaue = configFields[i].getLong(adConfig);
                                    configFields[i].setLong(adConfig, configJson.optLong(configFieldName, defaultVlaue));
                                } else if (configFieldType.equals(int.class)) {
                                    int defaultVlaue = configFields[i].getInt(adConfig);
                                    configFields[i].setInt(adConfig, configJson.optInt(configFieldName, defaultVlaue));
                                } else if (configFieldType.equals(boolean.class)) {
                                    boolean defaultVlaue = configFields[i].getBoolean(adConfig);
                                    configFields[i].setBoolean(adConfig, configJson.optBoolean(configFieldName, defaultVlaue));
                                } else if (configFieldType.equals(String.class)) {
                                    String defaultVlaue = (String)configFields[i].get(adConfig);
                                    configFields[i].set(adConfig, configJson.optString(configFieldName, defaultVlaue));
                                } else if (configFieldType.equals(double.class)) {
                                    double defaultVlaue = configFields[i].getDouble(adConfig);
                                    configFields[i].setDouble(adConfig, configJson.optDouble(configFieldName, defaultVlaue));
                                } else {
                                    QLogUtil.printTag(FILE_NAME, 0,20,TAG,"addAdSingleConfig() this type is not parsed:" + configFieldType);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A reflection failure is logged here and the entry is still kept, with gDL
                    // applied below.
                    QLogUtil.printTag(FILE_NAME, 0,10,TAG,"parsePlayerConfig()" + e.toString());
                }
            }

            // A gDL that is not an object, or a type that cannot be read as an int, throws into
            // the outer catch, and the entry is then dropped, since the add below is never
            // reached.
            if (jsonObj.has("gDL")) {
                if (jsonObj.getJSONObject("gDL").has("type")) {
                    adConfig.url_list_type = jsonObj.getJSONObject("gDL").getInt("type");
                }
                if (jsonObj.getJSONObject("gDL").has("regexList")) {
                    JSONArray array = jsonObj.getJSONObject("gDL").getJSONArray("regexList");
                    // Appends to the fresh object's empty list, so no clearing is needed.
                    for (int index = 0; index < array.length(); index++) {
                        adConfig.url_list.add(array.getString(index));
                    }
                }
            }
            // Created lazily, so until the first per-cid entry exists the list is null and
            // getAdConfig falls back to globalConfig.
            if (AdPlayerConfig.singleConfigs == null) {
                AdPlayerConfig.singleConfigs = new ArrayList<AdConfig>();
            }
            // A cid repeated within one reply adds a second entry; getAdConfig returns the first
            // one.
            AdPlayerConfig.singleConfigs.add(adConfig);

        } catch (Exception e) {
            QLogUtil.printTag(FILE_NAME, 0,10,TAG,"addAdSingleConfig exception: " + e.toString());
            QLogUtil.e(TAG, e);
        }

    }


    /**
     * Returns the first per-cid entry whose cid equals the argument ignoring case, else
     * globalConfig; a null or empty cid, or no entries yet, also gives globalConfig. It returns
     * the stored object itself, so a caller that changes its fields changes the shared settings,
     * and later replies may change the fields the caller reads. Holding the class lock keeps it
     * from seeing the list mid-rebuild.
     */
    public synchronized static AdConfig getAdConfig(String cid) {
        if (!TextUtils.isEmpty(cid) && AdPlayerConfig.singleConfigs != null) {
            for (int i = 0; i < AdPlayerConfig.singleConfigs.size(); i++) {
                AdConfig config = AdPlayerConfig.singleConfigs.get(i);
                // equalsIgnoreCase returns false for a null config.cid, so an entry without a cid
                // is never matched.
                if (cid.equalsIgnoreCase(config.cid)) {
                    return config;
                }
            }
            return AdPlayerConfig.globalConfig;
        } else {
            return AdPlayerConfig.globalConfig;
        }
    }

}
