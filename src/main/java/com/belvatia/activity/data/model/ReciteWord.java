package com.belvatia.activity.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * One recite word of a unit. A wrong word is kept by ReciteWordDbUtils under its book; the nested
 * pronunciation is stored as JSON text (object2Json before storing, json2Object after loading).
 */
public class ReciteWord implements Parcelable {

    @SerializedName("word_id")
    private long wordId;
    @SerializedName("question_unique_id")
    private long uniqueId;
    private String word;
    private String translate;
    private String img;
    private Pronunciation pronunciation;
    private String pronunciationJson;
    private int type;
    private int score;
    private int star = -1;
    private boolean collected;
    private boolean selected;
    private long bookId;

    public ReciteWord() {
    }

    /** Phonetic symbol (ps) and the audio of the word (pron). */
    public static class Pronunciation {
        private String ps;
        private String pron;

        public String getPs() {
            return ps;
        }

        public void setPs(String ps) {
            this.ps = ps;
        }

        public String getPron() {
            return pron;
        }

        public void setPron(String pron) {
            this.pron = pron;
        }
    }

    public void object2Json() {
        pronunciationJson = pronunciation == null ? null : new Gson().toJson(pronunciation);
    }

    public void json2Object() {
        pronunciation = pronunciationJson == null ? null : new Gson().fromJson(pronunciationJson, Pronunciation.class);
    }

    public long getWordId() {
        return wordId;
    }

    public void setWordId(long wordId) {
        this.wordId = wordId;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public Pronunciation getPronunciation() {
        if (pronunciation == null) {
            pronunciation = new Pronunciation();
        }
        return pronunciation;
    }

    public void setPronunciation(Pronunciation pronunciation) {
        this.pronunciation = pronunciation;
    }

    public String getPronunciationJson() {
        return pronunciationJson;
    }

    public void setPronunciationJson(String pronunciationJson) {
        this.pronunciationJson = pronunciationJson;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public boolean isCollected() {
        return collected;
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    protected ReciteWord(Parcel in) {
        wordId = in.readLong();
        uniqueId = in.readLong();
        word = in.readString();
        translate = in.readString();
        img = in.readString();
        pronunciationJson = in.readString();
        type = in.readInt();
        score = in.readInt();
        star = in.readInt();
        collected = in.readByte() != 0;
        selected = in.readByte() != 0;
        bookId = in.readLong();
        json2Object();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        object2Json();
        dest.writeLong(wordId);
        dest.writeLong(uniqueId);
        dest.writeString(word);
        dest.writeString(translate);
        dest.writeString(img);
        dest.writeString(pronunciationJson);
        dest.writeInt(type);
        dest.writeInt(score);
        dest.writeInt(star);
        dest.writeByte((byte) (collected ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeLong(bookId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReciteWord> CREATOR = new Creator<ReciteWord>() {
        @Override
        public ReciteWord createFromParcel(Parcel in) {
            return new ReciteWord(in);
        }

        @Override
        public ReciteWord[] newArray(int size) {
            return new ReciteWord[size];
        }
    };
}
