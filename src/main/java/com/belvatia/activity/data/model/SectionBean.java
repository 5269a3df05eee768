/*
 * Describes one entry of the oral arithmetic list: either a chapter header made from an item type
 * and a chapter name, or a section with stars, done and lock flags, VIP and content settings, and
 * its questions. It implements MultiItemEntity so a multi-type adapter from the com.chad.library
 * adapter library can choose the row layout from itemType, and getSpanSize sets how wide the row
 * is. The section and its nested TopicBean questions are both Parcelable. The section writes its
 * question list through TopicBean's own parcel methods, so a section can be handed to another
 * screen with its questions.
 */
package com.belvatia.activity.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A section of an oral arithmetic chapter; the stars and the done flag are kept by ArithmeticDbUtils.
 * data (the section's questions) comes with the section from the server and is not stored.
 */
public class SectionBean implements Parcelable, MultiItemEntity {

    /**
     * id is boxed, so a section can have a null id, and it is written to the Parcel with
     * writeValue for that reason.
     */
    private Long id;
    private String chapter;
    private String section;
    private int starAmount;
    private boolean isDone;
    /**
     * itemType 1 marks a chapter header, and any other value is a one-column section cell.
     */
    private int itemType;
    private int needVip;
    private int contentFlag;
    private String content1;
    private String content2;
    private String content3;
    private String content4;
    private boolean isLocked;
    /**
     * The full constructor is the only constructor that sets the stored columns, and it leaves
     * data out. A section built from those columns has null questions until setData.
     */
    private List<TopicBean> data;

    /**
     * Every field keeps its default: null id and strings, zeros, false and a null question list.
     * itemType 0 therefore counts as a one-column section cell.
     */
    public SectionBean() {
    }

    /** A chapter's header row in the arithmetic list (itemType 1). */
    public SectionBean(int itemType, String chapter) {
        this.itemType = itemType;
        this.chapter = chapter;
    }

    /**
     * Sets every field except data, so the question list stays null here.
     */
    public SectionBean(Long id, String chapter, String section, int starAmount, boolean isDone, int itemType, int needVip, int contentFlag, String content1, String content2, String content3, String content4, boolean isLocked) {
        this.id = id;
        this.chapter = chapter;
        this.section = section;
        this.starAmount = starAmount;
        this.isDone = isDone;
        this.itemType = itemType;
        this.needVip = needVip;
        this.contentFlag = contentFlag;
        this.content1 = content1;
        this.content2 = content2;
        this.content3 = content3;
        this.content4 = content4;
        this.isLocked = isLocked;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChapter() {
        return this.chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getSection() {
        return this.section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public int getStarAmount() {
        return this.starAmount;
    }

    public void setStarAmount(int starAmount) {
        this.starAmount = starAmount;
    }

    public boolean getIsDone() {
        return this.isDone;
    }

    public void setIsDone(boolean isDone) {
        this.isDone = isDone;
    }

    /** Columns taken in the two-column arithmetic grid: a header fills the row. */
    public int getSpanSize() {
        // Example: a header with itemType 1 returns 2 and takes both columns. A section with
        // itemType 0 or 2 returns 1, so two sections share a row.
        return itemType == 1 ? 2 : 1;
    }

    /**
     * This is the MultiItemEntity method the adapter reads to choose which layout the row uses.
     */
    public int getItemType() {
        return this.itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getNeedVip() {
        return this.needVip;
    }

    public void setNeedVip(int needVip) {
        this.needVip = needVip;
    }

    public int getContentFlag() {
        return this.contentFlag;
    }

    public void setContentFlag(int contentFlag) {
        this.contentFlag = contentFlag;
    }

    public String getContent1() {
        return this.content1;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public String getContent2() {
        return this.content2;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public String getContent3() {
        return this.content3;
    }

    public void setContent3(String content3) {
        this.content3 = content3;
    }

    public String getContent4() {
        return this.content4;
    }

    public void setContent4(String content4) {
        this.content4 = content4;
    }

    public boolean getIsLocked() {
        return this.isLocked;
    }

    public void setIsLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }

    public List<TopicBean> getData() {
        return this.data;
    }

    public void setData(List<TopicBean> data) {
        this.data = data;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing the order or a
     * type on one side only shifts every later value.
     */
    protected SectionBean(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.chapter = in.readString();
        this.section = in.readString();
        this.starAmount = in.readInt();
        // Booleans travel as single bytes, and any non-zero byte reads as true.
        this.isDone = in.readByte() != 0;
        this.itemType = in.readInt();
        this.needVip = in.readInt();
        this.contentFlag = in.readInt();
        this.content1 = in.readString();
        this.content2 = in.readString();
        this.content3 = in.readString();
        this.content4 = in.readString();
        this.isLocked = in.readByte() != 0;
        // The questions are rebuilt through TopicBean.CREATOR. A list written as null comes back
        // as null.
        this.data = in.createTypedArrayList(TopicBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id intact, which writeLong could not.
        dest.writeValue(this.id);
        dest.writeString(this.chapter);
        dest.writeString(this.section);
        dest.writeInt(this.starAmount);
        dest.writeByte(this.isDone ? (byte) 1 : (byte) 0);
        dest.writeInt(this.itemType);
        dest.writeInt(this.needVip);
        dest.writeInt(this.contentFlag);
        dest.writeString(this.content1);
        dest.writeString(this.content2);
        dest.writeString(this.content3);
        dest.writeString(this.content4);
        dest.writeByte(this.isLocked ? (byte) 1 : (byte) 0);
        // writeTypedList calls each TopicBean's writeToParcel, so a change to the question layout
        // below also changes this section's parcel.
        dest.writeTypedList(this.data);
    }

    /**
     * Returns 0 because no file descriptors are written, and the same holds for TopicBean.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SectionBean> CREATOR = new Creator<SectionBean>() {
        @Override
        public SectionBean createFromParcel(Parcel source) {
            return new SectionBean(source);
        }

        @Override
        public SectionBean[] newArray(int size) {
            return new SectionBean[size];
        }
    };

    /** One question of a section: type 1 choice, 2 blank, 3 matching, 4 ordering. */
    public static class TopicBean implements Parcelable {
        /**
         * id is a plain int, while uniqueId is boxed, may be null and is written with writeValue.
         */
        private int id;
        private Long uniqueId;
        private String stem;
        /**
         * The answer is kept as a string for every question type.
         */
        private String ans;
        private int type;

        public TopicBean() {
        }

        public int getId() {
            return this.id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Long getUniqueId() {
            return this.uniqueId;
        }

        public void setUniqueId(Long uniqueId) {
            this.uniqueId = uniqueId;
        }

        public String getStem() {
            return this.stem;
        }

        public void setStem(String stem) {
            this.stem = stem;
        }

        public String getAns() {
            return this.ans;
        }

        public void setAns(String ans) {
            this.ans = ans;
        }

        public int getType() {
            return this.type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Reads in the order TopicBean writeToParcel writes: id, uniqueId, stem, ans, type.
         */
        protected TopicBean(Parcel in) {
            this.id = in.readInt();
            this.uniqueId = (Long) in.readValue(Long.class.getClassLoader());
            this.stem = in.readString();
            this.ans = in.readString();
            this.type = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.id);
            dest.writeValue(this.uniqueId);
            dest.writeString(this.stem);
            dest.writeString(this.ans);
            dest.writeInt(this.type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
            @Override
            public TopicBean createFromParcel(Parcel source) {
                return new TopicBean(source);
            }

            @Override
            public TopicBean[] newArray(int size) {
                return new TopicBean[size];
            }
        };
    }
}
