package com.belvatia.activity.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A word of a dictation class (DictationWordDataDao); master is 1 once written right and 2 once
 * written wrong, time is when that was last set. answer, score and isCorrect belong to one round.
 */
public class DictationWordData implements Parcelable {

    private Long id;
    private String word;
    private String pinyin;
    private long class_id;
    private long book_id;
    private int type;
    private int master;
    private long time;
    private transient String answer;
    private transient int score;
    private transient boolean isCorrect;

    public DictationWordData(Long id, String word, String pinyin, long class_id, long book_id,
            int type, int master, long time) {
        this.id = id;
        this.word = word;
        this.pinyin = pinyin;
        this.class_id = class_id;
        this.book_id = book_id;
        this.type = type;
        this.master = master;
        this.time = time;
    }

    public DictationWordData() {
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

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setCorrect(boolean correct) {
        isCorrect = correct;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(word);
        dest.writeString(pinyin);
        dest.writeLong(class_id);
        dest.writeLong(book_id);
        dest.writeInt(type);
        dest.writeInt(master);
        dest.writeLong(time);
        dest.writeString(answer);
        dest.writeInt(score);
        dest.writeByte(isCorrect ? (byte) 1 : (byte) 0);
    }

    protected DictationWordData(Parcel in) {
        id = (Long) in.readValue(Long.class.getClassLoader());
        word = in.readString();
        pinyin = in.readString();
        class_id = in.readLong();
        book_id = in.readLong();
        type = in.readInt();
        master = in.readInt();
        time = in.readLong();
        answer = in.readString();
        score = in.readInt();
        isCorrect = in.readByte() != 0;
    }

    public static final Creator<DictationWordData> CREATOR = new Creator<DictationWordData>() {
        @Override
        public DictationWordData createFromParcel(Parcel source) {
            return new DictationWordData(source);
        }

        @Override
        public DictationWordData[] newArray(int size) {
            return new DictationWordData[size];
        }
    };
}
