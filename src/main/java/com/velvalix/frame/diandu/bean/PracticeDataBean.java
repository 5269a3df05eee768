package com.velvalix.frame.diandu.bean;

import java.util.List;

/**
 * The words answered in a spelling practice, to save.
 */
public class PracticeDataBean {
    private String catalog_id;
    private List<WordsBean> words;

    public void setCatalog_id(String catalog_id) {
        this.catalog_id = catalog_id;
    }

    public void setWords(List<WordsBean> words) {
        this.words = words;
    }

    /** One word as typed, and whether it was right (1). */
    public static class WordsBean {
        private int word_id;
        private String word;
        private int correct;

        public void setWord_id(int word_id) {
            this.word_id = word_id;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public void setCorrect(int correct) {
            this.correct = correct;
        }
    }
}
