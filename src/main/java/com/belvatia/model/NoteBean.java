package com.belvatia.model;

import java.util.List;

/**
 * A note of the parents circle, as the note lists give it: type 1 a plain note, 2 an event; its
 * text, images, labels and counts, whether this user praised it, and its author.
 */
public class NoteBean extends BaseBean {

    private int id;
    private int type;
    private String text;
    private List<String> images;
    private int image_count;
    private List<String> label;
    private int praised;
    private int commented;
    private int readed;
    private boolean is_praised;
    private String location;
    private String create_time;
    private UserBean user;

    public int getId() { return id; }
    public int getType() { return type; }
    public String getText() { return text; }
    public List<String> getImages() { return images; }
    public int getImage_count() { return image_count; }
    public List<String> getLabel() { return label; }
    public int getPraised() { return praised; }
    public void setPraised(int praised) { this.praised = praised; }
    public int getCommented() { return commented; }
    public int getReaded() { return readed; }
    public boolean getIsPraised() { return is_praised; }
    public void setIsPraised(boolean isPraised) { this.is_praised = isPraised; }
    public String getLocation() { return location; }
    public UserBean getUser() { return user; }

    /** A note's author (also a followed user or a fan). */
    public static class UserBean extends BaseBean {
        private int uid;
        private String nickname;
        private String portrait;
        private String grade;
        private String location;
        private boolean following;

        public int getUid() { return uid; }
        public void setUid(int uid) { this.uid = uid; }
        public String getNickname() { return nickname; }
        public void setNickname(String nickname) { this.nickname = nickname; }
        public String getPortrait() { return portrait; }
        public void setPortrait(String portrait) { this.portrait = portrait; }
        public String getGrade() { return grade; }
        public String getLocation() { return location; }
        public boolean isFollowing() { return following; }
        public void setFollowing(boolean following) { this.following = following; }
    }
}
