/*
 * Persists serializable objects across processes under string keys. Every instance from get points
 * at the same folder. All instances share the static LOCK, so reads and writes from any of them in
 * the process run one at a time. put writes an expiry and then the object, and getAsObject reads
 * the expiry first and only deserializes when it hasn't passed.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serialized objects in files of the cache folder "local_cache", one file per key (named by the
 * key's MD5). Each file holds the expiry time in ms (0 for none), then the object.
 */
public class LocalCache {
    private static final String FILE_NAME = "LocalCache.java";
    private static final String TAG = "MediaPlayerMgr";
    private static final String DIR_NAME = "local_cache";
    /**
     * Static rather than per instance, because get returns a new object on each call.
     */
    private static final Object LOCK = new Object();

    private final File mDir;

    private LocalCache(File dir) {
        mDir = dir;
    }

    public static LocalCache get(Context context) {
        // A null folder makes getFile return null, so later puts are logged and dropped and gets
        // return null.
        return new LocalCache(FileSystem.getProperCacheDirectory(context, DIR_NAME));
    }

    /**
     * The object kept under key, or null when there is none, it has expired (the file is then
     * deleted) or it can't be read.
     */
    public Object getAsObject(String key) {
        synchronized (LOCK) {
            File file = getFile(key);
            if (file == null || !file.exists()) {
                return null;
            }
            Object value = null;
            boolean expired = false;
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                long expireTime = in.readLong();
                // Example: put(key, v, 60) at 1,000,000 ms stores 1,060,000; a read at 1,060,001
                // ms is expired.
                if (expireTime > 0 && System.currentTimeMillis() > expireTime) {
                    expired = true;
                } else {
                    value = in.readObject();
                }
            } catch (Exception e) {
                QLogUtil.printTag(FILE_NAME, 0, 20, TAG, "getAsObject, key: " + key + ", " + e.toString());
            }
            if (expired) {
                // Deleted only after the try has closed the stream.
                file.delete();
            }
            return value;
        }
    }

    public void put(String key, Serializable value) {
        put(key, value, 0);
    }

    /**
     * @param seconds lifetime; 0 or less keeps it until replaced
     */
    public void put(String key, Serializable value, int seconds) {
        synchronized (LOCK) {
            File file = getFile(key);
            if (file == null) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "put, no cache folder, key: " + key);
                return;
            }
            // The long multiply keeps large lifetimes from overflowing int.
            long expireTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000L : 0;
            // FileOutputStream replaces any earlier file for the key, so a put resets both value
            // and expiry.
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeLong(expireTime);
                out.writeObject(value);
            } catch (Exception e) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "put, key: " + key + ", " + e.toString());
            }
        }
    }

    private File getFile(String key) {
        return mDir == null ? null : new File(mDir, Utils.getMd5(key));
    }
}
