// Stand-in for the ads SDK's ad request: keeps every value it is given, each with a getter.
package com.tencent.ads.view;

import java.util.Map;

public class AdRequest {
    private String mVid;
    private String mCid;
    private int mAdType;
    private String mKey;
    private String mUin;
    private String mLoginCookie;
    private String mFmt;
    private String mMid;
    private String mSdtfrom;
    private String mPlatform;
    private String mGuid;
    private Map<String, String> mRequestInfoMap;
    private Map<String, String> mAppInfoMap;
    private Map<String, String> mReportInfoMap;
    private String mPlayMode;
    private int mLive;
    private boolean mCache;
    private long mVideoDura;
    private int mPu;

    public AdRequest(String vid, String cid, int adType) {
        mVid = vid;
        mCid = cid;
        mAdType = adType;
    }

    public String getVid() {
        return mVid;
    }

    public String getCid() {
        return mCid;
    }

    public int getAdType() {
        return mAdType;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getUin() {
        return mUin;
    }

    public void setUin(String uin) {
        mUin = uin;
    }

    public String getLoginCookie() {
        return mLoginCookie;
    }

    public void setLoginCookie(String loginCookie) {
        mLoginCookie = loginCookie;
    }

    public String getFmt() {
        return mFmt;
    }

    public void setFmt(String fmt) {
        mFmt = fmt;
    }

    public String getMid() {
        return mMid;
    }

    public void setMid(String mid) {
        mMid = mid;
    }

    public String getSdtfrom() {
        return mSdtfrom;
    }

    public void setSdtfrom(String sdtfrom) {
        mSdtfrom = sdtfrom;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        mPlatform = platform;
    }

    public String getGuid() {
        return mGuid;
    }

    public void setGuid(String guid) {
        mGuid = guid;
    }

    public Map<String, String> getRequestInfoMap() {
        return mRequestInfoMap;
    }

    public void setRequestInfoMap(Map<String, String> requestInfoMap) {
        mRequestInfoMap = requestInfoMap;
    }

    public Map<String, String> getAppInfoMap() {
        return mAppInfoMap;
    }

    public void setAppInfoMap(Map<String, String> appInfoMap) {
        mAppInfoMap = appInfoMap;
    }

    public Map<String, String> getReportInfoMap() {
        return mReportInfoMap;
    }

    public void setReportInfoMap(Map<String, String> reportInfoMap) {
        mReportInfoMap = reportInfoMap;
    }

    public String getPlayMode() {
        return mPlayMode;
    }

    public void setPlayMode(String playMode) {
        mPlayMode = playMode;
    }

    public int getLive() {
        return mLive;
    }

    public void setLive(int live) {
        mLive = live;
    }

    public boolean isCache() {
        return mCache;
    }

    public void setCache(boolean cache) {
        mCache = cache;
    }

    public long getVideoDura() {
        return mVideoDura;
    }

    public void setVideoDura(long videoDura) {
        mVideoDura = videoDura;
    }

    public int getPu() {
        return mPu;
    }

    public void setPu(int pu) {
        mPu = pu;
    }
}
