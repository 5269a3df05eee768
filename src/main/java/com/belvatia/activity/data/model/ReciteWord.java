/*
 * Holds one word with its server fields, its pronunciation and several in-memory study fields, and
 * can be sent through a Parcel. Only the nine constructor fields map to stored columns.
 * Pronunciation reaches storage and the parcel only as JSON text: object2Json produces that text
 * and json2Object turns it back into an object. Gson skips the transient fields, but they are
 * still written to the parcel, so they survive parcelling but are not stored.
 */
package com.belvatia.activity.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A word of a word book unit; a wrongly answered one is kept in ReciteWordDao under its book,
 * with its pronunciation stored as JSON (object2Json before saving, json2Object after loading).
 */
public class ReciteWord implements Parcelable {

    /** The two spellings of a word and their audio. */
    public static class Pronunciation {
        /** phonetic symbol */
        public String ps;
        /** audio url */
        public String pron;

        public String getPs() {
            return ps;
        }

        public String getPron() {
            return pron;
        }
    }

    private Long id;
    /**
     * SerializedName maps the JSON keys question_unique_id, word_id and book_id onto these fields
     * when Gson reads or writes the word.
     */
    @SerializedName("question_unique_id")
    private long uniqueId;
    @SerializedName("word_id")
    private long wordId;
    @SerializedName("book_id")
    private long bookId;
    private String word;
    private String translate;
    private String img;
    private int type;
    /**
     * transient keeps this text out of Gson's JSON, which carries the pronunciation object
     * instead; the DAO's PRONUNCIATION_JSON column holds this text.
     */
    private transient String pronunciationJson;
    private Pronunciation pronunciation;
    private transient int questionType;
    private transient int recordType;
    /**
     * Every constructor starts this at -1. Gson skips transient fields, so it never changes it;
     * only the Parcel constructor and setScore replace it.
     */
    private transient int score = -1;
    private transient int star;
    private transient boolean collected;
    private transient boolean selected;

    /**
     * Takes the stored columns in table order; pronunciation stays null until json2Object runs.
     */
    public ReciteWord(Long id, long uniqueId, long wordId, long bookId, String word, String translate,
            String img, int type, String pronunciationJson) {
        this.id = id;
        this.uniqueId = uniqueId;
        this.wordId = wordId;
        this.bookId = bookId;
        this.word = word;
        this.translate = translate;
        this.img = img;
        this.type = type;
        this.pronunciationJson = pronunciationJson;
    }

    public ReciteWord() {
    }

    /** Keeps the pronunciation in its stored column. */
    public void object2Json() {
        // A null pronunciation also sets the JSON to null, so calling this on a word whose object
        // was never rebuilt wipes its stored text.
        pronunciationJson = pronunciation == null ? null : new Gson().toJson(pronunciation);
    }

    /** Reads the pronunciation back from its stored column. */
    public void json2Object() {
        // Gson throws on malformed JSON here; a null string leaves pronunciation null.
        pronunciation = pronunciationJson == null ? null : new Gson().fromJson(pronunciationJson, Pronunciation.class);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(long uniqueId) {
        this.uniqueId = uniqueId;
    }

    public long getWordId() {
        return wordId;
    }

    public void setWordId(long wordId) {
        this.wordId = wordId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPronunciationJson() {
        return pronunciationJson;
    }

    public void setPronunciationJson(String pronunciationJson) {
        this.pronunciationJson = pronunciationJson;
    }

    public Pronunciation getPronunciation() {
        return pronunciation;
    }

    public void setPronunciation(Pronunciation pronunciation) {
        this.pronunciation = pronunciation;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The pronunciation object itself is not parcelled, so its JSON is refreshed first. A word
        // loaded from storage therefore needs json2Object before this call, or its JSON is written
        // as null.
        object2Json();
        // writeValue keeps a null id distinct from any number, which writeLong could not.
        dest.writeValue(id);
        dest.writeLong(uniqueId);
        dest.writeLong(wordId);
        dest.writeLong(bookId);
        dest.writeString(word);
        dest.writeString(translate);
        dest.writeString(img);
        dest.writeInt(type);
        dest.writeString(pronunciationJson);
        dest.writeInt(questionType);
        dest.writeInt(recordType);
        dest.writeInt(score);
        dest.writeInt(star);
        // Booleans go as one byte each, 1 for true and 0 for false.
        dest.writeByte(collected ? (byte) 1 : (byte) 0);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    protected ReciteWord(Parcel in) {
        // Must read in exactly the order writeToParcel writes; a field added to one and not the
        // other shifts every later value.
        id = (Long) in.readValue(Long.class.getClassLoader());
        uniqueId = in.readLong();
        wordId = in.readLong();
        bookId = in.readLong();
        word = in.readString();
        translate = in.readString();
        img = in.readString();
        type = in.readInt();
        pronunciationJson = in.readString();
        // Rebuilds the pronunciation object, which was sent only as JSON.
        json2Object();
        questionType = in.readInt();
        recordType = in.readInt();
        score = in.readInt();
        star = in.readInt();
        collected = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    /**
     * Android uses this to rebuild words and arrays of words from a Parcel through the protected
     * constructor.
     */
    public static final Creator<ReciteWord> CREATOR = new Creator<ReciteWord>() {
        @Override
        public ReciteWord createFromParcel(Parcel source) {
            return new ReciteWord(source);
        }

        @Override
        public ReciteWord[] newArray(int size) {
            return new ReciteWord[size];
        }
    };
}
