package com.velvalix.frame.diandu.webview.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A web page's request to play a word's audio.
 */
public class MessageBean {
    @SerializedName("mp3")
    private String mp3;

    public String getMP3() {
        return mp3;
    }
}
