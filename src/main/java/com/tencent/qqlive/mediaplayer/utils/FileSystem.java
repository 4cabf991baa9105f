/*
 * Resolves a named folder under the app cache directory and creates it on demand.
 */
package com.tencent.qqlive.mediaplayer.utils;

import android.content.Context;

import java.io.File;

public class FileSystem {

    /**
     * Folder dir of the app's cache directory, created when missing; null when it can't be.
     */
    public static File getProperCacheDirectory(Context context, String dir) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        File folder = new File(cacheDir, dir);
        // mkdirs also fails when a plain file already has this name, which gives null.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            return null;
        }
        return folder;
    }
}
