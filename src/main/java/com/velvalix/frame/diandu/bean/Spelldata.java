/*
 * Records one spelt word: its id, what the user typed and an int flag. It uses Java serialisation,
 * so it can travel inside WordPracticeSubmitData.
 */
package com.velvalix.frame.diandu.bean;

/**
 * One word spelt in a spelling practice.
 */
public class Spelldata implements java.io.Serializable {
    private String word_id;
    /**
     * Write-only here; no getter reads the typed text back.
     */
    private String word_user;
    private int flag;

    public String getWord_id() {
        return word_id;
    }

    public void setWord_id(String word_id) {
        this.word_id = word_id;
    }

    public void setWord_user(String word_user) {
        this.word_user = word_user;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
