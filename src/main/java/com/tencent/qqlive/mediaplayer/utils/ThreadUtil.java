/*
 * Provides a shared background pool and a way to run work on the main thread.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadUtil {

    /**
     * Shared pool for background work (config fetches, preloads). Its threads are daemons, so an
     * idle pool never keeps the process alive.
     */
    public static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Every pool thread gets the same name, which marks it in thread dumps.
            Thread thread = new Thread(r, "MediaPlayerPool");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void postRunnableOnMainThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs after the caller returns.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
