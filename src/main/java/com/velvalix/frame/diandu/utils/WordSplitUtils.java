package com.velvalix.frame.diandu.utils;

import com.velvalix.frame.diandu.bean.Spelldata;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * Splits a word for the spelling keyboard: its letters, its slots (letters and marks), and a
 * keyboard of its letters mixed with others, ending with the delete key ("").
 */
public class WordSplitUtils {
    /** Keys on the keyboard besides delete. */
    private static final int KEYS = 11;

    /** The letters to type, in order (spaces and marks left out). */
    public static ArrayList<String> splitWord(String word) {
        ArrayList<String> letters = new ArrayList<>();
        for (char c : word.toCharArray()) {
            if (Character.isLetterOrDigit(c)) {
                letters.add(String.valueOf(c));
            }
        }
        return letters;
    }

    /** One slot per character of the word, marks and spaces included. */
    public static ArrayList<String> splitLetters(String word) {
        ArrayList<String> slots = new ArrayList<>();
        for (char c : word.toCharArray()) {
            slots.add(String.valueOf(c));
        }
        return slots;
    }

    /** The word's distinct letters plus other letters up to the keyboard's size, shuffled, then delete. */
    public static ArrayList<String> buildKeyboard(List<String> letters) {
        ArrayList<String> keys = new ArrayList<>();
        for (String letter : letters) {
            if (!keys.contains(letter.toLowerCase())) keys.add(letter.toLowerCase());
        }
        Random random = new Random();
        while (keys.size() < KEYS) {
            String extra = String.valueOf((char) ('a' + random.nextInt(26)));
            if (!keys.contains(extra)) keys.add(extra);
        }
        Collections.shuffle(keys, random);
        keys.add("");
        return keys;
    }

    /** The answer as the keyboard types it: without spaces. */
    public static String normalize(String answer) {
        return answer.replace(" ", "");
    }

    /** Orders the answers by word id. */
    public static void sortSpellData(List<Spelldata> list) {
        Collections.sort(list, new Comparator<Spelldata>() {
            @Override
            public int compare(Spelldata a, Spelldata b) {
                return Long.compare(parse(a.getWord_id()), parse(b.getWord_id()));
            }
        });
    }

    private static long parse(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
