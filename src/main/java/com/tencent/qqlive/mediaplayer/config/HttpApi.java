/*
 * Minimal HTTP helpers shared by the CGI and config code. addParam builds a GET query on a
 * StringBuilder, and fetchTextFromUrl performs the request and reads the whole body into memory.
 */
package com.tencent.qqlive.mediaplayer.config;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfigBak.PlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpApi {
    private static final String FILE_NAME = "HttpApi.java";
    private static final String TAG = "MediaPlayerMgr";

    /**
     * Blocking HTTP GET with socket_timeout as connect and read timeout. Returns the body as UTF-8
     * text; throws on a bad URL, a network error or any status other than 200. The id only tags
     * the log lines.
     */
    public static String fetchTextFromUrl(int id, String url) throws IOException {
        QLogUtil.printTag(FILE_NAME, 0, 50, TAG, "fetchTextFromUrl, id: " + id + ", url: " + url);
        // openConnection does not connect yet. The timeouts must be set before getResponseCode,
        // which is the call that sends the request.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // socket_timeout is in milliseconds, as HttpURLConnection takes it; 0 would mean
            // waiting without limit.
            conn.setConnectTimeout(PlayerConfig.socket_timeout.getValue());
            conn.setReadTimeout(PlayerConfig.socket_timeout.getValue());
            // HttpURLConnection follows same-protocol redirects by default, so the code checked
            // here is the final one.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("request " + id + " failed, http code: " + code);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                // Reads in 4096-byte chunks until end of stream. The whole body is held on the
                // heap before being decoded.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // disconnect runs on every path, including after the status exception.
            conn.disconnect();
        }
    }

    /**
     * Appends "?name=value", or "&amp;name=value" once the URL has a query, both URL-encoded; a null
     * value counts as empty.
     */
    public static void addParam(StringBuilder url, String name, String value) throws IOException {
        url.append(url.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(name, "UTF-8")).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }
}
