/*
 * Carries one parents-circle note: its text, labels, pictures, counters and author, with field
 * names in the server's snake_case so each maps to a key of the same name. The nested UserBean
 * describes the author. isPraised is the one value the device supplies, so a freshly parsed note
 * holds false there until it is set. A whole note is Serializable and can be passed between
 * screens.
 */
package com.belvatia.model;

import java.io.Serializable;
import java.util.List;

/**
 * A note of the parents circle as the note lists send it. type 1 is a note, type 2 an event
 * (shown as a page). isPraised is kept on the device (NoteRecordLitepal), not sent.
 */
public class NoteBean implements Serializable {

    private int id;
    private int type;
    private String text;
    private List<String> label;
    /**
     * The picture count as sent; it is kept apart from images, and nothing here keeps the two
     * equal.
     */
    private int image_count;
    private List<String> images;
    private int readed;
    /**
     * How many users praised the note. The signed-in user's own praise is the boolean isPraised
     * instead.
     */
    private int praised;
    private int commented;
    private String location;
    /**
     * Kept as the text the server sent, not parsed into a date.
     */
    private String create_time;
    private UserBean user;
    private boolean isPraised;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public List<String> getLabel() { return label; }
    public void setLabel(List<String> label) { this.label = label; }
    public int getImage_count() { return image_count; }
    public void setImage_count(int image_count) { this.image_count = image_count; }
    public List<String> getImages() { return images; }
    public void setImages(List<String> images) { this.images = images; }
    public int getReaded() { return readed; }
    public void setReaded(int readed) { this.readed = readed; }
    public int getPraised() { return praised; }
    public void setPraised(int praised) { this.praised = praised; }
    public int getCommented() { return commented; }
    public void setCommented(int commented) { this.commented = commented; }
    public String getLocation() { return location; }
    public void setLocation(String location) { this.location = location; }
    public String getCreate_time() { return create_time; }
    public void setCreate_time(String create_time) { this.create_time = create_time; }
    public UserBean getUser() { return user; }
    public void setUser(UserBean user) { this.user = user; }
    public boolean getIsPraised() { return isPraised; }
    public void setIsPraised(boolean isPraised) { this.isPraised = isPraised; }

    /** The note's author. following: whether the signed-in user follows them. */
    public static class UserBean extends BaseBean {
        /**
         * The author's user id, separate from the note's own id.
         */
        private int uid;
        private String nickname;
        private String portrait;
        private String location;
        private String grade;
        private boolean following;

        public int getUid() { return uid; }
        public void setUid(int uid) { this.uid = uid; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getPortrait() { return portrait; }
        public void setPortrait(String portrait) { this.portrait = portrait; }
        public String getLocation() { return location; }
        public void setLocation(String location) { this.location = location; }
        public String getGrade() { return grade; }
        public void setGrade(String grade) { this.grade = grade; }
        public boolean isFollowing() { return following; }
        public void setFollowing(boolean following) { this.following = following; }
    }
}
