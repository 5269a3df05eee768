/*
 * Runs on a background thread to keep a local wrong-question table in step with answer results.
 * One constructor takes a list of TitleFields and the other takes a single one. run checks each
 * title against the table with GP_SQLiteOpenHelper.selectTitleTD. It deletes a stored title once
 * its result is "done" and inserts an unstored title whose result is "wrong". All handles are
 * closed when run ends, so each instance serves a single run.
 */
package com.belvatia.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvatia.GPSqlite.GP_SQLiteOpenHelper;
import com.belvatia.GPUtils.GPUtils;
import com.belvatia.VolleyResponseModel.TitleResponseModel;

import java.util.LinkedList;

/**
 * 在后台线程中把题目结果同步到本地错题数据库
 */
public class GPSqliteThreadHelper implements Runnable {

    /**
     * run handles only INSERT; DELETE, QUERY and UPDATE reach the default branch and do nothing.
     */
    public static enum ACTION {
        INSERT, DELETE, QUERY, UPDATE;
    }

    private ACTION action;
    private LinkedList<TitleResponseModel.TitleFields> titleArr;
    private TitleResponseModel.TitleFields titlefields;
    /**
     * db is opened straight from a fixed file path, apart from sqliteHelper. It is used only for
     * deletes; inserts go through GPUtils.insertSQLite.
     */
    private SQLiteDatabase db;
    private Context context;
    private GP_SQLiteOpenHelper sqliteHelper;

    /**
     * Only titleArr is set here, so titlefields stays null and run processes the list alone.
     */
    public GPSqliteThreadHelper(ACTION action, Context context, LinkedList<TitleResponseModel.TitleFields> aTitleArr) {
        super();
        this.context = context;
        sqliteHelper = GP_SQLiteOpenHelper.getInstance(context);
        this.action = action;
        this.titleArr = aTitleArr;
        db = SQLiteDatabase.openOrCreateDatabase("/data/data/com.belvatia.activity/databases/gp_info.db", null);
    }

    /**
     * Only titlefields is set here, so titleArr stays null and run handles this one title.
     */
    public GPSqliteThreadHelper(ACTION action, Context context, TitleResponseModel.TitleFields aTitle) {
        super();
        this.context = context;
        sqliteHelper = GP_SQLiteOpenHelper.getInstance(context);
        this.action = action;
        this.titlefields = aTitle;
        db = SQLiteDatabase.openOrCreateDatabase("/data/data/com.belvatia.activity/databases/gp_info.db", null);
    }

    @Override
    public void run() {
        switch (action) {
            case INSERT:
                Cursor cursor = null;
                try {
                    if (titleArr != null) {
                        for (TitleResponseModel.TitleFields titlefieldsTemp : titleArr) {
                            // The previous title's cursor is closed before the next query, so the
                            // loop keeps one cursor open at a time. The last cursor is closed in
                            // finally.
                            if (cursor != null) {
                                cursor.close();
                            }
                            cursor = sqliteHelper.selectTitleTD(titlefieldsTemp.content.titleId);
                            // A row for this titleId already exists. It is deleted only when the
                            // title is now "done"; any other result leaves it stored.
                            if (cursor.moveToFirst()) {
                                if ("done".equals(titlefieldsTemp.content.ResultType)) {
                                    String where = "titleId= ?";
                                    String[] whereValue = {titlefieldsTemp.content.titleId};
                                    db.delete(GP_SQLiteOpenHelper.TABLE_NAME, where,
                                            whereValue);
                                }
                            } else {
                                // No row exists yet, and only a "wrong" result is inserted, so a
                                // title answered correctly the first time never enters the table.
                                // The null check keeps a missing ResultType from reaching equals.
                                if (titlefieldsTemp.content.ResultType != null && titlefieldsTemp.content.ResultType.equals("wrong"))
                                    GPUtils.insertSQLite(context, titlefieldsTemp.content);
                            }
                        }
                    }
                    // This block runs after the list loop. With the constructors shown, only one
                    // of titleArr and titlefields is non-null.
                    if (titlefields != null) {
                        cursor = sqliteHelper.selectTitleTD(titlefields.content.titleId);
                        if (cursor.moveToFirst()) {
                            if ("done".equals(titlefields.content.ResultType)) {
                                String where = "titleId= ?";
                                String[] whereValue = {titlefields.content.titleId};
                                db.delete(GP_SQLiteOpenHelper.TABLE_NAME, where,
                                        whereValue);
                            }
                        } else {
                            if (titlefields.content.ResultType != null && titlefields.content.ResultType.equals("wrong"))
                                GPUtils.insertSQLite(context, titlefields.content);
                        }
                    }
                } catch (Exception e) {

                } finally {
                    // finally closes the cursor, the helper and db even when an exception was
                    // caught above, so after run the instance holds no open handles and cannot be
                    // reused.
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (sqliteHelper != null) {
                        sqliteHelper.close();
                    }
                    if (db != null) {
                        db.close();
                    }
                }
                break;

            default:
                break;
        }
    }


}
