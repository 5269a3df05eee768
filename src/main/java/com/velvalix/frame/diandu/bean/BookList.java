/*
 * Holds a server reply with public fields read and written directly: either a list of books or a
 * single book's info. TextbooksBean is Parcelable so one book can be passed between screens. Its
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so any field
 * added must go into both at the same position. Only some fields have getters; the rest are read
 * straight from the fields.
 */
package com.velvalix.frame.diandu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of the book list (textbooks) and of one book's info (bookinfo); errcode 110 is success.
 */
public class BookList {
    public int errcode;
    public String errmsg;
    /**
     * Set for the single-book reply, while textbooks is set for the list reply.
     */
    public TextbooksBean bookinfo;
    public List<TextbooksBean> textbooks;

    public static class TextbooksBean implements Parcelable {
        public String book_id;
        public String book_name;
        public String grade;
        public String term;
        public String subject_id;
        public String modify_time;
        public boolean is_practise;
        public int ex_pages;
        public int titlePages;
        public int titleOffset;
        public String titlePrefix;

        public TextbooksBean() {
        }

        /**
         * Must read in the same order as writeToParcel, or every later field receives the wrong
         * value.
         */
        protected TextbooksBean(Parcel in) {
            book_id = in.readString();
            book_name = in.readString();
            grade = in.readString();
            term = in.readString();
            subject_id = in.readString();
            modify_time = in.readString();
            // The boolean travels as one byte; any nonzero byte reads back as true.
            is_practise = in.readByte() != 0;
            ex_pages = in.readInt();
            titlePages = in.readInt();
            titleOffset = in.readInt();
            titlePrefix = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(book_id);
            dest.writeString(book_name);
            dest.writeString(grade);
            dest.writeString(term);
            dest.writeString(subject_id);
            dest.writeString(modify_time);
            dest.writeByte((byte) (is_practise ? 1 : 0));
            dest.writeInt(ex_pages);
            dest.writeInt(titlePages);
            dest.writeInt(titleOffset);
            dest.writeString(titlePrefix);
        }

        @Override
        public int describeContents() {
            // 0 because no field holds a file descriptor.
            return 0;
        }

        /**
         * Parcelable requires this public static field named CREATOR to rebuild a book, or an
         * array of books, from a Parcel.
         */
        public static final Creator<TextbooksBean> CREATOR = new Creator<TextbooksBean>() {
            @Override
            public TextbooksBean createFromParcel(Parcel in) {
                return new TextbooksBean(in);
            }

            @Override
            public TextbooksBean[] newArray(int size) {
                return new TextbooksBean[size];
            }
        };

        public String getBook_id() {
            return book_id;
        }

        public String getBook_name() {
            return book_name;
        }

        public String getGrade() {
            return grade;
        }

        public String getTerm() {
            return term;
        }

        public String getModify_time() {
            return modify_time;
        }
    }
}
