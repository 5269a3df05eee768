// Stand-in for the iFlytek ISE demo's result classes (com.iflytek.ise.result): one evaluated word.
package com.iflytek.ise.result.entity;

public class Word {
    public int index;
    public String content;
    public float total_score;
    public int beg_pos;
    public int end_pos;
}
