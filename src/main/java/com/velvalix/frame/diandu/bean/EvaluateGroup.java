package com.velvalix.frame.diandu.bean;

import java.util.List;

/**
 * A group of sentences read and scored together.
 */
public class EvaluateGroup {
    private String g_id;
    private String name;
    private List<EvaluateSentence> sentences;

    public String getG_id() {
        return g_id;
    }

    public void setG_id(String g_id) {
        this.g_id = g_id;
    }

    public String getName() {
        return name;
    }

    public List<EvaluateSentence> getSentences() {
        return sentences;
    }

    public void setSentences(List<EvaluateSentence> sentences) {
        this.sentences = sentences;
    }
}
