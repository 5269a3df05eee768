package com.velvalix.frame.diandu.bean;

import java.util.List;

/**
 * A unit's spelling practice: its words, and the answers of an unfinished try.
 */
public class WordPracticeData {
    private String catalog_id;
    private List<WordPracticeBean> words;
    private WordPracticeSubmitData halfway_datas;

    public String getCatalog_id() {
        return catalog_id;
    }

    public List<WordPracticeBean> getWords() {
        return words;
    }

    public WordPracticeSubmitData getHalfway_datas() {
        return halfway_datas;
    }
}
