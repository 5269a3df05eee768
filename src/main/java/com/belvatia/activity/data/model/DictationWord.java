/*
 * Holds one dictation item, filled from JSON by Gson and passed between Android components as a
 * Parcelable. Stroke counts arrive as a JSON string and are parsed into a list on first request,
 * and the mastery flag is read from an int code. writeToParcel and the Parcel constructor must
 * handle the fields in exactly the same order and types, because the stream carries no field
 * names.
 */
package com.belvatia.activity.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DictationWord implements Parcelable {

    /**
     * Codes stored in master. isMaster tests only for MASTER_RIGHT, so any value other than 1
     * reads as not mastered.
     */
    public static final int MASTER_RIGHT = 1;
    public static final int MASTER_WRONG = 0;

    public static final int TYPE_WRITE = 1;
    public static final int TYPE_READ = 2;
    public static final int TYPE_TERMS = 3;

    private long id;
    private String url;
    private String pinyin;
    private String word;
    private String filepath;
    /**
     * Raw JSON array text read from the key stroke_num. For example, "[3,5]" is turned into the
     * list [3, 5] by getStrokeNumList.
     */
    @SerializedName("stroke_num")
    private String strokeNum;
    /**
     * Parsed from strokeNum on demand and not written to the Parcel, so a copy rebuilt from a
     * Parcel parses it again on first use.
     */
    private List<Integer> strokeNumList;
    private long sectionId;
    private long bookId;
    private int type;
    private Date time;
    private int master;
    private String answer;
    @SerializedName("question_unique_id")
    private long uniqueId;
    private int score;
    private boolean selected;
    private boolean collected;
    /**
     * Both default to 1 when an object is made by the no-arg constructor. Gson uses that
     * constructor, so JSON that omits these keys leaves them at 1.
     */
    private int questionType = 1;
    private int recordType = 1;

    /**
     * Filled from the JSON key svg_data and carried through the Parcel as a typed list of
     * DictationSvgData.
     */
    @SerializedName("svg_data")
    private List<DictationSvgData> dictationSvgData;

    public DictationWord() {
    }

    public String getAnswer() {
        return answer;
    }

    public long getBookId() {
        return bookId;
    }

    public List<DictationSvgData> getDictationSvgData() {
        return dictationSvgData;
    }

    public String getFilepath() {
        return filepath;
    }

    public long getId() {
        return id;
    }

    public int getMaster() {
        return master;
    }

    public String getPinyin() {
        return pinyin;
    }

    public int getQuestionType() {
        return questionType;
    }

    public int getRecordType() {
        return recordType;
    }

    public int getScore() {
        return score;
    }

    public long getSectionId() {
        return sectionId;
    }

    public String getStrokeNum() {
        return strokeNum;
    }

    /**
     * Parses only while the cached list is null; once parsed, later calls return the same list
     * without reading strokeNum again. If strokeNum is null, Gson returns null, so the list stays
     * null and the parse is retried on each call. Text that is not a JSON integer array makes Gson
     * throw JsonSyntaxException.
     */
    public List<Integer> getStrokeNumList() {
        if (strokeNumList == null) {
            strokeNumList = new Gson().fromJson(strokeNum, new TypeToken<List<Integer>>() {
            }.getType());
        }
        return strokeNumList;
    }

    public Date getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public String getUrl() {
        return url;
    }

    public String getWord() {
        return word;
    }

    public boolean isCollected() {
        return collected;
    }

    /**
     * True only when master is 1; for example, 0 or 2 both give false.
     */
    public boolean isMaster() {
        return master == MASTER_RIGHT;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public void setDictationSvgData(List<DictationSvgData> dictationSvgData) {
        this.dictationSvgData = dictationSvgData;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMaster(int master) {
        this.master = master;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStrokeNum(String strokeNum) {
        this.strokeNum = strokeNum;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUniqueId(int uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public static final Parcelable.Creator<DictationWord> CREATOR = new Parcelable.Creator<DictationWord>() {
        @Override
        public DictationWord createFromParcel(final Parcel source) {
            return new DictationWord(source);
        }

        @Override
        public DictationWord[] newArray(int size) {
            return new DictationWord[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.url);
        dest.writeString(this.pinyin);
        dest.writeString(this.word);
        dest.writeString(this.filepath);
        dest.writeString(this.strokeNum);
        dest.writeLong(this.sectionId);
        dest.writeLong(this.bookId);
        dest.writeInt(this.type);
        // A null time is written as -1, and the constructor turns -1 back into null. A Date of
        // exactly -1 ms after the epoch is therefore also read back as null.
        dest.writeLong(this.time != null ? this.time.getTime() : -1);
        dest.writeInt(this.master);
        dest.writeString(this.answer);
        dest.writeLong(this.uniqueId);
        dest.writeInt(this.score);
        // Each boolean travels as one byte, 1 or 0, and the reader treats any nonzero byte as
        // true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.collected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.questionType);
        dest.writeInt(this.recordType);
        dest.writeTypedList(this.dictationSvgData);
    }

    /**
     * Reads fields in the exact order writeToParcel wrote them. Adding, removing or reordering a
     * field on one side without the other shifts every later read.
     */
    protected DictationWord(final Parcel source) {
        this.id = source.readLong();
        this.url = source.readString();
        this.pinyin = source.readString();
        this.word = source.readString();
        this.filepath = source.readString();
        this.strokeNum = source.readString();
        this.sectionId = source.readLong();
        this.bookId = source.readLong();
        this.type = source.readInt();
        long tmpTime = source.readLong();
        this.time = tmpTime == -1 ? null : new Date(tmpTime);
        this.master = source.readInt();
        this.answer = source.readString();
        this.uniqueId = source.readLong();
        this.score = source.readInt();
        this.selected = source.readByte() != 0;
        this.collected = source.readByte() != 0;
        this.questionType = source.readInt();
        this.recordType = source.readInt();

        // readTypedList fills an existing list rather than creating one, so a list is set up
        // first; after the read it holds the items that were written.
        if (this.dictationSvgData == null) {
            this.dictationSvgData = new ArrayList<>();
        }
        source.readTypedList(this.dictationSvgData, DictationSvgData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
