// Stand-in for the iFlytek ISE demo's result classes (com.iflytek.ise.result): one evaluated sentence.
package com.iflytek.ise.result.entity;

import java.util.ArrayList;

public class Sentence {
    public String content;
    public float total_score;
    public int beg_pos;
    public int end_pos;
    public ArrayList<Word> words = new ArrayList<>();
}
