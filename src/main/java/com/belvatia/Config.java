package com.belvatia;

/**
 * The old app's keys for its vendor services and the salt of its signed API calls. The real values
 * belong to the maker's accounts and are not in the sources; these stay empty.
 */
public class Config {

    public static final String APPKEY = "";
    public static final String APPSECRET = "";
    public static final String APPKEY_ALBC = "";
    public static final String API_SALT = "";

    private Config() {
    }
}
