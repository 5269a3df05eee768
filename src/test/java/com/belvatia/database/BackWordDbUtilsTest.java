/*
 * Parses a server reply with Gson into a BackWordBookLitepal, stores it with
 * BackWordDbUtils.saveBook and reads it back by unit and by grade, edition and term. It then flips
 * one word's mastered flag through saveMasterWord and checks the book's wrong-word count and list
 * follow it.
 */
package com.belvatia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvatia.model.litepal.BackWordBookLitepal;
import com.belvatia.model.litepal.BackWordWordLitepal;
import com.belvatia.model.response.BackWordResponse;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A back-word book as the server gives it, stored and read back by its units' words. */
@RunWith(RobolectricTestRunner.class)
public class BackWordDbUtilsTest {

    /**
     * One book, id 12, with one unit, id 3, of two words: word 31 carries pronunciation, meaning
     * and example, word 32 only its basic fields.
     */
    private static final String BOOK = "{\"status\":\"true\",\"data\":{\"book_id\":12,\"grade_name\":\"三年级\","
            + "\"edition_name\":\"人教版\",\"term_name\":\"上学期\",\"version\":1,\"unit\":[{\"unit_id\":3,"
            + "\"unit_name\":\"Unit 1\",\"word\":["
            + "{\"word_id\":31,\"word\":\"apple\",\"translate\":\"苹果\",\"type\":1,"
            + "\"pronunciation\":{\"ps\":\"ˈæpl\",\"filename\":\"apple.mp3\"},"
            + "\"meaning\":[{\"pos\":\"n.\",\"acceptation\":\"苹果\"}],"
            + "\"example\":[{\"orig\":\"An apple a day.\",\"trans\":\"一天一个苹果。\"}]},"
            + "{\"word_id\":32,\"word\":\"pear\",\"translate\":\"梨\",\"type\":0}]}]}}";

    @Test
    public void savesABookAndCountsTheWordsMarkedNotMastered() {
        BackWordBookLitepal book = new Gson().fromJson(BOOK, BackWordResponse.class).data;
        BackWordDbUtils.saveBook(book);

        // Unit id 3 comes first, then book id 12; both words come back, apple at index 0.
        ArrayList<BackWordWordLitepal> words = BackWordDbUtils.getWordsByUnitId(3, 12);
        assertEquals(2, words.size());
        BackWordWordLitepal apple = words.get(0);
        assertEquals("apple", apple.getWord());
        // The nested pronunciation, meaning and example survive the save and the read.
        assertEquals("ˈæpl", apple.getPronunciation().getPs());
        assertEquals("苹果", apple.getMeaning().get(0).getAcceptation());
        assertEquals("一天一个苹果。", apple.getExample().get(0).getTrans());
        assertEquals(1, BackWordDbUtils.getBook("三年级", "人教版", "上学期").getUnit().size());

        // Marking word 32 false puts it on the book's wrong list: count 1, and the word is pear.
        assertTrue(BackWordDbUtils.saveMasterWord(32, false));
        assertEquals(1, BackWordDbUtils.getWrongWordCount(12));
        assertEquals("pear", BackWordDbUtils.getAllWrongWords(12).get(0).getWord());
        // Marking it true takes it off again, back to 0.
        assertTrue(BackWordDbUtils.saveMasterWord(32, true));
        assertEquals(0, BackWordDbUtils.getWrongWordCount(12));
        // An id that is not in the book, 99, gives false.
        assertFalse(BackWordDbUtils.saveMasterWord(99, false));
    }
}
