package com.velvalix.frame.diandu.webview.bean;

/**
 * Tells the web page that the audio stopped.
 */
public class Mp3CompletionBean {
    private String command;

    public void setCommand(String command) {
        this.command = command;
    }
}
