/*
 * Static store of the platform, sdtfrom, channel id, config id and ad chid strings the host app
 * sets at start and the SDK reads later. The fields are plain statics shared by the whole process.
 * Each setter replaces the value without checks, so a null passed in comes back as null, and a
 * later call overwrites an earlier one.
 */
package com.tencent.qqlive.mediaplayer.auth;

/**
 * Values the host app gives at start. Each is "" until set.
 */
public class AppKeyManager {

    private static String mPlatform = "";
    private static String mSdtfrom = "";
    private static String mChannelId = "";
    private static String mConfigId = "";
    private static String mAdChid = "";

    public static String getPlatform() {
        return mPlatform;
    }

    public static void setPlatform(String platform) {
        mPlatform = platform;
    }

    public static String getSdtfrom() {
        return mSdtfrom;
    }

    public static void setSdtfrom(String sdtfrom) {
        mSdtfrom = sdtfrom;
    }

    public static String getChannelId() {
        return mChannelId;
    }

    public static void setChannelId(String channelId) {
        mChannelId = channelId;
    }

    public static String getConfigId() {
        return mConfigId;
    }

    public static void setConfigId(String configId) {
        mConfigId = configId;
    }

    public static String getAdChid() {
        return mAdChid;
    }

    public static void setAdChid(String adChid) {
        mAdChid = adChid;
    }
}
