/*
 * Maps CourseGoldRecordBean objects to and from rows of one SQLite table through greenDAO's
 * AbstractDao, which calls the hooks here when it inserts, updates, loads or deletes. The key is
 * courseId, stored in the second column "_id", so binding and reading follow the column order
 * USER_ID, _id, IS_GET_GOLD rather than putting the key first. A null courseId is left unbound on
 * insert so that SQLite assigns the row id, which updateKeyAfterInsert then copies back into the
 * entity.
 */
package com.belvatia.activity.data.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "COURSE_GOLD_RECORD_BEAN".
*/
public class CourseGoldRecordBeanDao extends AbstractDao<CourseGoldRecordBean, Long> {

    public static final String TABLENAME = "COURSE_GOLD_RECORD_BEAN";

    /**
     * Properties of entity CourseGoldRecordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UserId = new Property(0, String.class, "userId", false, "USER_ID");
        /**
         * Key property; ordinal 1 matches its place as the second column, which readKey relies on.
         */
        public final static Property CourseId = new Property(1, Long.class, "courseId", true, "_id");
        public final static Property IsGetGold = new Property(2, boolean.class, "isGetGold", false, "IS_GET_GOLD");
    }


    public CourseGoldRecordBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CourseGoldRecordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE_GOLD_RECORD_BEAN\" (" + //
                "\"USER_ID\" TEXT," + // 0: userId
                "\"_id\" INTEGER PRIMARY KEY ," + // 1: courseId
                "\"IS_GET_GOLD\" INTEGER NOT NULL );"); // 2: isGetGold
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE_GOLD_RECORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CourseGoldRecordBean entity) {
        // Cached statements keep earlier bindings, so clearing them first makes every null value
        // skipped below bind as SQL NULL instead of a previous row's value.
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        Long courseId = entity.getCourseId();
        // When courseId is null, _id stays NULL and, because it is an INTEGER PRIMARY KEY,
        // receives a row id chosen by SQLite.
        if (courseId != null) {
            stmt.bindLong(2, courseId);
        }
        // The boolean is stored as 1 or 0 to fit the INTEGER NOT NULL column; readEntity turns any
        // non-zero value back into true.
        stmt.bindLong(3, entity.getIsGetGold() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CourseGoldRecordBean entity) {
        stmt.clearBindings();
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(1, userId);
        }
 
        Long courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(2, courseId);
        }
        stmt.bindLong(3, entity.getIsGetGold() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the second column, so it is read at offset + 1; a NULL _id yields a null key.
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public CourseGoldRecordBean readEntity(Cursor cursor, int offset) {
        CourseGoldRecordBean entity = new CourseGoldRecordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // userId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // courseId
            cursor.getShort(offset + 2) != 0 // isGetGold
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, CourseGoldRecordBean entity, int offset) {
        entity.setUserId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCourseId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setIsGetGold(cursor.getShort(offset + 2) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(CourseGoldRecordBean entity, long rowId) {
        // Copies the SQLite-assigned row id into courseId; for example, an insert with a null
        // courseId that lands as row 7 leaves the entity with courseId 7.
        entity.setCourseId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(CourseGoldRecordBean entity) {
        if(entity != null) {
            return entity.getCourseId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(CourseGoldRecordBean entity) {
        // An entity whose courseId is still null counts as having no key.
        return entity.getCourseId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
