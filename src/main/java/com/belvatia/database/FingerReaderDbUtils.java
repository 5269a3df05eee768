/*
 * Wraps LitePal queries for two tables: stored books, keyed by book_id and ordered by last access,
 * and per-track read records keyed by book_id plus track_id. Book updates load the row with
 * getBook, change fields, stamp the current time and save it back, so every status or version
 * change also moves the book to the front of getAllBookList. Record writes either insert a fresh
 * row or update all rows matching the book and track pair.
 */
package com.belvatia.database;

import com.belvatia.model.litepal.FingerReaderBookLitepal;
import com.belvatia.model.litepal.FingerReaderReadRecordLitepal;

import java.util.List;

import org.litepal.crud.DataSupport;

public class FingerReaderDbUtils {
	/**
	 * Marks the book with status 1 and the current time before saving, and returns LitePal's save
	 * result as the success flag.
	 */
	public static boolean saveSelectedBook(FingerReaderBookLitepal book) {
		book.setAccess_time_stamp(System.currentTimeMillis());
		book.setBook_status(1);
		return book.save();
	}

	public static List<FingerReaderBookLitepal> getAllBookList() {
		// Excludes rows whose book_id is 0 or negative and lists the most recently touched book
		// first.
		return DataSupport.where("book_id > ?", "0").order("access_time_stamp desc").find(FingerReaderBookLitepal.class);
	}

	public static FingerReaderBookLitepal getBook(int bookId) {
		return DataSupport.where("book_id = ?", String.valueOf(bookId)).findFirst(FingerReaderBookLitepal.class);
	}

	public static List<FingerReaderBookLitepal> getBookListByGrade(String grade) {
		// The grade goes to LIKE unchanged, so it matches exactly unless the caller includes % or
		// _ wildcards.
		return DataSupport.where("grade like ?", grade).find(FingerReaderBookLitepal.class);
	}

	public static int deleteBook(int bookId) {
		return DataSupport.deleteAll(FingerReaderBookLitepal.class, "book_id = ?", String.valueOf(bookId));
	}

	/**
	 * Expects a stored book with this id, since the row from getBook is used directly; the same
	 * holds for the status and version updates below.
	 */
	public static void updateBookAccessTime(int bookId) {
		FingerReaderBookLitepal bookToUpdate = getBook(bookId);
		bookToUpdate.setAccess_time_stamp(System.currentTimeMillis());
		bookToUpdate.save();
	}

	public static void updateBookStatus(int bookId, int status) {
		FingerReaderBookLitepal bookToUpdate = getBook(bookId);
		bookToUpdate.setBook_status(status);
		bookToUpdate.setAccess_time_stamp(System.currentTimeMillis());
		bookToUpdate.save();
	}

	public static void updateBookVersion(int bookId, int new_version) {
		FingerReaderBookLitepal bookToUpdate = getBook(bookId);
		bookToUpdate.setVersion(new_version);
		bookToUpdate.setAccess_time_stamp(System.currentTimeMillis());
		bookToUpdate.save();
	}

	public static List<FingerReaderReadRecordLitepal> getAllRecordByBookId(int book_id) {
		return DataSupport.where("book_id = ?", "" + book_id).order("track_id").find(FingerReaderReadRecordLitepal.class);
	}

	public static FingerReaderReadRecordLitepal getRecordByTrackId(int book_id, int track_id) {
		return DataSupport.where("book_id = ? and track_id = ?", String.valueOf(book_id), String.valueOf(track_id)).findFirst(FingerReaderReadRecordLitepal.class);
	}

	public static void deleteAllRecordByBookId(int book_id) {
		DataSupport.deleteAll(FingerReaderReadRecordLitepal.class, "book_id = ?", "" + book_id);
	}

	/**
	 * Always inserts a new row, so calling it twice for the same book and track leaves two
	 * records; updateRecord changes existing ones instead.
	 */
	public static void saveRecordByBookId(int book_id, int track_id, int score, String mp3_path) {
		FingerReaderReadRecordLitepal readerReadRecordLitepal = new FingerReaderReadRecordLitepal();
		readerReadRecordLitepal.setBook_id(book_id);
		readerReadRecordLitepal.setTrack_id(track_id);
		readerReadRecordLitepal.setScore(score);
		readerReadRecordLitepal.setMp3_path(mp3_path);

		readerReadRecordLitepal.save();
	}

	public static void updateRecord(int book_id, int track_id, int score) {
		FingerReaderReadRecordLitepal readerReadRecordLitepal = new FingerReaderReadRecordLitepal();
		// LitePal's updateAll skips fields still holding their Java default, so a score of 0 set
		// through setScore would not be written; setToDefault forces the column to be updated.
		if (score == 0) {
			readerReadRecordLitepal.setToDefault("score");
		} else {
			readerReadRecordLitepal.setScore(score);
		}
		// Changes every record matching the book and track pair; no row is created when none
		// matches.
		readerReadRecordLitepal.updateAll("book_id = ? and track_id = ?", "" + book_id, "" + track_id);
	}

}
