package com.belvatia.tpl;

/**
 * The sign-up step of a third-party login: holds the profile of the account being signed up
 * (null until one is given).
 */
public class SignupPage {

    public static UserInfo userInfo;

    private SignupPage() {
    }
}
