/*
 * Stores per-word bitmaps as PNG files in the dictation_wrong folder, using the app's external
 * files directory or, when that is unavailable, its internal files directory. One lazily created
 * instance builds a name-to-path map from the files already on disk. writeBitmap adds to the map
 * on a pool thread after the file is written; deleteBitmap removes the entry at once and deletes
 * the file on the pool. Lookups use only the map, so a name being written cannot be found until
 * its write task finishes.
 */
package com.belvatia.ui.activity.dictation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belvatia.GPUtils.GPApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 听写工具类
 */
public class DictationWorkFileManager {

    /**
     * Created on the first getInstance call; the constructor does disk I/O on whichever thread
     * makes that call.
     */
    public static DictationWorkFileManager instance;
    public static final String WRONG_FOLDER_NAME="dictation_wrong";//该文件夹名字
    // Written by the background writer and read on the caller's thread, so every call is locked.
    private final Map<String, String> imageNameMap = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Values placed in Message.what by the asynchronous getBitmap.
     */
    public static final int IMAGE_GET_SUCCESS = 0;
    public static final int IMAGE_GET_ERROR = 1;
    /**
     * Always ends with a separator, so a file name can be appended directly.
     */
    private String fileDir;

    ExecutorService cachedThreadPool;

    public static DictationWorkFileManager getInstance() {
        if (instance == null) {
            instance = new DictationWorkFileManager();
        }
        return instance;
    }

    private DictationWorkFileManager() {
        // getExternalFilesDir returns null when shared storage is unavailable.
        File fileDir = GPApplication.getContext().getExternalFilesDir(WRONG_FOLDER_NAME);
        if (fileDir == null) {
            this.fileDir = GPApplication.getContext().getFilesDir().getAbsolutePath()
                    + File.separator + WRONG_FOLDER_NAME + File.separator;
        } else {
            this.fileDir = fileDir.getAbsolutePath() + File.separator;
        }
        File file = new File(this.fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        // listFiles returns null when the path is not a readable directory, in which case the map
        // starts empty.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                imageNameMap.put(f.getName(), f.getAbsolutePath());
            }
        }
        cachedThreadPool = Executors.newCachedThreadPool();
    }

    /**
     * 将位图写到文件中
     */
    public void writeBitmap(final String fileName, final Bitmap bitmap) {
        // The name enters the map only after the stream closes without an exception; on failure
        // the stack trace is printed and the map is not updated for that name.
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(fileDir + fileName);
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                        out.flush();
                    } finally {
                        out.close();
                    }
                    imageNameMap.put(fileName, fileDir + fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据文件名称，获取位图
     *
     * @param bitmapName
     * @return
     */
    public Bitmap getBitmap(String bitmapName) {
        // Decodes on the caller's thread and returns null when the name is unknown or its file no
        // longer exists.
        Bitmap bitmap = null;
        String dir = imageNameMap.get(bitmapName);
        if (dir != null) {
            File file = new File(dir);
            if (file.exists()) {
                bitmap = BitmapFactory.decodeFile(dir);
            }
        }
        return bitmap;
    }

    public void getBitmap(final String bitmapName, final Handler handler) {
        // A name missing from the map produces no message at all; the map and the file are checked
        // again on the worker thread.
        if (imageNameMap.get(bitmapName) != null) {
            cachedThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String dir = imageNameMap.get(bitmapName);
                    if (dir != null && new File(dir).exists()) {
                        Message msg = handler.obtainMessage();
                        msg.what = IMAGE_GET_SUCCESS;
                        // The decoded bitmap goes in obj and the name goes in the data bundle
                        // under "bitmapName", so the handler can tell which request it belongs to.
                        msg.obj = BitmapFactory.decodeFile(dir);
                        Bundle bundle = new Bundle();
                        bundle.putString("bitmapName", bitmapName);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } else {
                        handler.sendEmptyMessage(IMAGE_GET_ERROR);
                    }
                }
            });
        }
    }

    public String getImgPath(String bitmapName) {
        return imageNameMap.get(bitmapName);
    }

    public void deleteBitmap(String word) {
        // Removing the entry at once makes later lookups miss even before the file is deleted; on
        // the pool, the media-scan broadcast is sent first and then the file is deleted.
        final String path = imageNameMap.remove(word);
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(path)) {
                    // 扫描
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = new File(path);
                    Uri uri = Uri.fromFile(f);
                    intent.setData(uri);
                    GPApplication.getContext().sendBroadcast(intent);
                    new File(path).delete();
                }
            }
        });
    }

}
