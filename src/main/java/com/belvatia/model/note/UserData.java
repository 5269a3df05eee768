/*
 * Holds a user's public profile: ids, portrait, nickname, grade and location, all as Strings.
 */
package com.belvatia.model.note;

public class UserData {
    public String uid;
    public String hjz_id;
    public String portrait;
    public String nickname;
    public String grade;
    public String location;
}
