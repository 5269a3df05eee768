package com.belvatia.model.litepal;

import java.io.Serializable;
import java.util.Date;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * A dictation word of a lesson (LitePal table). type tells a write word (1, common) from a read
 * word (2); master is 1 for a word written wrong, 2 for a mastered one (DictationDbUtils).
 */
public class DictationWordLitepal extends DataSupport implements Serializable {

    private int word_id;
    private String word;
    private String pinyin;
    private int type;
    private int book_id;
    private int class_id;
    private int master;
    private Date time;

    @Column(ignore = true)
    private boolean focused;

    public int getWord_id() { return word_id; }
    public void setWord_id(int word_id) { this.word_id = word_id; }
    public String getWord() { return word; }
    public void setWord(String word) { this.word = word; }
    public String getPinyin() { return pinyin; }
    public void setPinyin(String pinyin) { this.pinyin = pinyin; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getBook_id() { return book_id; }
    public void setBook_id(int book_id) { this.book_id = book_id; }
    public int getClass_id() { return class_id; }
    public void setClass_id(int class_id) { this.class_id = class_id; }
    public int getMaster() { return master; }
    public void setMaster(int master) { this.master = master; }
    public Date getTime() { return time; }
    public void setTime(Date time) { this.time = time; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }
}
