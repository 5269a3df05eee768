/*
 * Holds one parsed evaluation: rejected is 1 or 0, totalScore is the scaled, truncated score, and
 * words collects per-word scores only for chapters.
 */
package com.belvatia.activity.widget.voicewave.evaluation;

import java.util.ArrayList;
import java.util.List;

public class RecPaperResult {
    public int rejected;
    public int totalScore;
    public boolean isChapter;
    public List<WordScore> words;

    public RecPaperResult() {
        words = new ArrayList<>();
    }

    public void addWord(WordScore word) {
        words.add(word);
    }

    @Override
    public String toString() {
        return "返回值：" + rejected + "，总分：" + totalScore;
    }
}
