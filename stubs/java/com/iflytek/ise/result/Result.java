// Stand-in for the iFlytek ISE demo's result classes (com.iflytek.ise.result), which the app imports
// and which ship with the engine's demo, not with the tree: a parsed evaluation.
package com.iflytek.ise.result;

import com.iflytek.ise.result.entity.Sentence;

import java.util.ArrayList;

public class Result {
    /** "en" or "cn". */
    public String language;
    /** read_syllable, read_word, read_sentence or read_chapter. */
    public String category;
    public String content;
    public float total_score;
    public boolean is_rejected;
    public ArrayList<Sentence> sentences = new ArrayList<>();
}
