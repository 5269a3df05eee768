/*
 * Stores records in one SQLite table whose only declared column is an autoincrement integer key,
 * titleId, in a file at a fixed external-storage path. Callers reach a single static instance
 * through either getInstance overload, and the no-argument one also makes sure the directory and
 * the empty file exist. Insert, delete and update each open their own connection to dbFile, run
 * one statement and close it. select instead hands back a live cursor, so its connection stays
 * open.
 */
package com.belvatia.GPSqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Keeps one shared helper in a static field. onCreate, onUpgrade, inSert, select, delete and update
 * open the file dbFile directly, while closeDB goes through getWritableDatabase on the database named
 * DATABASE_NAME.
 */
public class GPWR_SQLiteOpwnHelper  extends SQLiteOpenHelper {
	
/**
 * Passed to the superclass; raising it makes SQLiteOpenHelper call onUpgrade, which drops the
 * table in dbFile and loses its rows.
 */
public static int VERSION = 1;
public static GPWR_SQLiteOpwnHelper gpOpenHelper;
public static  String DATABASE_NAME = "gp_all_record_info.db";
public static  String TABLE_NAME = "all_subject_db";
public static String titleId = "titleId";
public static Context context;
/**
 * Parent directory of dbFile; it must exist before createNewFile can make the file.
 */
public static File path = new File("/sdcard/Android/data/org.buptpris.lab.ar/dbfile");
public static File dbFile = new File("/sdcard/Android/data/org.buptpris.lab.ar/dbfile/gp_wrong_record_info.db");

public GPWR_SQLiteOpwnHelper(Context context) {
super(context, DATABASE_NAME, null, VERSION);
}


/**
* 获取单例，只有首次调用时传入的context会被使用
* @param context
* @return
*/
public static GPWR_SQLiteOpwnHelper  getInstance(Context context){
	if(gpOpenHelper == null){
		gpOpenHelper =  new GPWR_SQLiteOpwnHelper(context);
	}
	return gpOpenHelper;
}

public GPWR_SQLiteOpwnHelper(){
	  // Passes the static context field, not an argument, so its value at the moment of first
	  // construction is the one used.
	  super(context, DATABASE_NAME, null, VERSION);
	  if(!path.exists()){
		  path.mkdirs();
	  }
	 
	  if(!dbFile.exists()){
		  try {
			dbFile.createNewFile();
		} catch (IOException e) {
			// A failure is only printed, so construction still completes and later opens of dbFile
			// must create the file themselves.
			e.printStackTrace();
		}
	  }
}


/**
* 获取单例，首次调用时会创建数据库文件
* @return
*/

public static GPWR_SQLiteOpwnHelper  getInstance(){
	if(gpOpenHelper == null){
		gpOpenHelper =  new GPWR_SQLiteOpwnHelper();
	}
	return gpOpenHelper;
}

/**
 * 创建一张表
 */
@Override
public void onCreate(SQLiteDatabase db) {
	   // Opens the file dbFile rather than the db argument, so the table is created in dbFile.
	   SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
		// "if not exists" lets onCreate run again, for example from onUpgrade, without failing on
		// an existing table.
		String sql = "create table if not exists " + TABLE_NAME     //如果该表存在就不再创建
				+ "(" +
				titleId +  " integer primary key autoincrement)";
		db1.execSQL(sql);
		db1.close();
		Log.v("allrecorddb", "create table successs!");
	}

@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
	SQLiteDatabase db1 = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
	db1.execSQL(sql);
	db1.close();
	// Recreates the table after the drop; the db argument is passed on, but onCreate works on
	// dbFile instead.
	onCreate(db);
}

public void inSert(String TABLE_NAME,ContentValues  cv){
	// Each insert opens its own connection to dbFile and closes it afterwards.
	SQLiteDatabase db= SQLiteDatabase.openOrCreateDatabase(dbFile, null);
	// The class-qualified name picks the static field, so the TABLE_NAME parameter has no effect.
	// SQLiteDatabase.insert returns -1 when the row could not be added.
	long rowId = db.insert(GPWR_SQLiteOpwnHelper.TABLE_NAME, null, cv);
	db.close();
	if (rowId == -1) {
		Log.e("wrong_subject_db", "add data failed!");
	} else {
		Log.v("wrong_subject_db", "add data success!");
	}
}


public Cursor select(){
	SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
	// The returned cursor keeps the database open; whoever receives it is responsible for closing
	// it.
	return db.query(TABLE_NAME, null, null, null, null, null,null);
}


public void delete(int id){
	SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
	//删除条件
	String whereClause = titleId + " = ?";
	//删除条件参数
	String[] whereArgs = {Integer.toString(id)};
	db.delete(TABLE_NAME, whereClause, whereArgs);
	db.close();
}


public void update(String table,ContentValues cv_updata,String whereClause,String[] whereArgs){
	SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
	// Writes to the static TABLE_NAME whatever table name is passed in.
	db.update(TABLE_NAME, cv_updata, whereClause, whereArgs);
	db.close();
}


public void closeDB(){
	// Relies on gpOpenHelper already being set by getInstance; opening here may also fire onCreate
	// or onUpgrade first.
	SQLiteDatabase db = gpOpenHelper.getWritableDatabase();
	db.close();
}

}
