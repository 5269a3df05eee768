/*
 * Stores one child of the signed-in parent in a LitePal table: its ids, name, gender, grade,
 * portrait path and the textbook edition chosen for each of three subjects. Every field is text
 * except id.
 */
package com.belvatia.model.litepal;

import org.litepal.crud.DataSupport;

/**
 * A child of the signed-in parent (LitePal table): name, gender, grade, portrait and the textbook editions chosen for it.
 */
public class ChildInfo extends DataSupport {

    /**
     * There is no setter; LitePal fills id when the row is saved. It is separate from the string
     * childid.
     */
    private int id;
    private String childid;
    private String parentid;
    private String name;
    private String gender;
    private String grade;
    private String imagePath;
    /**
     * There is one edition name per subject, and all three are plain strings, so nothing here
     * checks them against a list of editions.
     */
    private String chineseVersion;
    private String mathVersion;
    private String englishVersion;

    public int getId() {
        return id;
    }

    public String getChildid() {
        return childid;
    }

    public void setChildid(String childid) {
        this.childid = childid;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getChineseVersion() {
        return chineseVersion;
    }

    public void setChineseVersion(String chineseVersion) {
        this.chineseVersion = chineseVersion;
    }

    public String getMathVersion() {
        return mathVersion;
    }

    public void setMathVersion(String mathVersion) {
        this.mathVersion = mathVersion;
    }

    public String getEnglishVersion() {
        return englishVersion;
    }

    public void setEnglishVersion(String englishVersion) {
        this.englishVersion = englishVersion;
    }
}
