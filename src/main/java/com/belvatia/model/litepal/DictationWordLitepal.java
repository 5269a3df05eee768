/*
 * Stores one dictation word in a LitePal table and passes words between the dictation screens as
 * Parcelables. The Parcel constructor and writeToParcel must read and write the fields in the same
 * order. A field added to one must be added at the same position in the other, or every later
 * field reads the wrong bytes. focused is screen state only and is not saved in the table.
 */
package com.belvatia.model.litepal;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Date;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * A dictation word of a lesson (LitePal table). type tells a write word (1, common) from a read
 * word (2); master is 1 for a word written wrong, 2 for a mastered one (DictationDbUtils). The
 * dictation screens hand words on as Parcelables.
 */
public class DictationWordLitepal extends DataSupport implements Serializable, Parcelable {

    private int word_id;
    private String word;
    private String pinyin;
    private int type;
    private int book_id;
    private int class_id;
    private int master;
    private Date time;
    private String filepath;
    private String url;

    @Column(ignore = true)
    private boolean focused;

    public DictationWordLitepal() {
    }

    protected DictationWordLitepal(Parcel in) {
        word_id = in.readInt();
        word = in.readString();
        pinyin = in.readString();
        type = in.readInt();
        book_id = in.readInt();
        class_id = in.readInt();
        master = in.readInt();
        long t = in.readLong();
        // -1 stands for a missing time: a word whose time is null writes -1 and reads back as
        // null.
        time = t == -1 ? null : new Date(t);
        // focused travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        focused = in.readByte() != 0;
        filepath = in.readString();
        url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(word_id);
        dest.writeString(word);
        dest.writeString(pinyin);
        dest.writeInt(type);
        dest.writeInt(book_id);
        dest.writeInt(class_id);
        dest.writeInt(master);
        dest.writeLong(time == null ? -1 : time.getTime());
        dest.writeByte((byte) (focused ? 1 : 0));
        dest.writeString(filepath);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so this returns 0.
        return 0;
    }

    /**
     * Android looks up CREATOR to rebuild words from a Parcel, and to make arrays of them through
     * newArray.
     */
    public static final Creator<DictationWordLitepal> CREATOR = new Creator<DictationWordLitepal>() {
        @Override
        public DictationWordLitepal createFromParcel(Parcel in) {
            return new DictationWordLitepal(in);
        }

        @Override
        public DictationWordLitepal[] newArray(int size) {
            return new DictationWordLitepal[size];
        }
    };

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
    /**
     * filepath and url have getters only. They get their values from a LitePal load or a Parcel,
     * not from outside code.
     */
    public String getFilepath() { return filepath; }
    public String getUrl() { return url; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }
}
