/*
 * Connects the host video player to an ad SDK's IVB overlay ad and QR-code corner badge. The
 * constructor reads the ad break list to choose which of the two apply and builds an AdView whose
 * AdListener passes SDK callbacks on to a VideoSuperIvbAdListener. loadAd attaches the QR view and
 * builds the AdRequest. onEvent turns host player events into status codes for both views. When
 * the SDK needs to play ad video, the factory hands it an AdSoftDecVideoPlayer with its own
 * HandlerThread and EventHandler, which builds a player once its view's surface exists and draws
 * YUV frames through AdGLRenderMgr.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdQRCodeView;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdVideoPlayer;
import com.tencent.ads.view.AdVideoPlayerFactory;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.httpproxy.apiinner.FactoryManager;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.self.SelfNewMediaPlayerAdapter;
import com.tencent.qqlive.mediaplayer.plugin.PluginBase;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.utils.ThreadUtil;
import com.tencent.qqlive.mediaplayer.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;
import com.tencent.qqlive.mediaplayer.videoad.superivb.AdGLRenderMgr;
import com.tencent.qqlive.mediaplayer.videoad.superivb.AdSelfNewMediaPlayerAdapter;
import com.tencent.qqlive.mediaplayer.videoad.superivb.AdTVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor sets state that stays fixed (which ad kinds apply, the break key), while loadAd,
 * release and updatePlayerView change the context, views and video info.
 */
public class VideoSuperIvbAdImpl implements PluginBase, ISuperIvbAdBase {
    private static final String TAG = "MediaPlayerMgr";
    private static final String FILE_NAME = "VideoSuperIvbAdImpl.java";

    /**
     * True when any break in the constructor's list has requestAdType 14; loadAd builds the QR
     * badge only when this and its needQRCode argument are both true.
     */
    private boolean mHasQRCode;
    /**
     * True when any break has requestAdType 9; loadAd builds and sends the ad request only when
     * this is set.
     */
    private boolean mHasSuperIVB;
    /**
     * Key from the last break of type 14 in the list, since a later one overwrites an earlier one.
     * It goes to AdQRCodeView as is, and to the AdRequest only when it is a non-empty String.
     */
    private Object mAdBreakkey = null;
    /**
     * Application context, set to null by release and taken again by loadAd. The player factory
     * and createPlayer also read it, so they depend on loadAd having run since any release.
     */
    private Context mContext;
    /**
     * Host display view. It is cast to View to find an Activity and to ViewGroup to attach the ad
     * views, so it must be null or a view of the matching kind.
     */
    private Object mDispView;

    /**
     * Built in the constructor, dropped by release, and built again by loadAd when it is null.
     */
    private AdView mAdView;
    private AdQRCodeView mAdQRCodeView;
    private VideoSuperIvbAdListener mIvbAdListener;
    /**
     * Set by loadAd; createPlayer reads its cid to look up the ad config, so a player must not be
     * created before the first loadAd.
     */
    private TVK_PlayerVideoInfo mVideoInfo;

    /**
     * Receives the SDK's callbacks. Most pass straight to mIvbAdListener when one is set; the
     * empty ones ignore the event.
     */
    private AdListener mAdListener = new AdListener() {

        // The view is attached only when the display view is a ViewGroup. Attach failures are
        // swallowed, so the host still gets onReceivedAd. Nothing is sent once release has cleared
        // mAdView.
        @Override
        public void onReceiveAd(AdVideoItem[] adItemArray, int type) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onReceiveAd, ivb ad: " + type);
            if (null != mAdView) {
                if (mDispView instanceof ViewGroup) {
                    try {
                        mAdView.attachTo((ViewGroup) mDispView);
                    } catch (Exception e) {
                    }
                }
                if (mIvbAdListener != null) {
                    mIvbAdListener.onReceivedAd();
                }
            }
        }

        @Override
        public void onFailed(ErrorCode errorCode) {
            // The second argument is true only when the code equals 200; for example code 200
            // gives true and code 101 gives false.
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "onFailed, errcode: " + errorCode.getCode() + " msg: " + errorCode.getMsg());
            if (mIvbAdListener != null) {
                mIvbAdListener.onGetAdError(errorCode.getCode(), (errorCode.getCode() == 200));
            }
        }

        // Asks the host for the current position and casts it to int. It returns 0 when there is
        // no listener or when the host call throws.
        @Override
        public int reportPlayPosition() {
            int reportPlayPosition = 0;
            try {
                if (null != mIvbAdListener) {
                    reportPlayPosition = (int)mIvbAdListener.onReportPlayPosition();
                }
            } catch (Exception e) {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "reportPlayPosition ex:" + e.toString());
            }
            return reportPlayPosition;
        }

        // The host sees the SDK's destroy callback as an ad completion, the same signal that
        // onForceSkipAd ends with.
        @Override
        public void onIvbDestoryed() {
            if (mIvbAdListener != null) {
                mIvbAdListener.onAdCompletion();
            }
        }

        // Closes the view and tells the SDK the skip cause was FORCE_SKIP before reporting
        // completion. isSkipAll is only logged.
        @Override
        public void onForceSkipAd(boolean isSkipAll) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onForceSkipAd: skipAll: " + isSkipAll);

            if (null != mAdView) {
                mAdView.close();
                mAdView.informAdSkipped(AdView.SkipCause.FORCE_SKIP);
            }

            if (mIvbAdListener != null) {
                mIvbAdListener.onAdCompletion();
            }
        }

        @Override
        public void onFullScreenClicked() {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onFullScreenClicked");
        }

        @Override
        public void onGetTickerInfoList(List<AdTickerInfo> tickerInfoList) {

        }

        @Override
        public void onLandingViewClosed() {
            if (null != mIvbAdListener) {
                mIvbAdListener.onLandingViewClosed();
            }
        }

        @Override
        public void onLandingViewPresented() {

        }

        @Override
        public void onLandingViewWillPresent() {
            if (null != mIvbAdListener) {
                mIvbAdListener.onLandingViewWillPresent();
            }
        }

        @Override
        public void onPauseApplied() {
            if (mIvbAdListener != null) {
                mIvbAdListener.onPauseAdApplied();
            }
        }

        @Override
        public void onResumeApplied() {
            if (mIvbAdListener != null) {
                mIvbAdListener.onResumeAdApplied();
            }
        }

        @Override
        public void onReturnClicked() {

        }

        @Override
        public void onSkipAdClicked() {
        }

        @Override
        public void onSeekAd(int i) {

        }

        @Override
        public void onReceiveAdSelector(int i) {

        }

        @Override
        public void onVolumnChange(float v) {

        }

        // Passes the command through to the host and returns its result; without a listener the
        // SDK gets null.
        @Override
        public Object onCustomCommand(String command, Object object) {
            if (null != mIvbAdListener) {
                return mIvbAdListener.onCustomCommand(command, object);
            }
            else {
                return null;
            }
        }

        // Reports the device level from VcSystemInfo.getPlayerLevel to the SDK.
        @Override
        public int getDevice() {
            return VcSystemInfo.getPlayerLevel();
        }

        @Override
        public void onWarnerTipClick() {

        }
    };

    /**
     * A null or empty list, or one with neither type, leaves both flags false, and loadAd then
     * requests nothing. Null entries are skipped.
     */
    public VideoSuperIvbAdImpl(Context context, Object dispView, List<AdBreakTimeInfo> adBreaktimeArr) {
        mContext = context.getApplicationContext();
        mDispView = dispView;
        if (adBreaktimeArr != null && adBreaktimeArr.size() > 0) {
            for (int i = 0; i < adBreaktimeArr.size(); i++) {
                AdBreakTimeInfo adBreakTimeInfo = adBreaktimeArr.get(i);
                if (adBreakTimeInfo != null) {
                    // Example: a list with types 9 then 14 sets both flags and takes the key from
                    // the type-14 entry. Other types are ignored.
                    if (14 == adBreakTimeInfo.requestAdType) {
                        mHasQRCode = true;
                        mAdBreakkey = adBreakTimeInfo.adBreakKey;
                    } else if (9 == adBreakTimeInfo.requestAdType) {
                        mHasSuperIVB = true;
                    }
                }
            }
        }

        // The AdView prefers the Activity that holds the display view and falls back to the
        // application context when none is found.
        Context adviewContext = null;
        if (null != mDispView) {
            adviewContext = Utils.getActivity((View)mDispView);
        }

        if (null == adviewContext) {
            adviewContext = TencentVideo.getApplicationContext();
        }

        mAdView = new AdView(adviewContext);
        // The listener is set here so that SDK callbacks reach this object even before loadAd sets
        // it again.
        mAdView.setAdListener(mAdListener);
    }

    @Override
    public void setVideoIvbAdLisntener(VideoSuperIvbAdListener adlisten) {
        mIvbAdListener = adlisten;
    }

    @Override
    public void loadAd(TVK_PlayerVideoInfo vi, String infoFmt, TVK_UserInfo userInfo, boolean needQRCode) {
        // After release the application context is taken again, as the view rebuild below does.
        if (null == mContext) {
            mContext = TencentVideo.getApplicationContext();
        }

        // A new badge is built and attached on each qualifying call, replacing any earlier
        // reference.
        if(mHasQRCode && needQRCode) {
            // 加载二维码角标
            mAdQRCodeView = new AdQRCodeView(mContext, mAdBreakkey);
            mAdQRCodeView.attachTo((ViewGroup)mDispView);
        }

        if (mHasSuperIVB) {
            // 加载广告
            mVideoInfo = vi;
            String vid = vi.getVid();
            String cid = vi.getCid();
            // When the vid equals the cid, the request carries an empty cid.
            if (vid != null && vid.equals(cid)) {
                cid = "";
            }

            // The config lookup uses the cid from vi, not the possibly emptied local copy.
            MediaPlayerConfigBak.AdConfig adconfig = MediaPlayerConfigBak.getAdConfig(vi.getCid());

            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "load ivb Ad, vid: " + vid
                    + " cid: " + cid + ", uin: " + userInfo.getUin() + ", isVip: " + userInfo.isVip());

            // 先设置AdConfig
            VideoAdUtils.setAdConfig(vi);

            // 构造请求参数
            AdRequest adRequest = new AdRequest(vid, cid, 9);

            // Only a non-empty String key is sent; any other key object is used only by the QR
            // badge.
            if (mAdBreakkey instanceof String && !TextUtils.isEmpty((String)mAdBreakkey)) {
                adRequest.setKey((String)mAdBreakkey);
            }

            adRequest.setUin(userInfo.getUin());
            // With an access token, the cookie is built from openid, token, consumer key and pf,
            // and any host login cookie is appended. Example: openId o, token t, key k, pf p and
            // cookie c give openid=o;access_token=t;oauth_consumer_key=k;pf=p;c.
            if (!TextUtils.isEmpty(userInfo.getAccessToken())) {
                String loginCookie = "openid=" + userInfo.getOpenId() + ";access_token="
                        + userInfo.getAccessToken() + ";oauth_consumer_key="
                        + userInfo.getOauthConsumeKey() + ";pf=" + userInfo.getPf();
                if (!TextUtils.isEmpty(userInfo.getLoginCookie())) {
                    loginCookie += ";" + userInfo.getLoginCookie();
                }
                adRequest.setLoginCookie(loginCookie);
            } else {
                // 设置登录Cookie
                adRequest.setLoginCookie(userInfo.getLoginCookie());
            }
            adRequest.setFmt(infoFmt);
            // 设置MID
            adRequest.setMid(VideoAdUtils.getMid(mContext));

            // 设置渠道
            adRequest.setSdtfrom(PlayerStrategy.getSdtfrom());
            // 设置平台
            adRequest.setPlatform(PlayerStrategy.getPlatform());
            // 设置guid
            adRequest.setGuid(TencentVideo.getStaGuid());

            Map<String, String> requestParamMap = vi.getAdRequestParamMap();
            // Free-flow entries are added only on a mobile network when mOriginalUpc is non-empty
            // and the map exists. They are put into the map that getAdRequestParamMap returned, or
            // into a new HashMap when it returned null, and putAll overwrites keys already
            // present.
            if(!TextUtils.isEmpty(TencentVideo.mOriginalUpc) && TencentVideo.mFreeNetFlowRequestMap != null && VcSystemInfo.isNetworkTypeMobile(mContext)){
                if(requestParamMap == null){
                    requestParamMap = new HashMap<String, String>();
                }
                requestParamMap.putAll(TencentVideo.mFreeNetFlowRequestMap);
            }
            adRequest.setRequestInfoMap(requestParamMap);
            adRequest.setAppInfoMap(vi.getAdParamsMap());
            adRequest.setReportInfoMap(vi.getAdReportInfoMap());

            // NORMAL mode and the play-type branches apply only when both config switches are on;
            // otherwise the request goes out in CONTROL mode with no live or cache marks.
            if (adconfig.use_ad && adconfig.super_ivb_use_ad) {
                adRequest.setPlayMode("NORMAL");

                // 直播
                if (1 == vi.getPlayType()) {
                    adRequest.setLive(1);
                }
                // 录制视频
                else if (3 == vi.getPlayType()
                        || 4 == vi.getPlayType()) {
                    // For play types 3 and 4 the cache flag is always set, but the duration is
                    // added only when the proxy is in use and a play manager exists.
                    adRequest.setCache(true);
                    if (MediaPlayerConfigBak.PlayerConfig.use_proxy.getValue() && FactoryManager.getPlayManager() != null) {
                        adRequest.setVideoDura(FactoryManager.getPlayManager().getRecordDuration(vid, infoFmt));
                    }
                }
                // 离线视频
                else if (MediaPlayerConfigBak.PlayerConfig.use_proxy.getValue()
                        && FactoryManager.getPlayManager() != null
                        && FactoryManager.getPlayManager().isOfflineRecord(vi.getVid(), infoFmt)) {
                    // Any other play type is marked cached only when the proxy is on and the play
                    // manager reports this vid and format as an offline record.
                    adRequest.setCache(true);
                    adRequest.setVideoDura(FactoryManager.getPlayManager().getRecordDuration(vid, infoFmt));
                }
            } else {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "load ivb Ad, config closed");
                adRequest.setPlayMode("CONTROL");
            }

            // 设置用户类型：0未登录，1非VIP，2VIP
            if (TextUtils.isEmpty(userInfo.getAccessToken())
                    && TextUtils.isEmpty(userInfo.getLoginCookie())) {
                adRequest.setPu(0);
            } else {
                // A user with only a login cookie and no token still counts as logged in. Example:
                // empty token, non-empty cookie and not VIP give 1.
                if (userInfo.isVip()) {
                    adRequest.setPu(2);
                } else {
                    adRequest.setPu(1);
                }
            }

            // After release the view is built again with the same
            // Activity-then-application-context choice that the constructor uses.
            if (null == mAdView) {
                Context adviewContext = null;
                if (null != mDispView) {
                    adviewContext = Utils.getActivity((View)mDispView);
                }

                if (null == adviewContext) {
                    adviewContext = TencentVideo.getApplicationContext();
                }

                mAdView = new AdView(adviewContext);
            }

            // 设置监听
            mAdView.setAdListener(mAdListener);
            // Each call starts a new HandlerThread and returns null to the SDK if starting it
            // throws. The new video view registers the player as its callback, so that view's
            // surface creation is what builds the decoding player.
            mAdView.setAdVideoPlayerFactory(new AdVideoPlayerFactory() {

                @Override
                public AdVideoPlayer createAdVideoPlayer() {
                    HandlerThread handlerThread;
                    try {
                        handlerThread = new HandlerThread("VideoSuperIvbAdImpl");
                        handlerThread.start();
                    } catch (Throwable e) {
                        return null;
                    }
                    AdSoftDecVideoPlayer adSoftDecVideoPlayer = new AdSoftDecVideoPlayer(handlerThread);
                    AdTVK_PlayerVideoView adTVK_playerVideoView = new AdTVK_PlayerVideoView(mContext, true, false, false, false);
                    adSoftDecVideoPlayer.setVideoView(adTVK_playerVideoView);

                    return adSoftDecVideoPlayer;
                }
            });
            // The request goes out only after the listener and the player factory are set, because
            // the SDK may call either as soon as it loads.
            mAdView.loadAd(adRequest);
        }
    }

    @Override
    public void closeAd() {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "closeAd");

        if (null != mAdView) {
            mAdView.close();
        }

        if (null != mAdQRCodeView) {
            mAdQRCodeView.close();
        }
    }

    @Override
    public void release() {
        if (null != mAdView) {
            mAdView.setAdListener(null);
            mAdView = null;
        }
        mAdQRCodeView = null;
        mContext = null;
    }

    @Override
    public void setRealTimeStrategy(Map<String, Object> strategymap) {
        if (null != mAdView) {
            mAdView.triggerInstantUIStrategy(strategymap);
        }
    }

    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        if (null != mAdView) {
            return mAdView.onTouchEvent(v, event);
        }

        return false;
    }

    @Override
    public boolean isAdMidPagePresent() {
        boolean isAdMidpageShow = false;
        if (null == mAdView) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Ad IsAdMidPagePresent adview is null");
        } else {
            isAdMidpageShow = mAdView.hasLandingView();
        }

        return isAdMidpageShow;
    }

    @Override
    public void removeAdMidPage() {
        if (null == mAdView) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Ad RemoveAdMidPage adview is null");
        } else {
            if (mAdView.hasLandingView()) {
                mAdView.closeLandingView();
            }
        }
    }

    @Override
    public void updatePlayerView(IVideoViewBase videoView) {
        if (null != videoView) {
            mDispView = videoView;
        }
    }

    @Override
    public void onEvent(int nEventID, int param1, int param2, String param3, Object param4) {

        if (null == mAdQRCodeView && null == mAdView) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "onPlayerStateChange, adview is null");
            return;
        }

        switch (nEventID) {
            case 103:
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, state: PLAYER_State_Start_Play");

                if (null != mAdView) {
                    mAdView.informPlayerStatus(2);
                }

                if (null != mAdQRCodeView) {
                    mAdQRCodeView.informPlayerStatus(2);
                }
                break;
            case 104:
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, state: PLAYER_State_Pause");

                if (null != mAdView) {
                    mAdView.informPlayerStatus(3);
                }

                if (null != mAdQRCodeView) {
                    mAdQRCodeView.informPlayerStatus(3);
                }
                break;
            case 105:
            case 110:
            case 112:
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, resume, state: " + nEventID);

                if (null != mAdView) {
                    mAdView.informPlayerStatus(4);
                }

                if (null != mAdQRCodeView) {
                    mAdQRCodeView.informPlayerStatus(4);
                }
                break;
            case 107:
            case 108:
            case 113:
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, stop, state: " + nEventID);

                if (null != mAdView) {
                    mAdView.informPlayerStatus(5);
                }

                if (null != mAdQRCodeView) {
                    mAdQRCodeView.informPlayerStatus(5);
                }

                // The stop status is sent before closeAd so that both views hear it before they
                // close.
                closeAd();
                break;
            case 109:
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, state: PLAYER_State_Start_Seek");

                if (null != mAdView) {
                    mAdView.informPlayerStatus(6);
                }

                if (null != mAdQRCodeView) {
                    mAdQRCodeView.informPlayerStatus(6);
                }
                break;
            case 111:
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPlayerStateChange, state: PLAYER_State_StartBuffering");

                if (null != mAdView) {
                    mAdView.informPlayerStatus(1);
                }

                if (null != mAdQRCodeView) {
                    mAdQRCodeView.informPlayerStatus(1);
                }
                break;
            case 5303:
                if (null != mAdView) {
                    mAdView.informPlayerStatus(8);
                }

                if (null != mAdQRCodeView) {
                    mAdQRCodeView.informPlayerStatus(8);
                }
                break;
            case 5304:
                if (null != mAdView) {
                    mAdView.informPlayerStatus(9);
                }

                if (null != mAdQRCodeView) {
                    mAdQRCodeView.informPlayerStatus(9);
                }
                break;
            case 5307:
                // This id closes only the QR badge and leaves the AdView running.
                if (null != mAdQRCodeView) {
                    mAdQRCodeView.close();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Runs on the player's own HandlerThread and turns the decoding player's event codes into the
     * MediaPlayer-style listener calls that the SDK registered. Each listener gets null in place
     * of a MediaPlayer.
     */
    @SuppressLint("HandlerLeak")
    private class EventHandler extends Handler {
        private AdSoftDecVideoPlayer adVideoPlayer = null;

        public EventHandler(Looper looper, AdSoftDecVideoPlayer adVideoPlayer) {
            super(looper);

            this.adVideoPlayer = adVideoPlayer;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_COMPLETE arrives: " + msg.what);
                    ((AdTVK_PlayerVideoView)adVideoPlayer.getView()).resetView(true);
                    if (adVideoPlayer.getOnCompletionListener() != null) {
                        adVideoPlayer.getOnCompletionListener().onCompletion(null);
                    }
                    break;

                case 1:
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_SEEK_COMPLETED arrives: " + msg.what);
                    if (adVideoPlayer.getOnSeekCompleteListener() != null) {
                        adVideoPlayer.getOnSeekCompleteListener().onSeekComplete(null);
                    }
                    break;

                case 2:
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_PREPARED arrives: " + msg.what);
                    if (adVideoPlayer.getOnPreparedListener() != null) {
                        adVideoPlayer.getOnPreparedListener().onPrepared(null);
                    }
                    break;

                case 3:
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_SIZE_CHANGE arrives: " + msg.what);
                    if (adVideoPlayer.getOnVideoSizeChangedListener() != null) {
                        // The size-change listener gets -1 for both width and height, not the real
                        // video size.
                        adVideoPlayer.getOnVideoSizeChangedListener().onVideoSizeChanged(null, -1, -1);
                    }
                    break;
                case 26:
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_INFO_NOMORE_DATA arrive, ");
                    break;
                case 20:
                case 21:
                case 22:
                case 23:
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Ad Info arrives: " + msg.what);
                    break;

                case 4:
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Ad PLAYER_BASE_PERMISSION_TIMEOUT arrives: " + msg.what);
                    break;

                case 1000:
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                case 1005:
                case 1006:
                case 1007:
                case 1008:
                case 1009:
                case 1010:
                case 1011:
                case 1012:
                case 1013:
                case 1014:
                case 1016:
                case 2000:
                case 2001:
                case 2005:
                case 2006:
                case 2007:
                case 2011:
                case 2012:
                case 2013:
                case 2041:
                case 2042:
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Ad Err arrives: " + msg.what);
                    // 这些错误码按卡顿上报，其余按播放失败上报
                    if (2042 == msg.what || 2041 == msg.what
                            || 1011 == msg.what || 1010 == msg.what
                            || 1009 == msg.what || 1016 == msg.what) {
                        // The what argument is the ordinal of a SkipCause and the extra is the raw
                        // code. Example: 1010 sends PLAY_STUCK's ordinal with 1010, while 2000
                        // sends PLAY_FAILED's ordinal with 2000.
                        if (adVideoPlayer.getOnErrorListener() != null) {
                            adVideoPlayer.getOnErrorListener().onError(null, AdView.SkipCause.PLAY_STUCK.ordinal(), msg.what);
                        }
                    } else {
                        if (adVideoPlayer.getOnErrorListener() != null) {
                            adVideoPlayer.getOnErrorListener().onError(null, AdView.SkipCause.PLAY_FAILED.ordinal(), msg.what);
                        }
                    }
                    // Reset quits this handler's thread after the error is reported, and
                    // Looper.quit drops any messages still queued.
                    adVideoPlayer.reset();
                    break;

                default:
                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "Ad other msg arrives: " + msg.what);
                    break;
            }
        }
    }

    /**
     * Implements the SDK's AdVideoPlayer on top of an IPlayerBase that exists only between surface
     * creation and destruction. Until then openPlayerByURL just stores its arguments for
     * createPlayer, and each control call returns false when there is no player or the player
     * throws.
     */
    private class AdSoftDecVideoPlayer implements AdVideoPlayer, IVideoViewBase.IVideoViewCallBack {

        /**
         * Surface or holder from the latest create or change callback; AdGLRenderMgr draws into
         * it.
         */
        private Object mSurfaceOrHolder;
        /**
         * Built on the first decoded frame after the surface is ready, and stopped and cleared
         * when the surface is destroyed.
         */
        private AdGLRenderMgr mRenderMgr = null;
        /**
         * Last view size seen in onSurfaceChanged; both start at 0, so the first change always
         * reaches the renderer.
         */
        private int mWidth = 0;
        private int mHeight = 0;

        /**
         * Set by onSurfaceCreated; nothing in this class clears it.
         */
        private boolean mViewIsReady = false;
        /**
         * Read from the player's int params 48 and 49 when it is created, and passed unchanged to
         * every drawFrame call.
         */
        private int radioW = 0;
        private int radioH = 0;

        /**
         * The factory starts the thread before this runs, so getLooper returns a live looper for
         * the EventHandler.
         */
        AdSoftDecVideoPlayer(HandlerThread handlerThread) {
            mHandlerThread = handlerThread;
            mEventHandler = new EventHandler(handlerThread.getLooper(), this);
        }

        /**
         * Kept so that createPlayer can open the URL once the surface exists, even when the SDK
         * called openPlayerByURL earlier.
         */
        String videoUrl = "";
        long startPostionMilsec = 0;

        /**
         * Null before the first surface exists and again after onSurfaceDestory; every control
         * method checks for that.
         */
        IPlayerBase mMediaPlayer = null;
        AdTVK_PlayerVideoView videoView = null;
        /**
         * EventHandler reads these through the getters and calls whichever ones the SDK has set.
         */
        MediaPlayer.OnPreparedListener onPreparedListener = null;
        MediaPlayer.OnCompletionListener onCompletionListener = null;
        MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = null;
        MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener = null;
        MediaPlayer.OnErrorListener onErrorListener = null;

        HandlerThread mHandlerThread = null;
        EventHandler mEventHandler;

        @Override
        public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
            onPreparedListener = listener;
        }

        public MediaPlayer.OnPreparedListener getOnPreparedListener() {
            return onPreparedListener;
        }

        @Override
        public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
            onSeekCompleteListener = listener;
        }

        public MediaPlayer.OnSeekCompleteListener getOnSeekCompleteListener() {
            return onSeekCompleteListener;
        }

        @Override
        public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
            onCompletionListener = listener;
        }

        public MediaPlayer.OnCompletionListener getOnCompletionListener() {
            return onCompletionListener;
        }

        @Override
        public void setOnVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
            onVideoSizeChangedListener = listener;
        }

        public MediaPlayer.OnVideoSizeChangedListener getOnVideoSizeChangedListener() {
            return onVideoSizeChangedListener;
        }

        @Override
        public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
            onErrorListener = listener;
        }

        public MediaPlayer.OnErrorListener getOnErrorListener() {
            return onErrorListener;
        }

        /**
         * Registering as the view's callback ties the player's life to this view's surface events.
         */
        public void setVideoView(AdTVK_PlayerVideoView videoView) {
            this.videoView = videoView;
            this.videoView.addViewCallBack(this);
        }

        @Override
        public View getView() {
            return videoView;
        }

        @Override
        public boolean setOutputMute(boolean isMute) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setOutputMute:" + isMute);
            return mMediaPlayer != null ? mMediaPlayer.setOutputMute(isMute) : false;
        }

        @Override
        public void setLoopback(boolean isLoopback, long loopstart, long loopend) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setLoopback:" + isLoopback + "," + loopstart + "," + loopend);
            if (mMediaPlayer != null)
                mMediaPlayer.setLoopback(isLoopback, loopstart, loopend);
        }

        @Override
        public boolean isPlaying() {
            return mMediaPlayer != null && mMediaPlayer.isPlaying();
        }

        /**
         * Before the surface exists this only stores the URL and start position and returns false;
         * createPlayer opens them later. Once a player exists it opens right away and returns true
         * unless the call throws.
         */
        @Override
        public boolean openPlayerByURL(String url, long start) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setVideoSource:" + url);
            videoUrl = url;
            startPostionMilsec = start;

            boolean isok = false;
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.openPlayerByURL(videoUrl, null, startPostionMilsec, 0L);
                    isok = true;
                } catch (Exception e) {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "setVideoSource, error:" + e.toString());
                }
            }

            return isok;

        }

        @Override
        public boolean start() {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "start");
            boolean isok = false;
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.start();
                    isok = true;
                } catch (Exception e) {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "start, error:" + e.toString());
                }
            }

            return isok;
        }

        @Override
        public boolean pause() {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "pause");
            boolean isok = false;
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.pause();
                    isok = true;
                } catch (Exception e) {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "pause, error:" + e.toString());
                }
            }

            return isok;
        }

        /**
         * Returns true only if a player existed and its stop did not throw. The thread and handler
         * are cleared either way.
         */
        @Override
        public boolean stop() {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "stop");
            boolean isok = false;
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.stop();
                    isok = true;
                } catch (Exception e) {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "stop, error:" + e.toString());
                }
            }
            // The SDK is done with this player at stop, so its handler thread ends as after an error.
            if (mHandlerThread != null) {
                mHandlerThread.quit();
                mHandlerThread = null;
            }
            mEventHandler = null;

            return isok;
        }

        @Override
        public boolean seekTo(int msec) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "seekTo:" + msec);
            boolean isok = false;
            if (mMediaPlayer != null) {
                try {
                    // The millisecond position is passed on together with the fixed second
                    // argument 18.
                    mMediaPlayer.seekTo(msec, 18);
                    isok = true;
                } catch (Exception e) {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "seek, error:" + e.toString());
                }
            }

            return isok;
        }

        /**
         * Called by EventHandler after an error. It ends the thread and drops the handler and view
         * references but leaves mMediaPlayer as it is.
         */
        private void reset() {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "AdSoftDecVideoPlayer reset");

            if (mHandlerThread != null) {
                mHandlerThread.quit();
                mHandlerThread = null;
            }
            mEventHandler = null;
            videoView = null;
        }

        @Override
        public void onSurfaceCreated(Object holder) {
            // The holder is stored before the player is created, because the renderer is built
            // from it when the first frame arrives.
            mViewIsReady = true;
            mSurfaceOrHolder = holder;
            dealOnSurfaceCreate();
        }

        @Override
        public void onSurfaceDestory(Object holder) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "OnSurfaceDestory");

            // mRenderMgr and mMediaPlayer are dropped together, the player stopped first. A new
            // surface builds a fresh player, and its first frame builds a fresh renderer.
            try {
                if (mRenderMgr != null) {
                    mRenderMgr.stopRender();
                    mRenderMgr = null;
                }
                if (mMediaPlayer != null) {
                    mMediaPlayer.stop();
                    mMediaPlayer = null;
                }
            } catch (Exception e) {
                QLogUtil.e(TAG, e);
            }
        }

        @Override
        public void onSurfaceChanged(Object holder) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "dealOnSurfaceChanged");
            // Compares the view's mWidth and mHeight fields, not the holder's size. Only a real
            // change replaces the holder and resizes the renderer.
            if (mWidth != videoView.mWidth || mHeight != videoView.mHeight) {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onViewChanged, , w: " + mWidth + ", h: " + mHeight + ", pw: " + videoView.getWidth() + ", ph: " + videoView.getHeight());
                mWidth = videoView.mWidth;
                mHeight = videoView.mHeight;
                mSurfaceOrHolder = holder;
                if (mRenderMgr != null) {
                    mRenderMgr.onSurfaceSizeChanged(mWidth, mHeight);
                }
            }

        }

        @Override
        public void onVideoViewSize(int w, int h, int oldw, int oldh) {

            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onSizeChanged, w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh);

        }

        /**
         * Any exception from createPlayer is logged here and not reported to the SDK's listeners,
         * so the SDK sees no prepare or error for it.
         */
        private void dealOnSurfaceCreate() {
            try {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "dealOnSurfaceCreate");
                createPlayer();
            } catch (Exception e) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "dealOnSurfaceCreate, error: " + e.toString());
            }

        }

        /**
         * Runs on surface creation and replaces any earlier player reference. It reads mVideoInfo
         * and mContext from the outer object, so loadAd must have set them since any
         * release.
         */
        private void createPlayer() throws Exception {
            // The adapter gets the video view and a callback that sends events to this player's
            // EventHandler and YUV frames to the renderer. The RGB and PCM callbacks do nothing,
            // and the decrypt callbacks return -1.
            mMediaPlayer = new AdSelfNewMediaPlayerAdapter(mContext, new IPlayerBase.IPlayerBaseCallBack() {

                @Override
                public void onEvent(int what, int arg1, int arg2, Object data) {
                    // The handler goes null after reset or stop, and events that arrive later are
                    // dropped here.
                    if (mEventHandler != null) {
                        // Handing the event to EventHandler makes the SDK listeners run on this
                        // player's HandlerThread.
                        Utils.sendMessage(mEventHandler, what, arg1, arg2, data);
                    }
                }

                @Override
                public void onVideoFrameOut_RGB(byte[] data, int width, int height, int rotation, long posivionMs) {

                }

                @Override
                public void onVideoFrameOut_YUV(byte[] data_y, byte[] data_u, byte[] data_v, int width, int height, int rotation, long posivionMs) {
                    // The renderer is built lazily from the first frame that arrives after the
                    // surface is ready. Example: a view measuring 0 by 0 posts a layout request to
                    // the main thread and drops the frame, and the next frame tries again.
                    if (mRenderMgr == null && mViewIsReady) {
                        int viewWidth = videoView.getWidth();
                        int viewHeight = videoView.getHeight();

                        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "-------------drawFrame, create glRender-------------, w: " + viewWidth + ", h: " + viewHeight + ", pw: " + width + ", ph: " + height);

                        if (viewWidth <= 0 || viewHeight <= 0) {
                            ThreadUtil.postRunnableOnMainThread(new Runnable() {

                                @Override
                                public void run() {
                                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "-------------drawFrame, request layout ");
                                    ViewGroup.LayoutParams params = videoView.getLayoutParams();

                                    // Both dimensions are forced to MATCH_PARENT so that the next
                                    // layout pass gives the view a non-zero size.
                                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;

                                    videoView.setLayoutParams(params);

                                    videoView.requestLayout();
                                    videoView.requestFocus();
                                    videoView.requestLayout();
                                }
                            });

                            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "-------------drawFrame, view size is error, w: " + viewWidth + ", h: " + viewHeight);

                            return;
                        }

                        // The renderer is sized to the view, not to the decoded frame, which
                        // drawFrame receives separately.
                        if (mSurfaceOrHolder != null && viewWidth > 0 && viewHeight > 0) {
                            mRenderMgr = new AdGLRenderMgr(mSurfaceOrHolder, viewWidth, viewHeight);
                        } else {
                            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "drawFrame, mSurfaceOrHolder is null");
                        }
                    }

                    if (mRenderMgr != null) {
                        // Frame width and height go in twice, as the size and the stride, along
                        // with the rotation and the radio values read at creation.
                        mRenderMgr.drawFrame(data_y, data_u, data_v, width, height, width, height, rotation, false, radioW, radioH);
                    }
                }

                @Override
                public void onAudioPcmData(byte[] data, int dtype, int channel, long size) {

                }

                @Override
                public long decryptIOOpen(String url) {
                    return -1;
                }

                @Override
                public long decryptIORead(String url, byte[] buffer, int offset, long size) {
                    return -1;
                }

                @Override
                public long decryptIOClose(String url) {
                    return -1;
                }

            }, videoView);

            // Both params are read right after construction, before any setting below or the open.
            radioW = ((SelfNewMediaPlayerAdapter)mMediaPlayer).getIntParam(48);
            radioH = ((SelfNewMediaPlayerAdapter)mMediaPlayer).getIntParam(49);

            // Every setting below is applied before openPlayerByURL at the end, so it takes effect
            // for this open.
            mMediaPlayer.setVideoFrameOutput(2);

            mMediaPlayer.isForcedToShutdownHardwareAcceleration(true);

            MediaPlayerConfigBak.AdConfig adConfig = MediaPlayerConfigBak.getAdConfig(mVideoInfo.getCid());
            mMediaPlayer.setExtraParameters(14, MediaPlayerConfigBak.PlayerConfig.buffer_pool_ad.getValue());
            // The config timeout is multiplied by 1000 before it is passed on; a value of 10
            // reaches the player as 10000.
            mMediaPlayer.setExtraParameters(45, adConfig.max_adplay_timeout * 1000, adConfig.max_adretry_times, 0L);
            mMediaPlayer.setExtraParameters(44, adConfig.max_adplay_timeout * 1000);
            mMediaPlayer.setExtraParameters(3, 99);
            mMediaPlayer.setExtraParameters(1, MediaPlayerConfigBak.PlayerConfig.min_buffering_time.getValue());
            mMediaPlayer.setExtraParameters(2, MediaPlayerConfigBak.PlayerConfig.max_buffering_time.getValue());
            mMediaPlayer.setExtraParameters(6, MediaPlayerConfigBak.PlayerConfig.ad_primary_url_retry_times.getValue());
            mMediaPlayer.setExtraParameters(7, MediaPlayerConfigBak.PlayerConfig.ad_bak_url_retry_times.getValue());
            mMediaPlayer.setExtraParameters(8, MediaPlayerConfigBak.PlayerConfig.ad_max_retry_times_once.getValue());

            // These three settings are optional and are sent only when their configs are positive
            // or switched on.
            if (MediaPlayerConfigBak.PlayerConfig.least_buffer_size_for_seeking.getValue() > 0) {
                mMediaPlayer.setExtraParameters(21, MediaPlayerConfigBak.PlayerConfig.least_buffer_size_for_seeking.getValue());
            }

            if (MediaPlayerConfigBak.PlayerConfig.hls_keep_alive.getValue()) {
                mMediaPlayer.setExtraParameters(31, 1);
            }

            if (MediaPlayerConfigBak.PlayerConfig.is_calculate_sample_diff.getValue()) {
                mMediaPlayer.setExtraParameters(40, 1);
            }
            if (!MediaPlayerConfigBak.PlayerConfig.is_mid_ad_use_ha.getValue()) {

                mMediaPlayer.isForcedToShutdownHardwareAcceleration(true);
            }

            if (mMediaPlayer != null) {
                try {
                    // Opens whatever the SDK last passed to openPlayerByURL; if the SDK has not
                    // called it yet, videoUrl is still its initial empty value.
                    this.mMediaPlayer.openPlayerByURL(videoUrl, null, startPostionMilsec, 0L);
                } catch (Exception e) {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "openPlayerByURL, error: " + e.toString());
                }
            }

        }

    }

}
