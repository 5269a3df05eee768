/*
 * Describes one row of the wrong-word list: type chooses a date header or a words row, and
 * wordsIndex is the offset into the adapter's word list where that row's data begins.
 */
package com.belvatia.ui.activity.dictation.DictationAdapter;

public class DictationWrongItemIndex {

    //日期的item
    public static final int INDEX_DATE = 0;

    //词句的item
    public static final int INDEX_WORDS = 1;

    private int type;

    private int position;

    /**
     * For a words row, the first of up to three consecutive words shown; for a date row, the word
     * whose day is printed.
     */
    private int wordsIndex;

    public DictationWrongItemIndex(int type, int position, int wordsIndex) {
        this.type = type;
        this.position = position;
        this.wordsIndex = wordsIndex;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    public int getWordsIndex() {
        return wordsIndex;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setWordsIndex(int index) {
        this.wordsIndex = index;
    }
}
