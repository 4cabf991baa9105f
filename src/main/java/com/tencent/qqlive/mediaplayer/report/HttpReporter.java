/*
 * Turns exception reports into one error log line with the code, URL, CGI flag, count and
 * exception.
 */
package com.tencent.qqlive.mediaplayer.report;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

/**
 * There is no report server here: a reported exception is logged as an error.
 */
public class HttpReporter {
    private static final String FILE_NAME = "HttpReporter.java";
    private static final String TAG = "MediaPlayerMgr";

    public static void reportException(int code, String url, Throwable t, boolean isCgi, int count) {
        // Level 10 prints only while logging is on, as QLogUtil decides.
        QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "reportException, code: " + code + ", url: " + url
                + ", isCgi: " + isCgi + ", count: " + count + ", exception: " + t);
    }
}
