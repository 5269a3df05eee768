/*
 * Carries one unit's id, name and word list, readable only through getters; each word can travel
 * in a Parcel, written and read field by field.
 */
package com.velvalix.frame.diandu.webview.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A unit's words to practise.
 */
public class UnitOfWords {
    private String unit_id;
    private String unit_name;
    private ArrayList<WordsBean> words;

    public String getUnit_id() {
        return unit_id;
    }

    public String getUnit_name() {
        return unit_name;
    }

    /**
     * Returns the stored list itself, or null when the unit has no words set.
     */
    public List<WordsBean> getWords() {
        return words;
    }

    /** One word: its id, spelling and audio. */
    public static class WordsBean implements Parcelable {
        public String id;
        public String word;
        public String mp3;

        /**
         * Must read in the same order writeToParcel writes, id then word then mp3; changing the
         * order on either side mixes the fields up.
         */
        protected WordsBean(Parcel in) {
            id = in.readString();
            word = in.readString();
            mp3 = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(word);
            dest.writeString(mp3);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android uses this to rebuild words from a Parcel and to size arrays of them.
         */
        public static final Creator<WordsBean> CREATOR = new Creator<WordsBean>() {
            @Override
            public WordsBean createFromParcel(Parcel in) {
                return new WordsBean(in);
            }

            @Override
            public WordsBean[] newArray(int size) {
                return new WordsBean[size];
            }
        };
    }
}
