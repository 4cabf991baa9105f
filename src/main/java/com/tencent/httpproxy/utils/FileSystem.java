/*
 * Builds file paths under the app's private files directory, creating the named subfolder on
 * demand so that later writes into it have a parent.
 */
package com.tencent.httpproxy.utils;

import android.content.Context;

import java.io.File;

public class FileSystem {

    /**
     * The file name inside folder dir of the app's files directory. The folder is created; the
     * file is not.
     */
    public static File getProperFile(Context context, String dir, String name) {
        File folder = new File(context.getFilesDir(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }
}
