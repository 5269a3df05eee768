/*
 * Holds one sentence record read or scored on a page, with its group, chapter, text, audio path,
 * time range, score and jump page. Equality and hashing use s_id alone, so lists and sets treat
 * two records with the same sentence id as one, whatever their other fields hold.
 */
package com.velvalix.frame.diandu.bean;

import java.util.List;

/**
 * One sentence read or scored on a page; entries with the same s_id are the same sentence.
 */
public class TracksData {
    private String s_id;
    private String g_id;
    private String name;
    private String chapter_id;
    private String chapter_name;
    private String text;
    private String evaluateText;
    private String file_path;
    /**
     * The start and end times are doubles here, while EvaluateSentence keeps str_date and end_date
     * as strings, so copying between the two needs a conversion.
     */
    private double str_date;
    private double end_date;
    private int score;
    private int jump_page;
    private List durations;
    private List<?> words;

    public String getS_id() {
        return s_id;
    }

    public void setS_id(String s_id) {
        this.s_id = s_id;
    }

    public void setG_id(String g_id) {
        this.g_id = g_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setEvaluateText(String evaluateText) {
        this.evaluateText = evaluateText;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public void setStr_date(double str_date) {
        this.str_date = str_date;
    }

    public void setEnd_date(double end_date) {
        this.end_date = end_date;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setJump_page(int jump_page) {
        this.jump_page = jump_page;
    }

    public List getDurations() {
        return durations;
    }

    public void setDurations(List durations) {
        this.durations = durations;
    }

    public void setWords(List<?> words) {
        this.words = words;
    }

    @Override
    public boolean equals(Object o) {
        // Two records that both have a null s_id are equal, because Objects.equals treats two
        // nulls as equal. Because the check uses instanceof, a subclass instance with the same
        // s_id also counts as equal.
        return o instanceof TracksData && java.util.Objects.equals(s_id, ((TracksData) o).s_id);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(s_id);
    }
}
