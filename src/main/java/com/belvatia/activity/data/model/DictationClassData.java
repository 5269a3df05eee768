package com.belvatia.activity.data.model;

import java.util.List;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

@Entity
public class DictationClassData {
    @Id
    private long class_id;
    private String unit_name;
    private int word_num;
    private String class_name;
    private long book_id;
    private int class_num;
    private int master_count;
    @Transient
    private List<DictationListBean.Word> write;
    @Transient
    private List<DictationListBean.Word> read;

    public int getMaster_count() {
        return master_count;
    }

    public void setMaster_count(int master_count) {
        this.master_count = master_count;
    }

    public long getClass_id() {
        return class_id;
    }

    public void setClass_id(long class_id) {
        this.class_id = class_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public int getWord_num() {
        return word_num;
    }

    public void setWord_num(int word_num) {
        this.word_num = word_num;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public long getBook_id() {
        return book_id;
    }

    public void setBook_id(long book_id) {
        this.book_id = book_id;
    }

    public int getClass_num() {
        return class_num;
    }

    public void setClass_num(int class_num) {
        this.class_num = class_num;
    }

    @Generated(hash = 586351078)
    public DictationClassData(long class_id, String unit_name, int word_num,
                              String class_name, long book_id, int class_num, int master_count) {
        this.class_id = class_id;
        this.unit_name = unit_name;
        this.word_num = word_num;
        this.class_name = class_name;
        this.book_id = book_id;
        this.class_num = class_num;
        this.master_count = master_count;
    }

    @Generated(hash = 743458804)
    public DictationClassData() {
    }

    public List<DictationListBean.Word> getWrite() {
        return write;
    }

    public void setWrite(List<DictationListBean.Word> write) {
        this.write = write;
    }

    public List<DictationListBean.Word> getRead() {
        return read;
    }

    public void setRead(List<DictationListBean.Word> read) {
        this.read = read;
    }
}
