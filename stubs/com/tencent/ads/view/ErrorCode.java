// Stand-in for the ads SDK's error of a failed ad request: a code and a message.
package com.tencent.ads.view;

public class ErrorCode {
    private int mCode;
    private String mMsg;

    public ErrorCode(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }
}
