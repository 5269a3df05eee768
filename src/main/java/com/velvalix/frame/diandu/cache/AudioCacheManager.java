/*
 * Keeps one shared store in app-private shared preferences, writing each value as Gson JSON under
 * a fixed or prefixed key: devices, books, book_list, book_<id>, open_logs and audio_<sentence
 * id>. init must run before any read, and start must run after init before any write; earlier
 * writes are dropped without notice, while removals only need init. getOpenBookLogs and
 * getAudioPath return null when their key is absent, getDevices gives an empty list and hasBought
 * gives false.
 */
package com.velvalix.frame.diandu.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvalix.frame.diandu.bean.BookList;
import com.velvalix.frame.diandu.bean.DeviceInfo;
import com.velvalix.frame.diandu.bean.OpenBookLogBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The point-reading module's local store: the order's devices and bought books, the book list and
 * book infos, the open-book logs waiting for upload, and the recordings saved per sentence.
 * Kept in the shared preferences "diandu_cache".
 */
public class AudioCacheManager {
    private static final AudioCacheManager instance = new AudioCacheManager();
    private final Gson gson = new Gson();
    private SharedPreferences prefs;
    private String bookId;
    /**
     * Set only in start; nothing here turns it off again.
     */
    private boolean started;

    public static AudioCacheManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("diandu_cache", Context.MODE_PRIVATE);
    }

    /** Starts taking entries; until then nothing is stored. */
    public void start() {
        // If start runs before init, started stays false and is not checked again when init runs
        // later, so start has to be called again after init.
        started = prefs != null;
    }

    private void put(String key, Object value) {
        if (started) {
            prefs.edit().putString(key, gson.toJson(value)).apply();
        }
    }

    private <T> T get(String key, TypeToken<T> type) {
        String json = prefs == null ? null : prefs.getString(key, null);
        return json == null ? null : gson.<T>fromJson(json, type.getType());
    }

    public void saveDevices(List<DeviceInfo> devices) {
        put("devices", devices);
    }

    public List<DeviceInfo> getDevices() {
        List<DeviceInfo> list = get("devices", new TypeToken<List<DeviceInfo>>() { });
        return list != null ? list : new ArrayList<DeviceInfo>();
    }

    public void saveBooks(List<String> bookCodes) {
        put("books", bookCodes);
    }

    public boolean hasBought(String bookCode) {
        List<String> books = get("books", new TypeToken<List<String>>() { });
        // Matches the exact book code through List.contains; when no list is saved, every code
        // counts as not bought.
        return books != null && books.contains(bookCode);
    }

    public void saveBookList(BookList bookList) {
        put("book_list", bookList);
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookId() {
        return bookId;
    }

    public void saveBookInfo(BookList.TextbooksBean book) {
        // Keyed by book_id, so saving a book whose id is already stored replaces the earlier
        // entry.
        put("book_" + book.book_id, book);
    }

    public void removeBook(String bookId) {
        if (prefs != null) {
            prefs.edit().remove("book_" + bookId).apply();
        }
    }

    public List<OpenBookLogBean> getOpenBookLogs() {
        return get("open_logs", new TypeToken<List<OpenBookLogBean>>() { });
    }

    public void clearOpenBookLogs() {
        if (prefs != null) {
            prefs.edit().remove("open_logs").apply();
        }
    }

    public void savePath(String sentenceId, String path) {
        put("audio_" + sentenceId, path);
    }

    public String getAudioPath(String sentenceId) {
        // The path was stored as a JSON string, so the String TypeToken turns it back into the
        // plain path.
        return get("audio_" + sentenceId, new TypeToken<String>() { });
    }

    /** Forgets the saved recordings. */
    public void clearCache() {
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        // Removes only audio_ keys, all in one editor applied once, and leaves devices, books,
        // logs and book infos in place.
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith("audio_")) editor.remove(key);
        }
        editor.apply();
    }
}
