/*
 * Holds one word id with an int flag for a marked word. It uses Java serialisation, so it can
 * travel inside WordPracticeSubmitData.
 */
package com.velvalix.frame.diandu.bean;

/**
 * One word marked in a spelling practice.
 */
public class Markdata implements java.io.Serializable {
    private String word_id;
    private int flag;

    public String getWord_id() {
        return word_id;
    }

    public void setWord_id(String word_id) {
        this.word_id = word_id;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
