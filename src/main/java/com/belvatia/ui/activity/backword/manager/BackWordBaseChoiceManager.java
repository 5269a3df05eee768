/*
 * Builds the four options for a word quiz question. getChoice draws distinct random wrong options
 * from the option words, using translations or spellings depending on the quiz type, then inserts
 * the test word's own value at a random position. That position is stored in rightChoice, so
 * getRightChoice always reports it for the latest getChoice call.
 */
package com.belvatia.ui.activity.backword.manager;

import com.belvatia.model.litepal.BackWordWordLitepal;
import com.belvatia.ui.activity.backword.Extras;
import com.belvatia.ui.activity.backword.model.BackWordChoiceResultModel;
import com.belvatia.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class BackWordBaseChoiceManager {

    /**
     * Number of wrong options to draw. It is set only by the constructor, so the value from the
     * first getInstance call is kept.
     */
    private int choiceNum;
    /**
     * Zero-based index, from 0 to 3, of the correct answer in the list last returned by getChoice.
     */
    private int rightChoice;

    private static BackWordBaseChoiceManager mInstance = null;

    private BackWordBaseChoiceManager(int choiceNum) {
        this.choiceNum = choiceNum;
    }
    public static synchronized BackWordBaseChoiceManager getInstance(int choiceNum){
        if(mInstance == null){
            mInstance = new BackWordBaseChoiceManager(choiceNum);
        }
        return mInstance;
    }

    /**
     * Returns null when optionWords is null or the type matches none of the cases. Voice questions
     * use the same English-spelling options.
     */
    public ArrayList<String> getChoice(BackWordWordLitepal testWord,ArrayList<BackWordWordLitepal> optionWords,int type){
        ArrayList<String> result = null;
        if (optionWords != null){
            switch (type){
                case Extras.TYPE_ENGLISH_TO_CHINESE:
                    result = getChineseChoice(testWord, optionWords);
                    break;
                case Extras.TYPE_CHINESE_TO_ENGLISH:
                case Extras.TYPE_VOICE:
                    result = getEnglishChoice(testWord, optionWords);
                    break;
            }
        }
        return result;
    }

    private ArrayList<String> getChineseChoice(BackWordWordLitepal testWord, ArrayList<BackWordWordLitepal> optionWord) {
        ArrayList<String> result = new ArrayList<>();
        int length = optionWord.size();
        HashSet<Integer> IntegerSet = new HashSet<>();
        HashSet<String> StringSet = new HashSet<>();
        String[] translations = new String[length];
        int index;
        for (int i = 0; i < length; i++) {
            translations[i] = optionWord.get(i).getTranslate();
        }
        // optionWord must hold at least choiceNum distinct translations that differ from the test
        // word's; otherwise no index passes the check below and drawing never stops.
        for (int i = 0; i < choiceNum; i++) {
            index = (int) (Math.random() * length);
            // An index is redrawn if it has the correct translation, is already taken, or repeats
            // a taken translation. In that last case remove takes it back out of IntegerSet,
            // keeping both sets in step, and its true result forces the redraw.
            while (
                    StringUtils.isEquals(translations[index],testWord.getTranslate())
                    ||
                    !IntegerSet.add(index)
                    ||
                    (!StringSet.add(translations[index]) && IntegerSet.remove(index))){
                index = (int) (Math.random() * length);
            }
        }
        // The distractor order comes from HashSet iteration order, not from the order of the
        // draws.
        for (Integer i : IntegerSet) {
            index = i;
            result.add(translations[index]);
        }
        index = (int) (Math.random() * 4);
        while (index >= 4) {
            index--;
        }
        rightChoice = index;
        // For example, with distractors [a, b, c] and index 2, the list becomes [a, b, answer, c]
        // and rightChoice is 2; index 3 appends the answer last.
        result.add(index, testWord.getTranslate());
        // This trims the list to four when more than three distractors were drawn; the answer, at
        // index 3 or less, is never cut.
        while (result.size() > 4) {
            result.remove(result.size() - 1);
        }
        return result;
    }

    private ArrayList<String> getEnglishChoice(BackWordWordLitepal testWord, ArrayList<BackWordWordLitepal> optionWord) {
        ArrayList<String> result = new ArrayList<>();
        int length = optionWord.size();
        HashSet<Integer> IntegerSet = new HashSet<>(choiceNum);
        HashSet<String> StringSet = new HashSet<>(choiceNum);
        String[] words = new String[length];
        int index;
        for (int i = 0; i < length; i++) {
            words[i] = optionWord.get(i).getWord();
        }
        for (int i = 0; i < choiceNum; i++) {
            index = (int) (Math.random() * length);
            while (
                    StringUtils.isEquals(words[index], testWord.getWord())
                            ||
                    !IntegerSet.add(index)
                            ||
                    (!StringSet.add(words[index]) && IntegerSet.remove(index))
                    ) {
                index = (int) (Math.random() * length);
            }
        }
        for (Integer i : IntegerSet) {
            index = i;
            result.add(words[index]);
        }
        index = (int) (Math.random() * 4);
        while (index >= 4) {
            index--;
        }
        rightChoice = index;
        result.add(index, testWord.getWord());
        while (result.size() > 4) {
            result.remove(result.size() - 1);
        }
        return result;
    }

    public int getRightChoice(){
        return  rightChoice;
    }

    public BackWordChoiceResultModel getResult(BackWordWordLitepal testWord, boolean isRight, String rightAnswer, String wrongAnswer){
        BackWordChoiceResultModel model = new BackWordChoiceResultModel();
        model.rightOrWrong = isRight;
        model.rightAnswer = rightAnswer;
        model.wrongAnswer = wrongAnswer;
        model.testWord = testWord.getWord();
        // The phonetic text comes from the word's pronunciation object.
        model.yinBiao = testWord.getPronunciation().getPs();
        model.meaning = testWord.getMeaning();
        return model;
    }
}
