package com.velvalix.frame.diandu.webview.bean;

import java.util.List;

/**
 * The results of a unit's dictation, handed back to the web page.
 */
public class ListenWorldResult {
    private String command;
    private String unitId;
    private List<TestListBean> testList;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setTestList(List<TestListBean> testList) {
        this.testList = testList;
    }

    /** One word: what was written and whether it was right (1). */
    public static class TestListBean {
        private int result;
        private String testWord;
        private String word;
        private String wordId;

        public void setResult(int result) {
            this.result = result;
        }

        public void setTestWord(String testWord) {
            this.testWord = testWord;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public void setWordId(String wordId) {
            this.wordId = wordId;
        }
    }
}
