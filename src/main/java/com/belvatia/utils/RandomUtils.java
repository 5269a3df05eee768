package com.belvatia.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Random orders for the back-word tests.
 */
public class RandomUtils {

    private static final Random RANDOM = new Random();

    /** The indexes 0..count-1, each once, in a random order. */
    public static List<Integer> getRandomNoRepeat(int count) {
        List<Integer> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(i);
        }
        Collections.shuffle(list, RANDOM);
        return list;
    }

    /**
     * The letters of word, filled up with random lower-case letters to size keys (never fewer
     * than the word's letters), in a random order: the spelling keyboard.
     */
    public static List<String> shuffle(String word, int size) {
        List<String> list = new ArrayList<>();
        if (word != null) {
            for (char c : word.toCharArray()) {
                list.add(String.valueOf(c));
            }
        }
        while (list.size() < size) {
            list.add(String.valueOf((char) ('a' + RANDOM.nextInt(26))));
        }
        Collections.shuffle(list, RANDOM);
        return list;
    }
}
