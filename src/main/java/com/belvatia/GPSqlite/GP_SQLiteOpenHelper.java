/*
 * Keeps the wrong-question notebook in one SQLite table, wrong_subject_db in gp_info.db, through
 * one shared helper instance. getInstance must run before any other method. Every query, insert,
 * update and delete reaches the database through the static gpOpenHelper rather than through this,
 * and so does onCreate when it is given no database. Reads return open cursors filtered by the
 * static GPUtils.childId. The deletes and the lookups by titleId or picture path match rows of
 * every child. onUpgrade rebuilds the table through a backup copy, so rows and their _id values
 * carry over on any version change.
 */
package com.belvatia.GPSqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belvatia.GPUtils.GPUtils;

public class GP_SQLiteOpenHelper extends SQLiteOpenHelper{
	public static Context context;

	/**
	 * Set lazily by getInstance and used by every instance method below, so a helper built only
	 * through the constructor still depends on this field being set.
	 */
	public static GP_SQLiteOpenHelper gpOpenHelper;

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on an existing file, and onUpgrade
	 * rebuilds the whole table whatever the old number was.
	 */
	public static int VERSION = 5;
	public static String DATABASE_NAME = "gp_info.db";
	public static String TABLE_NAME = "wrong_subject_db";
	
	/************************ 所有错题字段 ****************************/
	public static String titleId = "titleId";							//题目的ID标识
	public static String subject = "subject";							//学科
	public static String keyPoint = "keyPoint";							//错题知识点
	public static String picture_url = "picture_url";					//题目对应的图片
	public static String time_stamp = "time_stamp";						//对应的时间
	public static String incorrect_type = "incorrect_type";				//错题类型
	public static String content_type = "content_type";					//题目的分类
	public static String result_type = "result_type";					//答案是否正确标识
	public static String grade = "grade";								//所属年级
	public static String location = "location";							//位置
	public static String title_from_type = "title_from_type";			//题目来源
	public static String incorrectCount = "incorrectCount";				//此问题被答错的次数
	public static String correctCount = "correctCount";					//此问题被答对的次数
	/************************ 题目数据字段 ****************************/
	public static String title_type = "title_type";						//出题类型
	public static String subtype = "subtype";                           //子题标识
	public static String title_stem = "title_stem";						//题目题干
	public static String title_a_option = "title_a_option";				//A
	public static String title_b_option = "title_b_option";				//B
	public static String title_c_option = "title_c_option";				//C
	public static String title_d_option = "title_d_option";				//D
	public static String title_analysis = "title_analysis";				//题目解析
	public static String title_result = "title_result";					//正确答案
	/***************** 作答时初始化的数据 *******************************/
	public static String wrongOption = "wrongOption";					//错误选项
	public static String addMonth = "add_month";						//加入的月份
	/***************** 错题本内自己编写的字段 *******************************/
	public static String wrong_memo = "wrong_memo";  					//用户输入的错误提点
	
	public static String isUpLoad = "isUpLoad";						//上传标识
	public static String childid = "childid";//孩子id

	public GP_SQLiteOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}
	/**
	 * The first call's context is kept; later calls return the same helper and ignore their
	 * argument.
	 */
	public static GP_SQLiteOpenHelper getInstance(Context context){
		if (gpOpenHelper == null) {
			gpOpenHelper = new GP_SQLiteOpenHelper(context);
		}
		return gpOpenHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper passes the open database here, so the null branch applies only to a
		// direct call, and it needs getInstance to have run first.
		if (db == null) {
			db = gpOpenHelper.getWritableDatabase();
		}
			// SQLite ignores the lengths in parentheses. vargraphic holds none of SQLite's type
			// keywords, so those columns get NUMERIC affinity: a text such as "12" is stored as
			// the integer 12, while text and varchar columns keep text. Column order here differs
			// from the table onUpgrade builds (subtype follows title_result). The copy statements
			// name their source columns, so only the target order matters to them.
			db.execSQL("create table if not exists " + TABLE_NAME + 
					 "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					titleId + " text," +
					subject + " text(20)," +
					keyPoint + " vargraphic(100)," +
					incorrect_type + " vargraphic(100)," +
					content_type + " vargraphic(100)," +
					result_type +" vargraphic(100)," +
					grade + " vargraphic(50)," +
					location + " vargraphic(50)," +
					title_from_type + " vargraphic(100)," +
					correctCount + " integer," +
					incorrectCount+ " integer," +
					title_type + " vargraphic(100)," +
					title_stem + " vargraphic(2000)," +
					title_a_option + " vargraphic(1000)," +
					title_b_option + " vargraphic(1000)," +
					title_c_option + " vargraphic(1000)," +
					title_d_option + " vargraphic(1000)," +
					title_result + " vargraphic(2000)," +
					subtype+" integer,"+
					title_analysis + " varchar(2000)," +
					picture_url + " varchar(100)," +
					wrongOption + " text," +
					wrong_memo +"  vargraphic(2000)," +
					time_stamp + " varchar(20)," +
					isUpLoad + " vargraphic(10)," +
					childid + " varchar(50)"+
					")");
	}
	/**
	 * Creates a table with only _id and titleId when none exists yet; if the full table is already
	 * there, the statement does nothing.
	 */
	public void allTitle(SQLiteDatabase db){
		if (db == null) {
			db = gpOpenHelper.getWritableDatabase();
		}
			db.execSQL("create table if not exists " + TABLE_NAME + 
					 "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					titleId + " text)" );
	}

	/**
	 * SQLiteOpenHelper runs onUpgrade inside one transaction, so a failure at any step rolls back
	 * the whole rebuild and leaves the stored version unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Adds subtype and childid to the old table first, so the copy below finds both columns
		// even when the old version lacked them; where they already exist the failing ALTERs are
		// ignored.
		fixVersionThreeAndFourAddColumn(db);
		// 备份
		db.execSQL("create table if not exists " + TABLE_NAME + "_backup" + 
				 "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				titleId + " text," +
				subject + " text(20)," +
				keyPoint + " vargraphic(100)," +
				incorrect_type + " vargraphic(100)," +
				content_type + " vargraphic(100)," +
				result_type +" vargraphic(100)," +
				grade + " vargraphic(50)," +
				location + " vargraphic(50)," +
				title_from_type + " vargraphic(100)," +
				correctCount + " integer," +
				incorrectCount+ " integer," +
				title_type + " vargraphic(100)," +
				title_stem + " vargraphic(2000)," +
				title_a_option + " vargraphic(1000)," +
				title_b_option + " vargraphic(1000)," +
				title_c_option + " vargraphic(1000)," +
				title_d_option + " vargraphic(1000)," +
				title_result + " vargraphic(2000)," +
				title_analysis + " varchar(2000)," +
				picture_url + " varchar(100)," +
				wrongOption + " text," +
				wrong_memo +"  vargraphic(2000)," +
				time_stamp + " varchar(20)," +
				isUpLoad + " vargraphic(10)," +
				subtype + " integer," +
				childid + " varchar(50))"
				);
		// INSERT ... SELECT maps columns by position. The backup table declares exactly these 27
		// columns in this order, _id included so row ids survive. If the old table lacks any
		// listed column, this statement throws.
		db.execSQL("INSERT INTO " + TABLE_NAME+"_backup" + 
				" SELECT " +
				"_id,"+
				titleId + "," +
				subject + "," +
				keyPoint + "," +
				incorrect_type + "," +
				content_type + "," +
				result_type +"," +
				grade + "," +
				location + "," +
				title_from_type + "," +
				correctCount + "," +
				incorrectCount+ "," +
				title_type + "," +
				title_stem + "," +
				title_a_option + "," +
				title_b_option + "," +
				title_c_option + "," +
				title_d_option + "," +
				title_result + "," +
				title_analysis + "," +
				picture_url + "," +
				wrongOption + "," +
				wrong_memo +"," +
				time_stamp + "," +
				isUpLoad + 
				"," + subtype + "," + childid + " FROM " + TABLE_NAME
				);
		// The original is dropped only after its rows are in the backup; the create that follows
		// has 25 columns, without subtype and childid.
		db.execSQL("DROP TABLE " + TABLE_NAME);
		// 新建
		db.execSQL("create table if not exists " + TABLE_NAME + 
				 "(_id INTEGER PRIMARY KEY AUTOINCREMENT," +
				titleId + " text," +
				subject + " text(20)," +
				keyPoint + " vargraphic(100)," +
				incorrect_type + " vargraphic(100)," +
				content_type + " vargraphic(100)," +
				result_type +" vargraphic(100)," +
				grade + " vargraphic(50)," +
				location + " vargraphic(50)," +
				title_from_type + " vargraphic(100)," +
				correctCount + " integer," +
				incorrectCount+ " integer," +
				title_type + " vargraphic(100)," +
				title_stem + " vargraphic(2000)," +
				title_a_option + " vargraphic(1000)," +
				title_b_option + " vargraphic(1000)," +
				title_c_option + " vargraphic(1000)," +
				title_d_option + " vargraphic(1000)," +
				title_result + " vargraphic(2000)," +
				title_analysis + " varchar(2000)," +
				picture_url + " varchar(100)," +
				wrongOption + " text," +
				wrong_memo +"  vargraphic(2000)," +
				time_stamp + " varchar(20)," +
				isUpLoad + " vargraphic(10))"
				);
		
		// Both ALTERs succeed here because the new table lacks the two columns. This call must
		// stay between the create and the copy back, or the 27-column copy would not fit.
		fixVersionThreeAndFourAddColumn(db);
		// Copies the rows back by position. The rebuilt table, with subtype and childid added
		// above, has the same 27 columns in the same order as the backup.
		db.execSQL("INSERT INTO " + TABLE_NAME+ 
				" SELECT " +
				"_id,"+
				titleId + "," +
				subject + "," +
				keyPoint + "," +
				incorrect_type + "," +
				content_type + "," +
				result_type +"," +
				grade + "," +
				location + "," +
				title_from_type + "," +
				correctCount + "," +
				incorrectCount+ "," +
				title_type + "," +
				title_stem + "," +
				title_a_option + "," +
				title_b_option + "," +
				title_c_option + "," +
				title_d_option + "," +
				title_result + "," +
				title_analysis + "," +
				picture_url + "," +
				wrongOption + "," +
				wrong_memo +"," +
				time_stamp + "," +
				isUpLoad + 
				"," + subtype + "," + childid + " FROM " + TABLE_NAME+"_backup"
				);
		// The rebuilt table now holds the old rows with their original _id values. Because those
		// ids were inserted explicitly, AUTOINCREMENT continues above the largest copied _id.
		db.execSQL("DROP TABLE "+TABLE_NAME +"_backup");
	}
	/**************************对于版本3/4新添加字段,单独处理****************************/
	private void fixVersionThreeAndFourAddColumn(SQLiteDatabase db) {
		// Each ALTER sits in its own try, so an existing subtype column does not stop childid from
		// being added. SQLite rejects a duplicate column and that error is swallowed; rows that
		// were already present get null in a new column.
		try {
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + subtype+" integer");
		} catch (Throwable e) {
		}
		
		try {
			db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + childid + " varchar(50)");
		} catch (Throwable e) {
		}
	}
	
	//插入数据
	public void inSert(String TABLE_NAME,ContentValues cv){
		SQLiteDatabase db = gpOpenHelper.getWritableDatabase();
		// The TABLE_NAME parameter shadows the static field and is never read; the class-name
		// qualifier makes every insert go to wrong_subject_db. The row id (or -1 on failure)
		// returned by insert is discarded.
		db.insert(GP_SQLiteOpenHelper.TABLE_NAME, null, cv);
		// Closes the shared connection after every insert; the next getWritableDatabase or
		// getReadableDatabase call opens it again.
		db.close();
	}
	//全部数据
	public Cursor select(){
		Cursor cursor = null;
		SQLiteDatabase db = gpOpenHelper.getReadableDatabase();
		// The caller owns the cursor and must close it. Rows whose childid is null never match,
		// because = against null is never true.
		cursor = db.rawQuery("select * from "+TABLE_NAME+" where childid=? ", new String[]{GPUtils.childId});
		return cursor;
	}
	//通过时间
	public Cursor select(String time){
		Cursor cursor = null;
		SQLiteDatabase db = gpOpenHelper.getReadableDatabase();
		// Matches time_stamp exactly, unlike the '%time%' substring filters in the three-argument
		// select.
		cursor = db.rawQuery("select * from "+TABLE_NAME+" where time_stamp=? and childid=?", new String[]{time,GPUtils.childId});
		return cursor;
	}
	//通过titleID查找题目
	public Cursor selectTitleTD(String titleId){
		Cursor cursor = null;
		SQLiteDatabase db = gpOpenHelper.getWritableDatabase();
		// Without wildcards, LIKE acts as an equality test that ignores ASCII case, but any % or _
		// inside titleId still acts as a wildcard. There is no childid filter, so rows of every
		// child come back.
		cursor = db.rawQuery("select * from "+TABLE_NAME+" where "+GP_SQLiteOpenHelper.titleId+" like ?",
				new String[]{titleId});
		return cursor;
	}
	//查找包含传递路径的图片的题目
	public Cursor selectImgFile(String imgFile){
		Cursor cursor = null;
		SQLiteDatabase db = gpOpenHelper.getWritableDatabase();
		// Same LIKE rule as selectTitleTD, so a substring search needs the caller to add % to
		// imgFile; there is no childid filter here either.
		cursor = db.rawQuery("select * from "+TABLE_NAME+" where "+GP_SQLiteOpenHelper.picture_url+" like ?",
				new String[]{imgFile});
		return cursor;
	}
	//通过错题分类查询
	public Cursor select(String point,String time,String type){
		// Picks one of twelve queries from three filters, each switched off by the literal "全部".
		// point matches subject exactly when it is "语文" or "数学", and otherwise matches keyPoint as
		// a substring. time matches time_stamp as a substring and type matches incorrect_type
		// exactly; the childid filter is always applied. Example: point "分数", time and type "全部"
		// gives keyPoint LIKE '%分数%' and childid=?.
		Cursor cursor = null;
		SQLiteDatabase db = gpOpenHelper.getReadableDatabase();
		if ("全部".equals(point)) {
			if ("全部".equals(time)) {
				if ("全部".equals(type)) {
					//所有的数据
					cursor = db.query(TABLE_NAME, null, "childid=?", new String[]{GPUtils.childId}, null, null, null);
				}else {
					//只按错误类型分类查询
					cursor = db.rawQuery("select * from "+TABLE_NAME+" where "+incorrect_type+"=? and childid=?", new String[]{type,GPUtils.childId});
				}
			}else {
				// time is wrapped as %time%, so for example "05" matches any time_stamp that
				// contains 05 anywhere.
				if ("全部".equals(type)) {
					//按时间分类查询
					cursor = db.rawQuery("select * from "+TABLE_NAME+" where "+time_stamp+" like ? and childid=?", new String[]{"%"+time+"%",GPUtils.childId});
				}else {
					//按时间和错题类型查询
					cursor = db.rawQuery("select * from "+TABLE_NAME+" where "+time_stamp+" like ? and "+incorrect_type+"=? and childid=?", new String[]{"%"+time+"%",type,GPUtils.childId});
				}
			}
		}else {
			// Only these two names are tested against the subject column. Any other value is
			// treated as a knowledge point, including null, which the concatenation turns into the
			// pattern "%null%".
			if ("语文".equals(point)||"数学".equals(point)) {
				if ("全部".equals(time)) {
					if ("全部".equals(type)) {
						//按科目点查询
						cursor = db.rawQuery("select * from "+TABLE_NAME+" where "+subject+"=? and childid=?", new String[]{point,GPUtils.childId});
					}else {
						//按科目和错误类型查询
						cursor = db.rawQuery("select * from "+TABLE_NAME+" where "+subject+"=? and "+incorrect_type+"=? and childid=?", new String[]{point,type,GPUtils.childId});
					}
				}else {
					if ("全部".equals(type)) {
						//按科目和按时间查询
						cursor = db.rawQuery("select * from "+TABLE_NAME+" where "+subject+"=? and "+time_stamp+" like ? and childid=?", new String[]{point,"%"+time+"%",GPUtils.childId});
					}else {
						//按科目、时间、类型查询
						cursor = db.rawQuery("select * from "+TABLE_NAME+" where "+subject+"=? and "+time_stamp+" like ? and "+incorrect_type+"=? and childid=?", new String[]{point,"%"+time+"%",type,GPUtils.childId});
					}
				}
			}else {
				if ("全部".equals(time)) {
					if ("全部".equals(type)) {
						//按知识点点查询
						cursor = db.rawQuery("select * from "+TABLE_NAME+" where "+keyPoint+" like ? and childid=?", new String[]{"%"+point+"%",GPUtils.childId});
					}else {
						//按知识点和错误类型查询
						cursor = db.rawQuery("select * from "+TABLE_NAME+" where "+keyPoint+" like ?  and "+incorrect_type+"=? and childid=?", new String[]{"%"+point+"%",type,GPUtils.childId});
					}
				}else {
					if ("全部".equals(type)) {
						//按知识点和按时间查询
						cursor = db.rawQuery("select * from "+TABLE_NAME+" where "+keyPoint+" like ? and "+time_stamp+" like ? and childid=?", new String[]{"%"+point+"%","%"+time+"%",GPUtils.childId});
					}else {
						//按知识点和按时间、错误类型查询
						cursor = db.rawQuery("select * from "+TABLE_NAME+" where  "+keyPoint+" like ? and  "+time_stamp+" like ? and "+incorrect_type+"=? and childid=?", new String[]{"%"+point+"%","%"+time+"%",type,GPUtils.childId});
					}
				}
			}
		}
		return cursor;
	}
	
	//通过id删除数据
	public void delete(int id){
		// Deletes by the _id primary key without checking childid; no row is touched when the id
		// does not exist.
		SQLiteDatabase db = gpOpenHelper.getWritableDatabase();
		String where = "_id = ?";
		String []whereValue={Integer.toString(id)};
		db.delete(TABLE_NAME, where, whereValue);
		
	}
	//通过时间删除数据
	public void delete(String time){
		// Removes every row whose time_stamp equals time exactly, across all children.
		SQLiteDatabase db = gpOpenHelper.getWritableDatabase();
		String where = "time_stamp = ?";
		String []whereValue={time};
		db.delete(TABLE_NAME, where, whereValue);
	}
	//通过题目ID和时间一起删除
	public void delete(String titleid,String time){
		// Both values must match exactly, and titleId is compared with case here, unlike the LIKE
		// lookup in selectTitleTD.
		SQLiteDatabase db=gpOpenHelper.getWritableDatabase();
		String where="titleId=? and time_stamp=?";
		String [] whereValue={titleid,time};
		db.delete(TABLE_NAME, where, whereValue);
	}
	//更新数据
	public void update(String table,ContentValues cv_updata,String whereClause,String []whereArgs){
		SQLiteDatabase db = gpOpenHelper.getWritableDatabase();
		// The table argument is ignored: TABLE_NAME is the static field here, so updates always go
		// to wrong_subject_db. whereClause and its ? arguments are passed through as given, and a
		// null clause updates every row.
		db.update(TABLE_NAME, cv_updata, whereClause, whereArgs);
	}
	//关闭数据库
	public void closeDB(){
		// getWritableDatabase opens the connection if it is closed, and it is then closed right
		// away.
		SQLiteDatabase db = gpOpenHelper.getWritableDatabase();
		db.close();
	}

}
