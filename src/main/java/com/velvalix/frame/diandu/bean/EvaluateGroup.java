/*
 * Holds a named group of evaluation sentences for one page, and passes between Android components
 * as a Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel
 * writes them, so the two must change together. Sentences travel as a typed list rebuilt with
 * EvaluateSentence.CREATOR.
 */
package com.velvalix.frame.diandu.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A group of sentences on a page, read and scored together.
 */
public class EvaluateGroup implements Parcelable {
    private String g_id;
    private String name;
    private int page;
    private List<EvaluateSentence> sentences;

    public String getG_id() {
        return g_id;
    }

    public void setG_id(String g_id) {
        this.g_id = g_id;
    }

    public String getName() {
        return name;
    }

    public int getPage() {
        return page;
    }

    public List<EvaluateSentence> getSentences() {
        return sentences;
    }

    public void setSentences(List<EvaluateSentence> sentences) {
        this.sentences = sentences;
    }

    public EvaluateGroup() {
    }

    protected EvaluateGroup(Parcel in) {
        g_id = in.readString();
        name = in.readString();
        page = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given a null list, so a null
        // sentences list comes back as null.
        sentences = in.createTypedArrayList(EvaluateSentence.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(g_id);
        dest.writeString(name);
        dest.writeInt(page);
        dest.writeTypedList(sentences);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<EvaluateGroup> CREATOR = new Creator<EvaluateGroup>() {
        @Override
        public EvaluateGroup createFromParcel(Parcel in) {
            return new EvaluateGroup(in);
        }

        @Override
        public EvaluateGroup[] newArray(int size) {
            return new EvaluateGroup[size];
        }
    };
}
