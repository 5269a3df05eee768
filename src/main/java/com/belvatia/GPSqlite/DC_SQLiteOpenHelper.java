/*
 * Stores score-card rows in one SQLite table and reads, updates and deletes them, all through a
 * single shared helper. getInstance creates that helper on first use, and every query method opens
 * its database through the static dcOpenHelper rather than through the receiving object. onCreate
 * builds the table, and onUpgrade drops and rebuilds it whenever VERSION is raised. Cursors
 * returned by the select methods stay open for the caller to read and close.
 */
package com.belvatia.GPSqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DC_SQLiteOpenHelper extends SQLiteOpenHelper {
	/**
	 * Raising this number makes SQLite call onUpgrade on the next open, which discards every
	 * stored row.
	 */
	public static int VERSION = 1;
	public static String DATABASE_NAME = "main_card.db";
	public static String TABLE_NAME = "main_card";
	/**
	 * These column names feed the create statement, but the rawQuery and delete strings below
	 * spell the same names literally, so a rename must change both places.
	 */
	public static String grade = "grade";
	public static String location = "location";
	public static String versionChinese = "versionChinese";
	public static String versionMath = "versionMath";
	public static String date = "date";
	public static String score = "score";
	public static String totalTime = "totalTime";
	public static String getGold = "getGold";
	public static String titleID = "titleID";
	public static String date_edit = "date_edit";


	/**
	 * Filled by getInstance; every instance method goes through this field, so it must be set
	 * before any of them runs.
	 */
	public static DC_SQLiteOpenHelper dcOpenHelper = null;

	public static Context context = null;

	public DC_SQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	/**
	 * Only the Context from the first call is used, and later calls return the same object
	 * whatever Context they pass.
	 */
	public static DC_SQLiteOpenHelper getInstance(Context context) {
		if (dcOpenHelper == null) {
			dcOpenHelper = new DC_SQLiteOpenHelper(context);
		}
		return dcOpenHelper;
	}

	public void onCreate(SQLiteDatabase database) {
		if(database == null){
			database = dcOpenHelper.getWritableDatabase();
		}
		// Every value column is text-typed, so the equality tests in the select and delete methods
		// compare strings.
		database.execSQL("create table if not exists " 
				+ TABLE_NAME 
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ grade + " varchar(50)," 
				+ location +" varchar(50)," 
				+versionChinese+" varchar(50)," 
				+ versionMath+" varchar(50)," 
				+ titleID+" text,"
				+ date_edit+" varchar(50)," 
				+date+" varchar(50),"
				+ score+" varchar(50)," 
				+ getGold+" varchar(50)," 
				+ totalTime+" varchar(50)"
				+")");
	}

	/**
	 * The old table and all its data are dropped, then onCreate rebuilds an empty one.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	public void closeDB(){
		SQLiteDatabase db = dcOpenHelper.getWritableDatabase();
		db.close();
	}

	/**
	 * The class-qualified name is needed because the parameter named TABLE_NAME shadows the static
	 * field; the database is closed after the insert.
	 */
	public void inSert(String TABLE_NAME, ContentValues cv) {
		SQLiteDatabase db = dcOpenHelper.getWritableDatabase();
		db.insert(DC_SQLiteOpenHelper.TABLE_NAME, null, cv);
		db.close();
	}

	/**
	 * Returns every row unfiltered; the database stays open while the caller reads the cursor.
	 */
	public Cursor select() {
		SQLiteDatabase db = dcOpenHelper.getWritableDatabase();
		return db.query(TABLE_NAME, null, null, null, null, null, null);
	}

	/**
	 * A row matches only when all five columns equal the given strings; the values are bound to
	 * the ? placeholders in order.
	 */
	public Cursor select(String grade_a,String location_a,String versionChinese_a,String versionMath_a,String date_a) {
		SQLiteDatabase db = dcOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from main_card where grade=? and location=? and versionChinese=? and versionMath=? and date=?",
				 new String[]{grade_a,location_a,versionChinese_a,versionMath_a,date_a});
		return cursor;
	}
	
	public Cursor select_titleID(String atitleID) {
		SQLiteDatabase db = dcOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from main_card where titleID=? ",
				 new String[]{atitleID});
		return cursor;
	}
	public Cursor select(String date_a) {
		SQLiteDatabase db = dcOpenHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from main_card where date=? ",
				 new String[]{date_a});
		return cursor;
	}
	
	/**
	 * Removes every row matching all five values, which may be none or several.
	 */
	public void delete(String grade_a,String location_a,String versionChinese_a,String versionMath_a,String date_a) {
		SQLiteDatabase db = dcOpenHelper.getWritableDatabase();
		String where = "grade=? and location=? and versionChinese=? and versionMath=? and date=?";
		String[]  whereValue = { grade_a,location_a,versionChinese_a,versionMath_a,date_a}; 
		db.delete(TABLE_NAME, where, whereValue); 
	}
	/**
	 * The whereArgs values replace the ? marks in whereClause in order; the rows always come from
	 * this class's own table.
	 */
	public void update(String TABLE_NAME,  ContentValues cv_updata ,String whereClause, String[] whereArgs){
		SQLiteDatabase db = dcOpenHelper.getWritableDatabase();

		db.update(DC_SQLiteOpenHelper.TABLE_NAME, cv_updata,whereClause,whereArgs);
	}


}
