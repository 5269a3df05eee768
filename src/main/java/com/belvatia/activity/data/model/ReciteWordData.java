package com.belvatia.activity.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A word book (edition, grade, term) with its units; the book row lives in RECITE_WORD_DATA
 * (ReciteWordDataDao), the units in their own table.
 */
public class ReciteWordData implements Parcelable {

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
    private boolean onLine;
    @SerializedName("grade_name")
    private String gradeName;
    private List<ReciteWordUnit> unit;

    private transient DaoSession daoSession;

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

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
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

    public List<ReciteWordUnit> getUnit() {
        return unit;
    }

    public void setUnit(List<ReciteWordUnit> unit) {
        this.unit = unit;
    }

    protected ReciteWordData(Parcel in) {
        termName = in.readString();
        coverUrl = in.readString();
        editionName = in.readString();
        version = in.readInt();
        downloadUrl = in.readString();
        bookId = in.readByte() == 0 ? null : in.readLong();
        onLine = in.readByte() != 0;
        gradeName = in.readString();
        unit = in.createTypedArrayList(ReciteWordUnit.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(termName);
        dest.writeString(coverUrl);
        dest.writeString(editionName);
        dest.writeInt(version);
        dest.writeString(downloadUrl);
        if (bookId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(bookId);
        }
        dest.writeByte((byte) (onLine ? 1 : 0));
        dest.writeString(gradeName);
        dest.writeTypedList(unit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReciteWordData> CREATOR = new Creator<ReciteWordData>() {
        @Override
        public ReciteWordData createFromParcel(Parcel in) {
            return new ReciteWordData(in);
        }

        @Override
        public ReciteWordData[] newArray(int size) {
            return new ReciteWordData[size];
        }
    };
}
