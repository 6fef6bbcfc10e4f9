/*
 * Resolves the app's private folders under internal files and cache storage, creating each on
 * demand, and offers a byte-for-byte file copy and a recursive size count. Every path getter goes
 * through dir, so the folder has been asked for by the time its path is returned.
 */
package com.dalbevex.fanscircle.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders. Every path returned ends with a separator, since callers append file names.
 */
public class FileUtil {

    /**
     * mkdirs is called on every request and does nothing when the folder exists; its result is not
     * checked. Example: files dir plus "chat" gives ".../files/chat/".
     */
    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getAppFilePath(Context context) {
        return dir(context.getFilesDir(), "app");
    }

    public static String getAppChatFilePath(Context context) {
        return dir(context.getFilesDir(), "chat");
    }

    /**
     * Returns the audio subfolder of the cache directory; the system may delete cache contents
     * when storage runs low.
     */
    public static String getCachedirPath(Context context) {
        return dir(context.getCacheDir(), "audio");
    }

    public static String getDownloadTempPath(Context context) {
        return dir(context.getCacheDir(), "download");
    }

    /**
     * Copies in 8 KB chunks and returns false on any read or write error; an existing target file
     * is truncated and overwritten.
     */
    public static boolean copyFile(String from, String to) {
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Sums file lengths depth-first; a null or missing file counts 0, and a folder whose listFiles
     * returns null counts as empty.
     */
    public static long getDirSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getDirSize(child);
            }
        }
        return size;
    }
}
