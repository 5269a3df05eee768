/*
 * Checks FingerReaderDbUtils for the finger-reader books a user has chosen and for the read
 * records of a book's tracks, each test writing through the utility and reading back through it.
 */
package com.belvatia.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belvatia.model.litepal.FingerReaderBookLitepal;
import com.belvatia.model.litepal.FingerReaderReadRecordLitepal;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FingerReaderDbUtilsTest {

  private static FingerReaderBookLitepal book(int id, String title) {
    FingerReaderBookLitepal book = new FingerReaderBookLitepal();
    book.setBook_id(id);
    book.setTitle(title);
    book.setGrade("三年级");
    return book;
  }

  @Test
  public void keepsTheChosenBooksLatestAccessedFirst() throws Exception {
    FingerReaderDbUtils.saveSelectedBook(book(7, "语文上册"));
    // The short sleeps keep the save, save and update at distinct times, so the access order is
    // certain.
    Thread.sleep(5);
    FingerReaderDbUtils.saveSelectedBook(book(9, "英语上册"));
    Thread.sleep(5);
    // Updating book 7 after book 9 was saved makes it the latest accessed, so it is listed first,
    // with status 2.
    FingerReaderDbUtils.updateBookStatus(7, 2);

    List<FingerReaderBookLitepal> books = FingerReaderDbUtils.getAllBookList();
    assertEquals(2, books.size());
    assertEquals("语文上册", books.get(0).getTitle());
    assertEquals(2, books.get(0).getBook_status());
    // The grade argument takes a pattern with %, and "三年%" matches both books' grade 三年级.
    assertEquals(2, FingerReaderDbUtils.getBookListByGrade("三年%").size());

    // deleteBook returns the count of rows removed, 1 here, and the book can no longer be read.
    assertEquals(1, FingerReaderDbUtils.deleteBook(9));
    assertNull(FingerReaderDbUtils.getBook(9));
  }

  @Test
  public void aReadRecordScoreOfZeroIsWrittenAndTheRestKept() {
    FingerReaderDbUtils.saveRecordByBookId(7, 2, 80, "/sdcard/t2.mp3");
    FingerReaderDbUtils.saveRecordByBookId(7, 1, 60, "/sdcard/t1.mp3");
    // A score of 0 is written for track 2 rather than skipped, while its mp3 path is kept.
    FingerReaderDbUtils.updateRecord(7, 2, 0);

    List<FingerReaderReadRecordLitepal> records = FingerReaderDbUtils.getAllRecordByBookId(7);
    assertEquals(2, records.size());
    // Records come back with track 1 first, though track 2 was saved first.
    assertEquals(1, records.get(0).getTrack_id());
    FingerReaderReadRecordLitepal record = FingerReaderDbUtils.getRecordByTrackId(7, 2);
    assertEquals(0, record.getScore());
    assertEquals("/sdcard/t2.mp3", record.getMp3_path());
  }
}
