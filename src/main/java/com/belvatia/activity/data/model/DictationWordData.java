package com.belvatia.activity.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One word of a dictation class (write or read list), kept in the DICTATION_WORD_DATA table by
 * DictationDbUtils: master 1 = right, 2 = wrong, 0 = not yet dictated.
 */
public class DictationWordData implements Parcelable {

    private Long id;
    private String word;
    private String pinyin;
    private String url;
    private long class_id;
    private long book_id;
    private int type;
    private int master;
    private long time;

    public DictationWordData() {
    }

    public DictationWordData(Long id, String word, String pinyin, String url, long class_id, long book_id,
                             int type, int master, long time) {
        this.id = id;
        this.word = word;
        this.pinyin = pinyin;
        this.url = url;
        this.class_id = class_id;
        this.book_id = book_id;
        this.type = type;
        this.master = master;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getClass_id() {
        return class_id;
    }

    public void setClass_id(long class_id) {
        this.class_id = class_id;
    }

    public long getBook_id() {
        return book_id;
    }

    public void setBook_id(long book_id) {
        this.book_id = book_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMaster() {
        return master;
    }

    public void setMaster(int master) {
        this.master = master;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    protected DictationWordData(Parcel in) {
        id = in.readByte() == 0 ? null : in.readLong();
        word = in.readString();
        pinyin = in.readString();
        url = in.readString();
        class_id = in.readLong();
        book_id = in.readLong();
        type = in.readInt();
        master = in.readInt();
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(word);
        dest.writeString(pinyin);
        dest.writeString(url);
        dest.writeLong(class_id);
        dest.writeLong(book_id);
        dest.writeInt(type);
        dest.writeInt(master);
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DictationWordData> CREATOR = new Creator<DictationWordData>() {
        @Override
        public DictationWordData createFromParcel(Parcel in) {
            return new DictationWordData(in);
        }

        @Override
        public DictationWordData[] newArray(int size) {
            return new DictationWordData[size];
        }
    };
}
