/*
 * Downloads one file to a fixed local path on an AsyncTask background thread, trying up to three
 * requests in turn. downloadImage skips the work when the target already exists. Otherwise it
 * calls onDownloadImage with the plain URL, then the plain URL in retry mode, then the HTTPS URL,
 * and stops at the first success. Each attempt creates the file, streams the response into it, and
 * deletes it on any failure.
 */
package com.tencent.httpproxy.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class DownloadFile extends AsyncTask<String, Void, Boolean> {
    private String strUrl;
    private String strHttpsUrl;
    private String strFileName;
    private String strPath;

    public DownloadFile(String strFileName,String strUrl, String strHttpsUrl, String strPath){
        this.strFileName = strFileName;
        this.strUrl = strUrl;
        this.strHttpsUrl = strHttpsUrl;
        this.strPath = strPath;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The execute() arguments are ignored; the URLs and the file name come from the
        // constructor.
        return downloadImage(strFileName, strUrl, strHttpsUrl);
    }

    /**
     * Returns false without any request when strPath already exists, so an existing file is never
     * downloaded again or overwritten.
     */
    public synchronized boolean downloadImage(String strFileName, String strUrl, String strHttpsUrl){

        File pathFile =  new File(strPath);
        if (pathFile != null && !pathFile.exists()) {
            boolean result = onDownloadImage(strUrl, strFileName, false);
            if(!result) {
                result = onDownloadImage(strUrl, strFileName, true);
            }
            if (!result) {
                result = onDownloadImage(strHttpsUrl, strFileName, false);
            }

            return result;
        }

        return false;
    }

    /**
     * strFileName is only checked for emptiness; the data is always written to strPath.
     */
    private boolean onDownloadImage(String strUrl, String strFileName, boolean isRetry) {
        if (TextUtils.isEmpty(strUrl) || TextUtils.isEmpty(strFileName)) {
            return false;
        }

        FileOutputStream fileOut = null;
        BufferedInputStream input = null;
        HttpsURLConnection httpsCon = null;
        HttpURLConnection httpCon= null;
        BufferedOutputStream bufOut = null;

        try {
            // 创建文件、写文件
            File file = new File(strPath);
            // Stops before any network request if IOUtil.createFile reports failure.
            if (false == IOUtil.createFile(file)) {
                return false;
            }

            URL downloadUrl = new URL(strUrl);
            if( "https".equalsIgnoreCase(downloadUrl.getProtocol())){
                httpsCon = (HttpsURLConnection) downloadUrl.openConnection();
                httpsCon.setConnectTimeout(5000);
                httpsCon.setReadTimeout(15000);
                // With doOutput set, HttpURLConnection turns a GET into a POST, so the retry
                // attempt sends a different request method than the first.
                if (isRetry) {
                    httpsCon.setDoInput(true);
                    httpsCon.setDoOutput(true);
                }
                input =new BufferedInputStream(httpsCon.getInputStream());
            }else {
                httpCon = (HttpURLConnection) downloadUrl.openConnection();
                httpCon.setConnectTimeout(5000);
                httpCon.setReadTimeout(15000);
                if (isRetry) {
                    httpCon.setDoInput(true);
                    httpCon.setDoOutput(true);
                }
                input =new BufferedInputStream(httpCon.getInputStream());
            }

            fileOut = new FileOutputStream(file);
            bufOut = new BufferedOutputStream(fileOut);

            // 缓存器
            final byte[] buffer = new byte[8192];

            int length = -1;
            long total = 0;
            // 写入
            while( (length = input.read(buffer)) != -1) {
                bufOut.write(buffer, 0, length);
                // Flushing after every chunk pushes each read of up to 8192 bytes straight through
                // to the file.
                bufOut.flush();
                total += length;
            }
            // A body that ends before its Content-Length is a dropped connection, not a download.
            long expected = httpsCon != null ? httpsCon.getContentLengthLong() : httpCon.getContentLengthLong();
            // A negative length means the server sent none, so the check is skipped; a body of
            // 1000 bytes against a declared 1200 throws and the file is removed below.
            if (expected >= 0 && total != expected) {
                throw new IOException("body ended at " + total + " of " + expected + " bytes");
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Deleting the partial file matters because downloadImage treats an existing path as
            // already downloaded.
            new File(strPath).delete();
            return false;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            new File(strPath).delete();
            return false;
        } finally {
            try {
                // 关闭流和连接
                if (fileOut != null) {
                    fileOut.close();
                }
                if (input != null) {
                    input.close();
                }
                if (bufOut != null) {
                    bufOut.close();
                }
                if (httpCon != null) {
                    httpCon.disconnect();
                }
                if (httpsCon!= null) {
                    httpsCon.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only when the whole body was written and matched any declared Content-Length.
        return true;
    }
}
