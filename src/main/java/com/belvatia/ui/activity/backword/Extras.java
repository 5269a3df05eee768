/*
 * Holds the keys and constants shared by the word-test screens: argument keys, and the four
 * question type codes 0 to 3 that BackWordTestActivity produces and dispatches on. It also holds
 * the four choice labels and their view ids.
 */
package com.belvatia.ui.activity.backword;

import com.belvatia.activity.R;

import java.util.ArrayList;

public class Extras {

    public static final String TYPE = "type";
    public static final String TEST_WORD = "test_word";
    public static final String OPTION_WORDS = "option_words";

    public static final int TYPE_ENGLISH_TO_CHINESE = 0;
    public static final int TYPE_CHINESE_TO_ENGLISH = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_SPELL = 3;


    public static final String[] ABCD = new String[]{"A", "B", "C", "D"};

    /**
     * Filled once in the static block in A to D order, so index i matches ABCD[i].
     */
    public static ArrayList<Integer> choiceId = new ArrayList<>();

    static {
        choiceId.add(R.id.choice_A);
        choiceId.add(R.id.choice_B);
        choiceId.add(R.id.choice_C);
        choiceId.add(R.id.choice_D);
    }
}
