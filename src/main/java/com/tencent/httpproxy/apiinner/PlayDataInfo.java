/*
 * Parses a JSON string into a format and a local-video flag, keeping the raw text for getJson.
 */
package com.tencent.httpproxy.apiinner;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class PlayDataInfo implements Serializable {
    private boolean mIsLocalVideo;
    private String mFormat;
    private String mJson;

    /**
     * On empty input or a parse error the fields stay at their defaults: null format and false
     * flag.
     */
    public PlayDataInfo(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);

                // mJson is set before the getString calls, so JSON that lacks "format" still keeps
                // its text.
                mJson = json;
                mFormat = jsonObject.getString("format");
                // Only the exact string "1" counts as local.
                mIsLocalVideo = "1".equals(jsonObject.getString("isLocalVideo"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }


    public String getFormat() {
        return mFormat;
    }


    public boolean isLocalVideo(){
        return mIsLocalVideo;
    }


    public String getJson() {
        return mJson;
    }
}
