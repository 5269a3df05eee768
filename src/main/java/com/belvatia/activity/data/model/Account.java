/*
 * Holds the signed-in user's fields as plain properties with getters and setters, which AccountDao
 * maps one-to-one to the columns of the ACCOUNT table. Boolean fields named with an is prefix get
 * getIs and setIs accessors, and the DAO calls exactly these names.
 */
package com.belvatia.activity.data.model;

/**
 * The signed-in account, one row, kept by AccountUtils.
 */
public class Account {

    /**
     * This is null until the row is inserted. AccountDao.updateKeyAfterInsert then stores the row
     * id here, and AccountUtils.saveAccount compares it to tell a different account from the
     * stored one.
     */
    private Long id;
    private String userId;
    private String hjzId;
    private String phone;
    private String gender;
    private String avatar;
    private String userName;
    /**
     * AccountUtils.isUserInfoCompletion requires a non-empty gradeStr and all three edition
     * fields. gradeInt is a separate number column and is not part of that check.
     */
    private String gradeStr;
    /**
     * Its column is NOT NULL and it is read with getInt, so it has no null state and defaults to
     * 0.
     */
    private int gradeInt;
    private String chineseVersion;
    private String mathVersion;
    private String englishVersion;
    /**
     * isThirdLogin tests for a non-empty value here.
     */
    private String thirdPlatform;
    private String thirdId;
    private String thirdName;
    private String province;
    private String city;
    /**
     * AccountUtils.updateVip sets isVip, vipDays and isExpVip together from a VipBean.
     */
    private boolean isVip;
    private int vipDays;
    /**
     * AccountUtils.updateLoginToken replaces this; a null token is stored as a NULL column.
     */
    private String loginToken;
    private boolean admin;
    private boolean isRegistered;
    private boolean isExpVip;

    /**
     * Leaves every field at its Java default: null references, 0 numbers and false flags.
     */
    public Account() {
    }

    /**
     * Takes every column except isExpVip, which stays false here; AccountDao.readEntity sets it
     * right after this call. A new field must therefore be handled both here and in the DAO.
     */
    public Account(Long id, String userId, String hjzId, String phone, String gender, String avatar, String userName, String gradeStr, int gradeInt, String chineseVersion, String mathVersion, String englishVersion, String thirdPlatform, String thirdId, String thirdName, String province, String city, boolean isVip, int vipDays, String loginToken, boolean admin, boolean isRegistered) {
        this.id = id;
        this.userId = userId;
        this.hjzId = hjzId;
        this.phone = phone;
        this.gender = gender;
        this.avatar = avatar;
        this.userName = userName;
        this.gradeStr = gradeStr;
        this.gradeInt = gradeInt;
        this.chineseVersion = chineseVersion;
        this.mathVersion = mathVersion;
        this.englishVersion = englishVersion;
        this.thirdPlatform = thirdPlatform;
        this.thirdId = thirdId;
        this.thirdName = thirdName;
        this.province = province;
        this.city = city;
        this.isVip = isVip;
        this.vipDays = vipDays;
        this.loginToken = loginToken;
        this.admin = admin;
        this.isRegistered = isRegistered;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHjzId() {
        return this.hjzId;
    }

    public void setHjzId(String hjzId) {
        this.hjzId = hjzId;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGender() {
        return this.gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGradeStr() {
        return this.gradeStr;
    }

    public void setGradeStr(String gradeStr) {
        this.gradeStr = gradeStr;
    }

    public int getGradeInt() {
        return this.gradeInt;
    }

    public void setGradeInt(int gradeInt) {
        this.gradeInt = gradeInt;
    }

    public String getChineseVersion() {
        return this.chineseVersion;
    }

    public void setChineseVersion(String chineseVersion) {
        this.chineseVersion = chineseVersion;
    }

    public String getMathVersion() {
        return this.mathVersion;
    }

    public void setMathVersion(String mathVersion) {
        this.mathVersion = mathVersion;
    }

    public String getEnglishVersion() {
        return this.englishVersion;
    }

    public void setEnglishVersion(String englishVersion) {
        this.englishVersion = englishVersion;
    }

    /** Signed in through a third-party platform rather than by phone. */
    public boolean isThirdLogin() {
        // An empty string counts the same as null, so an account that did not sign in through a
        // platform may hold either.
        return thirdPlatform != null && !thirdPlatform.isEmpty();
    }

    public String getThirdPlatform() {
        return this.thirdPlatform;
    }

    public void setThirdPlatform(String thirdPlatform) {
        this.thirdPlatform = thirdPlatform;
    }

    public String getThirdId() {
        return this.thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getThirdName() {
        return this.thirdName;
    }

    public void setThirdName(String thirdName) {
        this.thirdName = thirdName;
    }

    public String getProvince() {
        return this.province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return this.city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Stored as 1 or 0 in IS_VIP; any nonzero stored value reads back as true.
     */
    public boolean getIsVip() {
        return this.isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public int getVipDays() {
        return this.vipDays;
    }

    public void setVipDays(int vipDays) {
        this.vipDays = vipDays;
    }

    public String getLoginToken() {
        return this.loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public boolean getAdmin() {
        return this.admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean getIsRegistered() {
        return this.isRegistered;
    }

    public void setIsRegistered(boolean isRegistered) {
        this.isRegistered = isRegistered;
    }

    /**
     * AccountDao sets this after construction, because the constructor has no parameter for it.
     */
    public boolean getIsExpVip() {
        return this.isExpVip;
    }

    public void setIsExpVip(boolean isExpVip) {
        this.isExpVip = isExpVip;
    }

}
