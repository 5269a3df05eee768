package com.belvatia.tpl;

/**
 * The profile a third-party account gives at sign-up: name and gender.
 */
public class UserInfo {

    public enum Gender {
        BOY, GIRL
    }

    private String userName;
    private Gender userGender;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Gender getUserGender() {
        return userGender;
    }

    public void setUserGender(Gender userGender) {
        this.userGender = userGender;
    }
}
