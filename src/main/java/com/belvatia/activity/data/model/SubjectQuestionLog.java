/*
 * Holds one question's answer record, filled by Gson from the annotated JSON keys and passed
 * between Android components as a Parcelable. getLogString rebuilds a JSON object text from the
 * same fields, with log inserted as a raw JSON value. isLogAvailable treats a score of -1 as the
 * marker for no answer log.
 */
package com.belvatia.activity.data.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.belvatia.activity.common.Marker;

import org.jetbrains.annotations.NotNull;

/**
 * Model for one question's answer log. Parcelable and Gson share the field set; see
 * writeToParcel.
 */
public class SubjectQuestionLog implements Marker, Parcelable {

    /**
     * Boxed Long, so it may be null; getLogString then prints null, and writeValue/readValue carry
     * the null through a Parcel.
     */
    @SerializedName("question_unique_id")
    private Long uniqueId;
    @SerializedName("id")
    private int qid;
    @SerializedName("content_id")
    private int contentId;
    private int score;
    private String log;
    private int type;

    public SubjectQuestionLog() {
    }

    public int getContentId() {
        return contentId;
    }

    public String getLog() {
        return log;
    }

    @NotNull
    public String getLogString() {
        if (TextUtils.isEmpty(log)) {
            // TextUtils.isEmpty also covers a null log, which is written as an empty JSON string
            // so the result stays parseable.
            return "{\"id\": " + qid + ", \"question_unique_id\": " + uniqueId + ", \"content_id\": " + contentId + ", \"score\": " + score + ", \"log\": \"\", \"type\": "+type+"}";
        } else {
            // log is spliced in without quotes or escaping, so it must itself be JSON text; for
            // example a log of {"a":1} gives "log": {"a":1}.
            return "{\"id\": " + qid + ", \"question_unique_id\": " + uniqueId + ", \"content_id\": " + contentId + ", \"score\": " + score + ", \"log\": " + log + ", \"type\": "+type+"}";
        }
    }

    public int getQid() {
        return qid;
    }

    public int getScore() {
        return score;
    }

    public int getType() {
        return type;
    }

    public Long getUniqueId() {
        return uniqueId;
    }

    /**
     * Only -1 means unavailable; a freshly constructed instance has score 0 and counts as
     * available.
     */
    public boolean isLogAvailable() {
        return score != -1;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUniqueId(Long uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The constructor below reads fields in exactly this order; keep both in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.uniqueId);
        dest.writeInt(this.qid);
        dest.writeInt(this.contentId);
        dest.writeInt(this.score);
        dest.writeString(this.log);
        dest.writeInt(this.type);
    }

    protected SubjectQuestionLog(Parcel in) {
        // readValue returns null when a null Long was written, matching writeValue above.
        this.uniqueId = (Long) in.readValue(Long.class.getClassLoader());
        this.qid = in.readInt();
        this.contentId = in.readInt();
        this.score = in.readInt();
        this.log = in.readString();
        this.type = in.readInt();
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<SubjectQuestionLog> CREATOR = new Parcelable.Creator<SubjectQuestionLog>() {
        @Override
        public SubjectQuestionLog createFromParcel(Parcel source) {
            return new SubjectQuestionLog(source);
        }

        @Override
        public SubjectQuestionLog[] newArray(int size) {
            return new SubjectQuestionLog[size];
        }
    };
}
