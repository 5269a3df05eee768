/*
 * Pairs a word's content attribute with its score, scaled by 20 and truncated.
 */
package com.belvatia.activity.widget.voicewave.evaluation;

public class WordScore {
    public String content;
    public int score;

    public WordScore(String content, int score) {
        this.content = content;
        this.score = score;
    }
}
