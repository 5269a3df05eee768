package com.velvalix.frame.diandu.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URLEncoder;

/**
 * File helpers of the point-reading module.
 */
public class PRFileUtil {

    public static void StringToFile(String text, File file, String charset) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) parent.mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), charset)) {
            writer.write(text);
        }
    }

    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) return 0;
        if (dir.isFile()) return dir.length();
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) size += getDirSize(f);
        }
        return size;
    }

    public static boolean deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) deleteDir(f);
        }
        return dir.delete();
    }

    public static String encodeString(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    /** Web pages shipped with the app, unpacked under the files folder. */
    public static File getStaticAppPageDir(Context context) {
        return new File(context.getFilesDir(), "static_pages");
    }

    /** Web pages downloaded at run time. */
    public static File getLocalAppPageDir(Context context) {
        return new File(context.getCacheDir(), "app_pages");
    }

    /**
     * The local copy of a page: dir plus the url's host and path, as a file:// url, or "" when
     * there is none.
     */
    public static String getPage(File dir, String url) {
        if (dir == null || url == null) return "";
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null || uri.getPath() == null) return "";
        File file = new File(new File(dir, uri.getHost()), uri.getPath());
        return file.isFile() ? Uri.fromFile(file).toString() : "";
    }
}
