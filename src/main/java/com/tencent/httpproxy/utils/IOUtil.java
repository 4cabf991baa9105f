/*
 * Creates an empty file together with any missing parent folders. createNewFile throws IOException
 * if the folders still could not be made.
 */
package com.tencent.httpproxy.utils;

import java.io.File;
import java.io.IOException;

public class IOUtil {

    /**
     * Makes the parent folders and the file. True only when a new file was made; false when it
     * was already there.
     */
    public static boolean createFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file.createNewFile();
    }
}
