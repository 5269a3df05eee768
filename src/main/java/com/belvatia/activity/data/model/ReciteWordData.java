/*
 * Holds one word book in three forms: Gson fills it from the server's JSON, greenDAO stores it
 * with a session attached, and Android passes it between components as a Parcelable. Its unit list
 * is either set directly or, on an attached entity, loaded by book id the first time getUnit finds
 * it null, then cached until resetUnit. writeToParcel and the Parcel constructor read and write
 * the same fields in the same order. Parcelling goes through getUnit, and the copy that comes back
 * has no session.
 */
package com.belvatia.activity.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * A word book (ReciteWordDataDao); its units come from the server with the book, or from
 * ReciteWordUnitDao by book id once the book was read from the database.
 */
public class ReciteWordData implements Parcelable {

    /**
     * Gson maps the JSON keys named in SerializedName onto these fields; version and unit have no
     * annotation, so they are read under their own field names.
     */
    @SerializedName("term_name")
    private String termName;
    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("edition_name")
    private String editionName;
    private int version;
    @SerializedName("download_url")
    private String downloadUrl;
    @SerializedName("book_id")
    private Long bookId;
    @SerializedName("on_line")
    private boolean onLine;
    @SerializedName("grade_name")
    private String gradeName;
    private List<ReciteWordUnit> unit;

    /**
     * Because the field is transient, neither Gson nor Java serialization carries the session. It
     * is set only through __setDaoSession, and while it is null getUnit never queries and update
     * throws.
     */
    private transient DaoSession daoSession;

    /**
     * Builds a book with no unit list and no session, so getUnit returns null until setUnit or an
     * attached session provides units.
     */
    public ReciteWordData(String termName, String coverUrl, String editionName, int version,
            String downloadUrl, Long bookId, boolean onLine, String gradeName) {
        this.termName = termName;
        this.coverUrl = coverUrl;
        this.editionName = editionName;
        this.version = version;
        this.downloadUrl = downloadUrl;
        this.bookId = bookId;
        this.onLine = onLine;
        this.gradeName = gradeName;
    }

    public ReciteWordData() {
    }

    public String getTermName() {
        return termName;
    }

    public void setTermName(String termName) {
        this.termName = termName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getEditionName() {
        return editionName;
    }

    public void setEditionName(String editionName) {
        this.editionName = editionName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public Long getBookId() {
        return bookId;
    }

    public void setBookId(Long bookId) {
        this.bookId = bookId;
    }

    public boolean getOnLine() {
        return onLine;
    }

    public void setOnLine(boolean onLine) {
        this.onLine = onLine;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    /** The units this object holds; a book read from the database loads them by its id. */
    public List<ReciteWordUnit> getUnit() {
        // The query runs only when nothing is cached, so a list from setUnit or from a Parcel is
        // returned as it is, even an empty one. A detached book or a null book id gives null.
        if (unit == null && daoSession != null && bookId != null) {
            unit = daoSession.getReciteWordUnitDao()._queryReciteWordData_Unit(bookId);
        }
        return unit;
    }

    public void setUnit(List<ReciteWordUnit> unit) {
        this.unit = unit;
    }

    /**
     * Clears the cache so that the next getUnit on an attached book reads its units from the
     * database again.
     */
    public synchronized void resetUnit() {
        unit = null;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /**
     * Saves this entity through the session's ReciteWordDataDao. A book that was never given a
     * session fails with DaoException instead.
     */
    public void update() {
        if (daoSession == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        daoSession.getReciteWordDataDao().update(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field; moving one write
        // shifts every later read.
        dest.writeString(termName);
        dest.writeString(coverUrl);
        dest.writeString(editionName);
        dest.writeInt(version);
        dest.writeString(downloadUrl);
        // writeValue keeps a null book id, which writeLong could not.
        dest.writeValue(bookId);
        // The boolean goes as byte 1 or 0, and the reader takes any non-zero byte as true.
        dest.writeByte(onLine ? (byte) 1 : (byte) 0);
        dest.writeString(gradeName);
        // This goes through getUnit, so an attached book whose units were never read loads them
        // from the database here, on the calling thread.
        dest.writeTypedList(getUnit());
    }

    /**
     * The rebuilt book has no DaoSession, so getUnit returns only the parcelled list and update
     * throws DaoException.
     */
    protected ReciteWordData(Parcel in) {
        termName = in.readString();
        coverUrl = in.readString();
        editionName = in.readString();
        version = in.readInt();
        downloadUrl = in.readString();
        bookId = (Long) in.readValue(Long.class.getClassLoader());
        onLine = in.readByte() != 0;
        gradeName = in.readString();
        // A unit list written as null comes back as null, not as an empty list.
        unit = in.createTypedArrayList(ReciteWordUnit.CREATOR);
    }

    public static final Creator<ReciteWordData> CREATOR = new Creator<ReciteWordData>() {
        @Override
        public ReciteWordData createFromParcel(Parcel source) {
            return new ReciteWordData(source);
        }

        @Override
        public ReciteWordData[] newArray(int size) {
            return new ReciteWordData[size];
        }
    };
}
