/*
 * Holds one character record: a nullable Long id, two long ids, six strings, two ints and a
 * mastered flag, each with a getter and setter. CharacterWordDao stores it as the twelve columns
 * of CHARACTER_WORD. The class also implements Parcelable: writeToParcel writes the fields in one
 * fixed order, and the Parcel constructor reads them back in that order through the main
 * constructor, so a copy can cross process or intent boundaries. Adding a field means updating the
 * constructor, both parcel methods and the DAO together.
 */
package com.belvatia.activity.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A character of a literacy section; isMastered is kept per section.
 */
public class CharacterWord implements Parcelable {

    /**
     * Nullable and null until insert. The other numeric fields are primitives, so they default to
     * 0 instead.
     */
    private Long id;
    private long wordId;
    private long sectionId;
    private String word;
    private String pinyin;
    private String wordAudio;
    private String strokeGif;
    /**
     * Primitive int, so an unset count is 0, not null.
     */
    private int strokeNum;
    private String structure;
    private String radical;
    private int score;
    /**
     * Primitive flag that defaults to false. The DAO stores it as 1 or 0.
     */
    private boolean isMastered;

    public CharacterWord() {
    }

    public CharacterWord(Long id, long wordId, long sectionId, String word, String pinyin, String wordAudio, String strokeGif, int strokeNum, String structure, String radical, int score, boolean isMastered) {
        this.id = id;
        this.wordId = wordId;
        this.sectionId = sectionId;
        this.word = word;
        this.pinyin = pinyin;
        this.wordAudio = wordAudio;
        this.strokeGif = strokeGif;
        this.strokeNum = strokeNum;
        this.structure = structure;
        this.radical = radical;
        this.score = score;
        this.isMastered = isMastered;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getWordId() {
        return this.wordId;
    }

    public void setWordId(long wordId) {
        this.wordId = wordId;
    }

    public long getSectionId() {
        return this.sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public String getWord() {
        return this.word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getWordAudio() {
        return this.wordAudio;
    }

    public void setWordAudio(String wordAudio) {
        this.wordAudio = wordAudio;
    }

    public String getStrokeGif() {
        return this.strokeGif;
    }

    public void setStrokeGif(String strokeGif) {
        this.strokeGif = strokeGif;
    }

    public int getStrokeNum() {
        return this.strokeNum;
    }

    public void setStrokeNum(int strokeNum) {
        this.strokeNum = strokeNum;
    }

    public String getStructure() {
        return this.structure;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public String getRadical() {
        return this.radical;
    }

    public void setRadical(String radical) {
        this.radical = radical;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean getIsMastered() {
        return this.isMastered;
    }

    public void setIsMastered(boolean isMastered) {
        this.isMastered = isMastered;
    }

    // Parcelable, so that a word list can be handed to the character stage in an intent.
    protected CharacterWord(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them, as a parcel carries no
        // field names. Swapping two reads of the same type would silently exchange those values.
        // readValue is used for id because, unlike readLong, it can return null.
        this((Long) in.readValue(Long.class.getClassLoader()), in.readLong(), in.readLong(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readInt(), in.readString(), in.readString(),
                in.readInt(), in.readByte() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue records a type tag before the value, which lets a null id be written and
        // restored as null.
        dest.writeValue(id);
        dest.writeLong(wordId);
        // wordId and sectionId are primitives, so plain writeLong suffices and they always come
        // back as numbers.
        dest.writeLong(sectionId);
        dest.writeString(word);
        dest.writeString(pinyin);
        dest.writeString(wordAudio);
        dest.writeString(strokeGif);
        dest.writeInt(strokeNum);
        dest.writeString(structure);
        dest.writeString(radical);
        dest.writeInt(score);
        // Parcel writes a boolean here as one byte, 1 or 0. The constructor turns it back into a
        // boolean by testing for non-zero.
        dest.writeByte((byte) (isMastered ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable requires a static field named CREATOR; the platform looks it up to unparcel
     * instances. newArray lets arrays of CharacterWord be unparcelled.
     */
    public static final Creator<CharacterWord> CREATOR = new Creator<CharacterWord>() {
        @Override
        public CharacterWord createFromParcel(Parcel in) {
            return new CharacterWord(in);
        }

        @Override
        public CharacterWord[] newArray(int size) {
            return new CharacterWord[size];
        }
    };
}
