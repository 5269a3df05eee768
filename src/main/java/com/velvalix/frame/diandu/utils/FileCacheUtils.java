package com.velvalix.frame.diandu.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvalix.frame.diandu.webview.bean.ListenWorldResult;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The dictation results kept between runs, one file per unit in the cache folder.
 */
public class FileCacheUtils {

    public static File getCacheFile(Context context, String name) {
        return new File(context.getCacheDir(), CacheFileNames.getFileName(name));
    }

    /** The results saved in the file, or null when there are none. */
    public static List<ListenWorldResult.TestListBean> readTestList(File file) throws IOException {
        if (!file.isFile()) {
            return null;
        }
        String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new Gson().fromJson(json, new TypeToken<List<ListenWorldResult.TestListBean>>() { }.getType());
    }
}
