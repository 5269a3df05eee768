/*
 * Stores dictation results in one SQLite table, one row per word, holding grade, term, textbook
 * version, the word, its pinyin, a right/wrong "situation" and the child id. Each instance method
 * reaches the database through the static dwOpenHelper, not through this, so getInstance must run
 * before any of them. Every query and the delete filter on the static GPUtils.childId, using an
 * empty string when it is unset. Inserts close the database after writing, while the query methods
 * return open cursors that the caller has to close.
 */
package com.belvatia.GPSqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.belvatia.GPUtils.GPUtils;

public class DW_SQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes Android call onUpgrade on existing databases; a database at version 1
	 * gets the childid column there.
	 */
	public static int VERSION = 2;
	public static String DATABASE_NAME = "dictation_words.db";
	public static String TABLE_NAME = "the_words_done";//听写默写完成题目
	// 听写题目数据库
	public static String grade_db = "grade";
	public static String term_db = "term";
	public static String version_db = "version";
	public static String words_db = "words";
	public static String pinyin_db = "pinyin";
	/**
	 * selectWords(String) searches this column for the literal value "wrong".
	 */
	public static String situation_db = "situation"; // 默写做对/做错 情况

	/**
	 * Rows are scoped per child through this column: every query and the delete compare it with
	 * GPUtils.childId.
	 */
	public static String childid="childid";
	/**
	 * Only the two inserts and the two four-argument situation queries hold this lock; the other
	 * methods run without it.
	 */
	private Object lock = new Object();
	
	// 构造函数
	public DW_SQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	public static DW_SQLiteOpenHelper dwOpenHelper;

	/**
	 * Lazy singleton: the context is used only on the first call, and later calls return the same
	 * helper whatever context they pass.
	 */
	public static DW_SQLiteOpenHelper getInstance(Context context) {

		if (dwOpenHelper == null) {
			dwOpenHelper = new DW_SQLiteOpenHelper(context);
		}
		return dwOpenHelper;
	}

	public static Context context;

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db == null) {
			db = dwOpenHelper.getWritableDatabase();
		}
		// The create statement already includes childid, so a fresh install at version 2 never
		// goes through onUpgrade.
		db.execSQL("create table if not exists " + TABLE_NAME
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + grade_db
				+ " varchar(50)," + term_db + " varchar(50)," + version_db
				+ " varchar(50)," + words_db + " varchar(50)," + pinyin_db
				+ " varchar(50)," + situation_db + " varchar(50),"+childid+" varchar(50))");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Case 1 adds the childid column that onCreate builds in from the start; a database that
		// is already at version 2 reaches default and is left unchanged.
		switch (oldVersion) {
		case 1:
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + childid
					+ " varchar(50)");
		default:
			break;
		}
	}

	/**
	 * Runs the same CREATE IF NOT EXISTS as onCreate, so on a database that already has the table
	 * it changes nothing.
	 */
	public void allTitle(SQLiteDatabase db) {

		db.execSQL("create table if not exists " + TABLE_NAME
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + grade_db
				+ " varchar(50)," + term_db + " varchar(50)," + version_db
				+ " varchar(50)," + words_db + " varchar(50)," + pinyin_db
				+ " varchar(50)," + situation_db + " varchar(50),"+childid+" varchar(50))");
		
	}

	// 插入数据
	public void inSert(ContentValues cv) {
		// The database is closed after each insert; the next getWritableDatabase call reopens it.
		synchronized (lock) {
			SQLiteDatabase db = dwOpenHelper.getWritableDatabase();
			db.insert(TABLE_NAME, null, cv);
			db.close();
		}
	}

	// 插入数据专用
	public void inSert(String TABLE_NAME, ContentValues cv) {
		synchronized (lock) {
			SQLiteDatabase db = dwOpenHelper.getWritableDatabase();
			db.insert(TABLE_NAME, null, cv);
			db.close();
		}
	}

	// 查询所有数据
	public Cursor select() {
	
		// Returns every row for all children; the caller must close the cursor.
		SQLiteDatabase db = dwOpenHelper.getWritableDatabase();
		return db.query(TABLE_NAME, null, null, null, null, null, null);
	}

	public Cursor selectWords(String grade, String term, String version,
			String words) {
		
		SQLiteDatabase db = dwOpenHelper.getReadableDatabase();
		// A null or empty id becomes "", so only rows saved with childid '' match; rows whose
		// childid is NULL never do, because NULL = '' is not true in SQL.
		String childId = GPUtils.childId;
		if (TextUtils.isEmpty(childId)) {
			childId = "";
		}
		String sql = "select * from " + TABLE_NAME + " where " + grade_db
				+ "=? and " + term_db + "=? and " + version_db + "=? and "
				+ words_db + "=? and " + childid + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { grade, term, version,
				words, childId });
		return cursor;
	}

	public Cursor selectSituation(String grade, String term, String version,
			String situation) {
		// The lock covers only issuing the query; the returned cursor is read after the lock is
		// released.
		synchronized (lock) {
			SQLiteDatabase db = dwOpenHelper.getReadableDatabase();
			String childId = GPUtils.childId;
			if (TextUtils.isEmpty(childId)) {
				childId = "";
			}
			String sql = "select * from " + TABLE_NAME + " where " + grade_db
					+ "=? and " + term_db + "=? and " + version_db + "=? and "
					+ situation_db + "=? and " + childid + "=?";
			Cursor cursor = db.rawQuery(sql, new String[] { grade, term,
					version, situation, childId });
			return cursor;
		}
	}

	/**
	 * Counts by running the full select and calling getCount; for example, three matching rows
	 * return 3, and the cursor is closed here so the caller holds nothing.
	 */
	public int selectSituationCount(String grade, String term, String version,
			String situation) {
		synchronized (lock) {
			SQLiteDatabase db = dwOpenHelper.getReadableDatabase();
			String childId = GPUtils.childId;
			if (TextUtils.isEmpty(childId)) {
				childId = "";
			}
			String sql = "select * from " + TABLE_NAME + " where " + grade_db
					+ "=? and " + term_db + "=? and " + version_db + "=? and "
					+ situation_db + "=? and " + childid + "=?";
			Cursor cursor = db.rawQuery(sql, new String[] { grade, term,
					version, situation, childId });
			int count = 0;
			count = cursor.getCount();
			cursor.close();
			return count;
		}
	}

	/**
	 * 按情况查询当前孩子的所有题目
	 * 
	 * @param situation
	 * @return
	 */
	public Cursor selectSituation(String situation) {
		// Filters only on situation and child, across all grades, terms and versions.
		SQLiteDatabase db = dwOpenHelper.getReadableDatabase();
		String childId = GPUtils.childId;
		if (TextUtils.isEmpty(childId)) {
			childId = "";
		}
		String sql = "select * from " + TABLE_NAME + " where " + situation_db
				+ "=? and " + childid + "=?";
		return db.rawQuery(sql, new String[] { situation, childId });
	}

	/**
	 * 搜索所有错题用
	 * 
	 * @param words
	 * @return
	 */
	public Cursor selectWords(String words) {
		SQLiteDatabase db = dwOpenHelper.getReadableDatabase();
		String childId = GPUtils.childId;
		String situation="wrong";
		if (TextUtils.isEmpty(childId)) {
			childId = "";
		}
		String sql = "select * from " + TABLE_NAME + " where " + words_db
				+ "=? and "+ situation_db + "=? and " + childid + "=?";
		return db.rawQuery(sql, new String[] { words,situation, childId });
	}

	/**
	 * 删除当前孩子的指定题目记录
	 * 
	 * @param grade
	 * @param term
	 * @param versioncode
	 * @param words
	 * @param situation
	 */
	public void delete(String grade, String term, String versioncode,
			String words, String situation) {
		// The where clause lists words first, so whereArgs below must keep the same order: words,
		// grade, term, version, situation, childId.
		SQLiteDatabase db = dwOpenHelper.getWritableDatabase();
		String whereClause = words_db + "=? and " + grade_db + "=? and "
				+ term_db + "=? and " + version_db + "=? and " + situation_db
				+ "=? and " + childid + "=?";
		String childId = GPUtils.childId;
		if (TextUtils.isEmpty(childId)) {
			childId = "";
		}
		String[] whereArgs = { words, grade, term, versioncode, situation,
				childId };

		db.delete(TABLE_NAME, whereClause, whereArgs);
	}

	// 更新表数据
	public void update(String table, ContentValues cv_updata,
			String whereClause, String[] whereArgs) {
		SQLiteDatabase db = dwOpenHelper.getWritableDatabase();
		// The table argument is not used: the update always targets TABLE_NAME, and the number of
		// rows changed is discarded.
		db.update(TABLE_NAME, cv_updata, whereClause, whereArgs);
	}

	// 关闭数据库
	public void closeDB() {
		// getWritableDatabase reopens the database if it is closed, then it is closed again.
		SQLiteDatabase db = dwOpenHelper.getWritableDatabase();
		db.close();
	}
}
