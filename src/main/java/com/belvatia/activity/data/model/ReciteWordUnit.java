/*
 * Holds one unit: its name and id, the id of the book it belongs to, a star count, done and lock
 * flags, and an optional list of ReciteWord items. Gson fills unit_name and unit_id from JSON, and
 * the six-argument constructor builds a unit from stored values without words. Parcelable support
 * carries the whole unit, words included, between Android components. Several getter and setter
 * pairs reach the same isDone and isLock fields under different names.
 */
package com.belvatia.activity.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 单元
 */
public class ReciteWordUnit implements Parcelable {

    @SerializedName("unit_name")
    private String unitName;
    @SerializedName("unit_id")
    private long unitId;
    /**
     * The unit DAO has no column for this list, so units read from the database keep it null until
     * it is set.
     */
    private List<ReciteWord> word;

    private long bookId;
    private int star;
    private boolean isDone;
    private boolean isLock;

    public ReciteWordUnit(String unitName, long unitId, long bookId, int star, boolean isDone, boolean isLock) {
        this.unitName = unitName;
        this.unitId = unitId;
        this.bookId = bookId;
        this.star = star;
        this.isDone = isDone;
        this.isLock = isLock;
    }

    public ReciteWordUnit() {

    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public long getBookId() {
        return bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public boolean isDone() {
        return isDone;
    }

    /** With setDone, the "done" property of the older word screen. */
    public boolean getDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    /**
     * Reads the same field as isDone() and getDone(); the unit DAO calls this pair and its setter.
     */
    public boolean getIsDone() {
        return this.isDone;
    }

    public void setIsDone(boolean isDone) {
        this.isDone = isDone;
    }

    public boolean getIsLock() {
        return this.isLock;
    }

    /**
     * Writes the same field as setLock; the unit DAO uses this name.
     */
    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
    }

    public List<ReciteWord> getWord() {
        return word;
    }

    public void setWord(List<ReciteWord> word) {
        this.word = word;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back exactly, so a
        // new field must go at the same position in both.
        dest.writeString(this.unitName);
        dest.writeLong(this.unitId);
        dest.writeTypedList(this.word);
        dest.writeLong(this.bookId);
        dest.writeInt(this.star);
        // Each boolean goes as one byte, 1 for true, and is read back as nonzero.
        dest.writeByte(this.isDone ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLock ? (byte) 1 : (byte) 0);
    }

    protected ReciteWordUnit(Parcel in) {
        this.unitName = in.readString();
        this.unitId = in.readLong();
        // Rebuilds the word list through ReciteWord.CREATOR, matching writeTypedList above.
        this.word = in.createTypedArrayList(ReciteWord.CREATOR);
        this.bookId = in.readLong();
        this.star = in.readInt();
        this.isDone = in.readByte() != 0;
        this.isLock = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ReciteWordUnit> CREATOR = new Parcelable.Creator<ReciteWordUnit>() {
        @Override
        public ReciteWordUnit createFromParcel(Parcel source) {
            return new ReciteWordUnit(source);
        }

        @Override
        public ReciteWordUnit[] newArray(int size) {
            return new ReciteWordUnit[size];
        }
    };
}
