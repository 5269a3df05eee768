/*
 * Stores per-child practice records in hjz.db across four tables: attempted question ids
 * (allsubjects), knowledge-point counts (all_KP_db), wrong-question entries (all_WS_db) and
 * answered-question details (title_local). Every method reaches the database through the static
 * hjzOpenHelper, so getInstance must run first. Most writes wrap a single statement in a
 * transaction and then close the connection, which the next call reopens. Reads return open
 * cursors filtered by GPUtils.childId; several knowledge-point reads and the wrong-question read
 * also filter by GPUtils.grade.
 */
package com.belvatia.GPSqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvatia.GPUtils.GPUtils;

public class HJZ_SQLiteOpenHelper extends SQLiteOpenHelper{
	public static Context context;
	
	public static HJZ_SQLiteOpenHelper hjzOpenHelper;

	/**
	 * onUpgrade handles only old versions 1 and 2. Any other old version falls to default and
	 * changes nothing, so raising this needs a new case there.
	 */
	public static int VERSION = 3;
	public static String DATABASE_NAME = "hjz.db";
	public static String TABLE_NAME = "allsubjects";				//已经做过的题
	public static String TABLE_NAME_KP = "all_KP_db";				//知识点表(错题本中的知识点)
	public static String TABLE_NAME_WS = "all_WS_db";				//错题表(错题本中的错题)
	public static String TABLE_NAME_TITLE = "title_local";		//已做过的题表
	//资源字段
	public static String ID = "titleid";						//资源ID
	public static String keyPoint = "key_point";						//知识点
	public static String grade = "grade";							//年级
	public static String subject = "subject";						//学科
	public static String kpCount = "kp_count";						//知识点出现次数
	public static String titleId = "titleId";                                                 
	public static String time_stamp = "time_stamp";  
	/***************** 已做题目 *******************************/
	public static String titleDate = "titleDate";    //已完成题目时间
	public static String timeStamp = "timeStamp";    //题目时间
	public static String titleType = "titleType";    //题目类型
	public static String resultType = "resultType";    //结果

	
	public static String  wrongOption = "wrongOption";   //答错选项
	public static String childid = "childid";//孩子id
	
	/***************** 已做题目 *******************************/
	private String CREATE_TABLETITLE="create table if not exists "+TABLE_NAME_TITLE+
			  "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
			  titleDate+" varchar(50),"+
			  titleId+" varchar(50),"+
			  time_stamp+" varchar(50),"+ 
			  titleType+" varchar(50)," +
			  resultType+" varchar(50),"+
			  wrongOption+" varchar(50),"+
			  childid+" varchar(50))";
	
	public HJZ_SQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}
	/**
	 * The first call's context is kept; later calls return the same helper and ignore their
	 * argument.
	 */
	public static HJZ_SQLiteOpenHelper getInstance(Context context){
		if (hjzOpenHelper== null) {
			hjzOpenHelper = new HJZ_SQLiteOpenHelper(context);
		}
		return hjzOpenHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db == null) {
			db = hjzOpenHelper.getWritableDatabase();
		}
			// titleid is the integer primary key, so it doubles as the rowid. A second insert with
			// the same titleid fails, even for another child, and db.insert returns -1 instead of
			// throwing.
			db.execSQL("create table if not exists " + TABLE_NAME +
					" (" +
					ID + " integer primary key unique," +
					childid+" varchar(50)"+
					")");
			// The three tables are created independently. onCreate_KP swallows SQLiteException, so
			// a failure there does not stop the wrong-question and answer tables from being
			// created.
			onCreate_KP(db);
			onCreate_WS(db);
			//新增作答表
			db.execSQL(CREATE_TABLETITLE);
	}
	public void onCreate_KP(SQLiteDatabase db){
		try {
			if (db == null) {
				db = hjzOpenHelper.getWritableDatabase();
			}
			// kp_count is declared varchar, so counts are stored as text and compare as text: "10"
			// sorts before "9".
			db.execSQL("create table if not exists " + TABLE_NAME_KP +
					"(" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					grade +" vargraphic(50)," +
					subject + " vargraphic(50)," +
					keyPoint +" vargraphic(100)," +
					kpCount + " varchar(20)," +
					childid+" varchar(50)"+
					")"
					);
		} catch (SQLiteException e) {
		}
	}
	public void onCreate_WS(SQLiteDatabase db){
		if (db == null) {
			db = hjzOpenHelper.getWritableDatabase();
		}
		// all_WS_db has no key on titleId, so the same question can be stored several times.
		db.execSQL("create table if not exists " + TABLE_NAME_WS + 
				"(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				grade +" vargraphic(50)," +
				subject + " vargraphic(50)," +
				titleId +" text," +
				time_stamp + " varchar(20)," +
				keyPoint + " vargraphic(100)," +
				childid+" varchar(50)"+
				")"
				);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (db == null) {
			db = hjzOpenHelper.getWritableDatabase();
		}
		// case 1 has no break, so an upgrade from version 1 creates title_local and then runs the
		// version 2 steps as well.
		switch (oldVersion) {
		case 1:
			db.execSQL(CREATE_TABLETITLE);
		case 2:
			// Rows that were already present get null in childid, so they match none of the
			// childid=? queries until they are updated.
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + childid+ " varchar(50)");
			db.execSQL("ALTER TABLE " + TABLE_NAME_KP + " ADD COLUMN " + childid + " varchar(50)");
			db.execSQL("ALTER TABLE " + TABLE_NAME_WS + " ADD COLUMN " +  childid  + " varchar(50)");
			// 从版本1升级时作答表刚新建,已含childid
			try {
				db.execSQL("ALTER TABLE " + TABLE_NAME_TITLE + " ADD COLUMN " +  childid+" varchar(50)");
			} catch (SQLiteException e) {
			}
			break;
		default:
			break;
		}
	}

	//插入数据
	public void inSert(String TABLE_NAME,ContentValues cv){
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		db.beginTransaction();
		// The TABLE_NAME parameter shadows the static field and is never read; the qualifier
		// targets allsubjects. A duplicate titleid makes insert return -1, and the empty
		// transaction still commits.
		db.insert(HJZ_SQLiteOpenHelper.TABLE_NAME, null, cv);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	//插入知识点数据
	public void inSert_KP(String TABLE_NAME,ContentValues cv){
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		db.beginTransaction();
		// The table argument is ignored here too; TABLE_NAME_KP is not shadowed, so no qualifier
		// is needed.
		db.insert(TABLE_NAME_KP, null, cv);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	//插入错题数据
	public void inSert_WS(String TABLE_NAME,ContentValues cv){
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		db.beginTransaction();
		db.insert(TABLE_NAME_WS, null, cv);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	//插入已做过的题数据
	public void insert_title(String TABLE_NAME,ContentValues cv){
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		db.beginTransaction();
		db.insert(TABLE_NAME_TITLE, null, cv);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	//查询资源的ID
	public Cursor select(String titleID){
		Cursor cursor = null;
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		// titleid is an integer column, so LIKE compares its text form: "12" matches only id 12,
		// while "1%" would match 1, 10, 123 and so on.
		cursor = db.rawQuery("select * from "+TABLE_NAME+" where titleid like ? and childid=?", new String[]{titleID,GPUtils.childId});
		return cursor;
	}
	//查询所有的资源
	public Cursor select(){
		Cursor cursor = null;
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		cursor = db.rawQuery("select * from "+TABLE_NAME+" where childid=?", new String[]{GPUtils.childId});
		return cursor;
	}
	//查询作答的信息
	public Cursor selectQuizEverDone(){
		Cursor cursor = null;
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		cursor = db.rawQuery("select * from "+TABLE_NAME_TITLE+" where childid=? ", new String[]{GPUtils.childId});
		return cursor;
	}
	//查询错题记录
	public Cursor selectWrongQuiz(){
		Cursor cursor = null;
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		cursor = db.rawQuery("select * from "+TABLE_NAME_WS+" where childid=? ", new String[]{GPUtils.childId});
		return cursor;
	}
	//     知识点资源
	//通过知识点、年级和科目查询知识点资源
	public Cursor select_KP(String kp_item,String grade,String subject){
		Cursor cursor = null;
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		// LIKE without added wildcards means equality that ignores ASCII case, unless the
		// arguments carry % or _.
		cursor = db.rawQuery("select * from "+TABLE_NAME_KP+" where key_point like ? and grade like ? and subject like ? and childid=?", 
				new String[]{kp_item,grade,subject,GPUtils.childId});
		return cursor;
	}
	//只通过科目
	public Cursor select_KP(String subject){
		Cursor cursor = null;
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		// Depends on GPUtils.grade being set; a grade that does not match returns an empty cursor.
		cursor = db.rawQuery("select * from "+TABLE_NAME_KP+" where grade like ? and subject like ? and childid=?", 
				new String[]{GPUtils.grade,subject,GPUtils.childId});
		return cursor;
	}
	//获取当前年级所有的知识点
	public Cursor select_KP(){
		Cursor cursor = null;
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		cursor = db.rawQuery("select * from "+TABLE_NAME_KP+" where grade like ? and childid=?",new String[]{GPUtils.grade,GPUtils.childId});
		return cursor;
	}
	
	//     错题表资源
	//通过科目查询当前年级的错题
	public Cursor select_WS(String ws_item){
		Cursor cursor = null;
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		cursor = db.rawQuery("select * from "+TABLE_NAME_WS+" where subject like ? and grade like ? and childid=?", 
				new String[]{ws_item,GPUtils.grade,GPUtils.childId});
		return cursor;
	}
	//通过题目ID和日期查找做过的题目数据
	public Cursor select_title(String atitleID,String aTitleDate){
		Cursor cursor = null;
		// Returns null instead of a cursor when either argument is null, so callers must check
		// before reading it.
		if (atitleID!=null&&aTitleDate!=null) {
			SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
			cursor = db.rawQuery("select * from "+TABLE_NAME_TITLE+" where titleId like ? and titleDate like ? and childid=?", 
					new String[]{atitleID,aTitleDate,GPUtils.childId});
		}
		return cursor;
	}
	//删除数据,通过ID删除数据
	public void delete(int id){
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		// Deletes from allsubjects by titleid, not by _id, whichever child owns the row.
		String where = ID + " = ?";
		String []whereValue={Integer.toString(id)};
		db.delete(TABLE_NAME, where, whereValue);
	}
	//按知识点名称删除相应的数据,同时按年级删除
	public void delete_KP(String kp_item,String grade){
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		db.beginTransaction();
		// The only delete that also filters on childid; the delete_WS variants remove matching
		// rows of every child.
		db.delete(TABLE_NAME_KP, "key_point = ? and grade = ? and childid = ?", new String[]{kp_item,grade, GPUtils.childId});
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	//通过id在错题表中删除数据
	public void delete_WS(int id){
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		db.beginTransaction();
		String where = "_id = ?";
		String []whereValue={Integer.toString(id)};
		db.delete(TABLE_NAME_WS, where, whereValue);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	//通过错题时间在错题表中删除数据
	public void delete_WS(String time){
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		db.beginTransaction();
		String where = "time_stamp = ?";
		String []whereValue={time};
		db.delete(TABLE_NAME_WS, where, whereValue);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	//按知识点名称和时间删除相应的错题数据
	public void delete_WS(String kPoint,String time){
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		db.beginTransaction();
		// key_point is the knowledge-point column of all_WS_db; both values must match exactly.
		String where = "key_point=? and time_stamp=?";
		String []whereValue = {kPoint,time};
		db.delete(TABLE_NAME_WS, where, whereValue);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	//更新数据资源的信息
	public void update(String table,ContentValues cv_updata,String whereClause,String []whereArgs){
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		// The table argument is ignored and allsubjects is updated, with no transaction and no
		// close, unlike the other update methods.
		db.update(TABLE_NAME, cv_updata, whereClause, whereArgs);
	}
	
	//更新知识点的信息
	public void update_KP(String table,ContentValues cv_updata,String whereClause,String []whereArgs){
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		db.beginTransaction();
		db.update(TABLE_NAME_KP, cv_updata, whereClause, whereArgs);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	//更新错题表中的信息
	public void update_WS(String table,ContentValues cv_updata,String whereClause,String []whereArgs){
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		db.beginTransaction();
		db.update(TABLE_NAME_WS, cv_updata, whereClause, whereArgs);
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}
	
	//更新作答过的题目信息
	public void update_Title(String table,ContentValues cv_updata,String whereClause,String []whereArgs){
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		db.beginTransaction();
		db.update(TABLE_NAME_TITLE, cv_updata, whereClause, whereArgs);
		db.setTransactionSuccessful();
		db.endTransaction();
		if (db!=null) {
			db.close();
		}
	}
	
	//关闭数据库
	public void closeDB(){
		// getWritableDatabase opens the connection if it is closed, and it is then closed right
		// away.
		SQLiteDatabase db = hjzOpenHelper.getWritableDatabase();
		db.close();
	}
}
