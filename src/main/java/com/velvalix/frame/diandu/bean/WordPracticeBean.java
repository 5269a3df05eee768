package com.velvalix.frame.diandu.bean;

/**
 * One word of a spelling practice: its id, spelling, audio, whether it is a key word (flag_emphasis 1) and whether it is marked.
 */
public class WordPracticeBean {
    private String id;
    private String word;
    private String mp3;
    private int flag_emphasis;
    private int flag_mark;

    public String getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getMp3() {
        return mp3;
    }

    public int getFlag_emphasis() {
        return flag_emphasis;
    }

    public int getFlag_mark() {
        return flag_mark;
    }

    public void setFlag_mark(int flag_mark) {
        this.flag_mark = flag_mark;
    }
}
