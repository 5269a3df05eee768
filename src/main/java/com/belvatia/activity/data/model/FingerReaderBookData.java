/*
 * Holds one textbook's id, edition, subject, grade, cover image and status, and can be written to
 * and rebuilt from a Parcel. writeToParcel and the Parcel constructor handle the six fields in one
 * fixed order, so a new field must be added at the same position in both.
 */
package com.belvatia.activity.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A textbook in the finger reader's book list (FingerReaderBookListData.textBook); the books a
 * user added are kept in FingerReaderBookDataDao.
 */
public class FingerReaderBookData implements Parcelable {

    /**
     * This is boxed, so a book built with the no-argument constructor has a null id.
     */
    private Long id;
    private String edition;
    private String subject;
    private String grade;
    private String cover_img;
    /**
     * This is primitive, so it is 0 when never set.
     */
    private int book_status;

    public FingerReaderBookData(Long id, String edition, String subject, String grade, String cover_img,
            int book_status) {
        this.id = id;
        this.edition = edition;
        this.subject = subject;
        this.grade = grade;
        this.cover_img = cover_img;
        this.book_status = book_status;
    }

    public FingerReaderBookData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public int getBook_status() {
        return book_status;
    }

    public void setBook_status(int book_status) {
        this.book_status = book_status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id, which readValue restores as null.
        dest.writeValue(id);
        dest.writeString(edition);
        dest.writeString(subject);
        dest.writeString(grade);
        dest.writeString(cover_img);
        // Written last with writeInt, so the constructor must read it last with readInt.
        dest.writeInt(book_status);
    }

    protected FingerReaderBookData(Parcel in) {
        // Reads in exactly the order writeToParcel wrote; a mismatch would shift every later
        // field.
        id = (Long) in.readValue(Long.class.getClassLoader());
        edition = in.readString();
        subject = in.readString();
        grade = in.readString();
        cover_img = in.readString();
        book_status = in.readInt();
    }

    public static final Creator<FingerReaderBookData> CREATOR = new Creator<FingerReaderBookData>() {
        @Override
        public FingerReaderBookData createFromParcel(Parcel source) {
            // The platform calls this when unparcelling; newArray serves typed array creation.
            return new FingerReaderBookData(source);
        }

        @Override
        public FingerReaderBookData[] newArray(int size) {
            return new FingerReaderBookData[size];
        }
    };
}
