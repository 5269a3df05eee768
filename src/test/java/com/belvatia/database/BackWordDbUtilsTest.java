package com.belvatia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.belvatia.model.litepal.BackWordBookLitepal;
import com.belvatia.model.litepal.BackWordWordLitepal;
import com.belvatia.model.response.BackWordResponse;
import com.google.gson.Gson;

import java.io.FileReader;
import java.io.Reader;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackWordDbUtilsTest {

    private BackWordBookLitepal book;

    @Before
    public void saveTheServersBook() throws Exception {
        // The back-word book as BackWordApi.getBooksByGrade receives it from the stand-in server.
        try (Reader in = new FileReader(System.getProperty("stubs.dir", "stubs") + "/server/data/learning_material/get_english_tingxie_book.json")) {
            book = new Gson().fromJson(in, BackWordResponse.class).data;
        }
        // The word tables outlive a test: the book is put in afresh.
        BackWordDbUtils.deleteBook(301);
        BackWordDbUtils.saveBook(book);
    }

    @Test
    public void aUnitsWordsComeBackWithTheirSoundsAndMeanings() {
        assertTrue(BackWordDbUtils.isExistBook(301));
        assertEquals(2, BackWordDbUtils.getBook("三年级", "人教版", "上册").getUnit().size());

        List<BackWordWordLitepal> words = BackWordDbUtils.getWordsByUnitId(3011, 301);
        assertEquals(3, words.size());
        BackWordWordLitepal hello = words.get(0);
        assertEquals("hello", hello.getWord());
        assertEquals("həˈləʊ", hello.getPronunciation().getPs());
        assertEquals("hello.mp3", hello.getPronunciation().getFilename());
        assertEquals("你好；喂", hello.getMeaning().get(0).getAcceptation());
        assertEquals("Hello, Tom!", hello.getExample().get(0).getOrig());
    }

    @Test
    public void aWordAnsweredWrongIsListedUntilItIsMastered() {
        assertEquals(0, BackWordDbUtils.getWrongWordCount(301));

        assertTrue(BackWordDbUtils.saveMasterWord(2, false));
        assertEquals(1, BackWordDbUtils.getWrongWordCount(301));
        List<BackWordWordLitepal> wrong = BackWordDbUtils.getAllWrongWords(301);
        assertEquals("bag", wrong.get(0).getWord());
        assertNotNull(wrong.get(0).getMeaning());

        assertTrue(BackWordDbUtils.saveMasterWord(2, true));
        assertEquals(0, BackWordDbUtils.getWrongWordCount(301));
        // No row has word id 99, so nothing is saved.
        assertEquals(false, BackWordDbUtils.saveMasterWord(99, false));
    }
}
