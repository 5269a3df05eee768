/*
 * Keeps "find more" favourites and per-article like counts in a two-table SQLite database:
 * my_favourite holds one row per saved article with its text, picture paths, counts and author
 * details, and my_praise pairs an article id with a like count. Every instance method goes through
 * the static fmOpenHelper, so getInstance must be called first. onCreate builds both tables at the
 * current schema, and onUpgrade adds the same columns step by step to older databases. Inserts
 * close the database after writing, while queries return open cursors the caller must close.
 */
package com.belvatia.GPSqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FM_SQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * The onUpgrade blocks cover starting versions 1 through 4; a new schema change needs a higher
	 * value here and another block there.
	 */
	public static int VERSION = 5;
	public static String DATABASE_NAME = "find_more.db";
	public static String TABLE_NAME = "my_favourite";// 发现更多我的收藏
	
	public static String TABLE_NAME_PRAISE = "my_praise";// 用户赞的文章
	
	// 数据库(赞)
	public static String articleID_praise = "articleID_praise";
	public static String articleID_praise_num = "articleID_praise_num";
	
	// 数据库(文章类型)
	public static String articleId_db = "articleId";
	public static String title_db = "title";
	public static String author_db = "author";
	public static String source_db = "source";
	public static String articleType_db = "articleType";
	public static String articleSummary_db = "articleSummary";// 摘要
	public static String text_db = "text";// 文章正文内容
	public static String picType_db = "picType";
	public static String picPath_db = "picPath";// 本地url地址
	public static String picUrlPath_db = "picUrlPath";// 服务器url地址
	public static String likeNum_db = "likeNum";
	public static String discussNum_db = "discussNum";
	public static String editTime_db = "editTime";
	public static String pushTime_db = "pushTime";
	public static String timeStamp_db = "timeStamp";
	public static String uploadType_db = "uploadType";
	public static String exactTime_db="exactTime";
	public static String authorPicPath_db="authorPicPath";
	
	/**
	 * select(String, String) matches on this column together with the article id.
	 */
	public static String isUserWrite="isUserWrite";//用户自己写的文章
	public static String authorID="authorID";
	public static String author_grade="author_grade";
	public static String author_location="author_location";
	
	public static String article_format="article_format";
	public static String article_url="article_url";
	public static String category_url="category_url";
	public static String topic_type="topic_type";// 用于判断，文章是专题还是普通文章
	
	
	

	public static Context context;

	// 构造函数
	public FM_SQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	public static FM_SQLiteOpenHelper fmOpenHelper;

	/**
	 * Lazy singleton; only the context of the first call is used.
	 */
	public static FM_SQLiteOpenHelper getInstance(Context context) {

		if (fmOpenHelper == null) {
			fmOpenHelper = new FM_SQLiteOpenHelper(context);
		}
		return fmOpenHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db == null) {
			db = fmOpenHelper.getWritableDatabase();
		}
		// SQLite does not enforce the lengths in varchar(n) or vargraphic(n), and it gives the
		// vargraphic declared type NUMERIC affinity, so values in those columns that look like
		// numbers may be stored as numbers. This statement includes every column that onUpgrade
		// adds.
		db.execSQL("create table if not exists "
				+ TABLE_NAME
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ articleId_db
				+ " text,"
				+ title_db
				+ " vargraphic(30),"
				+article_format+" vargraphic(10),"
				+ article_url + " varchar(50),"
				+ author_db + " vargraphic(10),"
				+ source_db + " varchar(50)," + articleType_db
				+ " vargraphic(5)," + articleSummary_db
				+ " vargraphic(200)," + text_db + " vargraphic(1000)," + picType_db
				+ " vargraphic(10)," + picPath_db + " varchar(50)," + likeNum_db
				+ " varchar(10)," + discussNum_db + " varchar(10),"
				+ editTime_db + " varchar(15)," + pushTime_db
				+ " varchar(15)," + timeStamp_db + " varchar(20),"
				+ uploadType_db + " vargraphic(10)," + isUserWrite
				+ " vargraphic(10)," + author_grade + " vargraphic(10),"
				+ author_location + " vargraphic(10)," + authorID + " vargraphic(10),"+exactTime_db
				+" vargraphic(20),"+category_url+" varchar(50) ,"
						+topic_type +" varchar(50),"	
				+authorPicPath_db+" varchar(50))");
		// The like table is created together with the favourites table on a fresh install.
		db.execSQL("create table if not exists "+TABLE_NAME_PRAISE+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+articleID_praise +" text,"+articleID_praise_num+" varchar(10))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each block is checked on its own, so an old database passes through every block from its
		// version onward: a version-1 database runs all four blocks, and a version-3 database runs
		// only the last two.
		if (oldVersion < 2) {
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+exactTime_db+" vargraphic(20)");
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+authorPicPath_db+" vargraphic(50)");
		}
		if (oldVersion <= 2) {
			// 加入用户自己写的文章
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+isUserWrite+" vargraphic(10)");
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+author_grade+" vargraphic(10)");
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+author_location+" vargraphic(10)");
			
			// This gives databases upgraded from version 2 or below the like table that onCreate
			// builds on fresh installs.
			db.execSQL("create table if not exists "+TABLE_NAME_PRAISE+" (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+articleID_praise +" text,"+articleID_praise_num+" varchar(10))");
		}
		if (oldVersion <= 3) {
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+article_format+" vargraphic(10)");
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+article_url+" varchar(50)");
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+category_url+" varchar(50)");
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+topic_type+" varchar(50)");
		}
		if (oldVersion <= 4) {
			db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+authorID+" vargraphic(10)");
		}
	}

	// 插入数据，收藏的所有信息
	public void inSert(String TABLE_NAME, ContentValues cv) {
		SQLiteDatabase db = fmOpenHelper.getWritableDatabase();
		db.insert(FM_SQLiteOpenHelper.TABLE_NAME, null, cv);
		db.close();

	}
	// 插入数据，用户赞的文章
		public void inSert_praise(String TABLE_NAME, ContentValues cv) {
			SQLiteDatabase db = fmOpenHelper.getWritableDatabase();
			db.insert(TABLE_NAME_PRAISE, null, cv);
			db.close();
		}

	// 创建收藏表
	public void allTitle(SQLiteDatabase db) {
		// Only _id and articleId are declared here, but onCreate has already created the full
		// table whenever a database was obtained through this helper, so the statement does
		// nothing.
		db.execSQL("create table if not exists "
				+ TABLE_NAME
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ articleId_db
				+ " text)");
	}
	// 查询所有数据
	public Cursor select() {
		// Returns every favourite row; the caller closes the cursor.
		SQLiteDatabase db = fmOpenHelper.getWritableDatabase();
		return db.query(TABLE_NAME, null, null, null, null, null, null);
	}

	// 查询数据,确定有没有收藏过
	public Cursor select(String articleId,String isWrite) {
		SQLiteDatabase db = fmOpenHelper.getReadableDatabase();
		String sql = "select * from " + TABLE_NAME + " where " +articleId_db+ "=? and "
				+ isUserWrite + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { articleId,isWrite });
		// The count is discarded; calling getCount makes the cursor run its query before it is
		// returned.
		cursor.getCount();
		return cursor;
	}

	// 查询数据,确定有没有收藏过
	public Cursor select_upgrade(String articleId) {
		SQLiteDatabase db = fmOpenHelper.getReadableDatabase();
		// Unlike select(String, String) it ignores isUserWrite, so it also finds rows where that
		// column is NULL, such as rows saved before an upgrade added the column, which never match
		// isUserWrite = ?.
		String sql = "select * from " + TABLE_NAME + " where " +articleId_db+ "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { articleId});
		cursor.getCount();
		return cursor;
	}
	// 查询数据,查询当前article有多少 赞
	public Cursor select_praise(String articleIdPraise) {
		SQLiteDatabase db = fmOpenHelper.getReadableDatabase();
		String sql = "select * from " + TABLE_NAME_PRAISE + " where " +articleID_praise+ "=? ";
		// Returns every like row for that article id; the caller reads the count from the cursor
		// and closes it.
		return db.rawQuery(sql, new String[] { articleIdPraise});
	}

	// 删除单个数据
	public void delete(String articleId) {
		SQLiteDatabase db = fmOpenHelper.getWritableDatabase();
		// Removes every favourite row with this id, whatever its isUserWrite value.
		String whereClause = articleId_db+" = ?";
		String[] whereValue = { articleId };
		db.delete(TABLE_NAME, whereClause, whereValue);

	}
	
	// 删除单个数据
		public void delete_praise(String articleIdPraise) {
			SQLiteDatabase db = fmOpenHelper.getWritableDatabase();
			// Removes every like row for the given article id.
			String whereClause = articleID_praise +" = ?";
			String[] whereValue = { articleIdPraise };
			db.delete(TABLE_NAME_PRAISE, whereClause, whereValue);

		}

	// 更新表数据
	public void update(String table, ContentValues cv_updata,
			String whereClause, String[] whereArgs) {
		SQLiteDatabase db = fmOpenHelper.getWritableDatabase();
		// The table argument is ignored; the update always applies to my_favourite.
		db.update(TABLE_NAME, cv_updata, whereClause, whereArgs);
	}
	// 更新表数据
		public void update_praise(String table, ContentValues cv_updata,
				String whereClause, String[] whereArgs) {
			SQLiteDatabase db = fmOpenHelper.getWritableDatabase();
			// The table argument is ignored; the update always applies to my_praise.
			db.update(TABLE_NAME_PRAISE, cv_updata, whereClause, whereArgs);
		}

	// 关闭数据库
	public void closeDB() {
		// getWritableDatabase reopens the database if it is closed, and then it is closed.
		SQLiteDatabase db = fmOpenHelper.getWritableDatabase();
		db.close();
	}
}
