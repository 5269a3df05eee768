package com.velvalix.frame.diandu.bean;

/**
 * The words recognised in one reading aloud, with the recogniser's result.
 */
public class VoiceTestResult {
    private String word;
    private String score;

    public VoiceTestResult(String word, String score) {
        this.word = word;
        this.score = score;
    }

    public String getWord() {
        return word;
    }

    public String getScore() {
        return score;
    }
}
