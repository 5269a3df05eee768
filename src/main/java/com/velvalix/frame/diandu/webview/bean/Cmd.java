package com.velvalix.frame.diandu.webview.bean;

/**
 * A message from a web page of the module (JSON): the command and its data.
 */
public class Cmd {
    public String command;
    public String en_version;
    public String catalog_id;
    public String xueke;
    public String book_id;
    public String wordId;
    public WordsGather wordsGather;
    public String[] message_name;

    /** A button the page puts in the title bar. */
    public static class Menu {
        public String id;
        public String name;
        public String action;
        public String foregroundcolor;
        public String backgroundcolor;
        public boolean strokeStyle;
    }
}
