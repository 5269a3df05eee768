/*
 * Stores LearnTaskTime records in one SQLite table through greenDAO's AbstractDao, which calls
 * these hooks to bind an object into statements and to build or refill objects from cursor rows.
 * Properties, the CREATE TABLE text, the bind indexes and the cursor offsets share one column
 * order. Only date may be null; module, type and length are primitives that are always written.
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
 * DAO for table "LEARN_TASK_TIME".
*/
public class LearnTaskTimeDao extends AbstractDao<LearnTaskTime, Long> {

    public static final String TABLENAME = "LEARN_TASK_TIME";

    /**
     * Properties of entity LearnTaskTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * An ordinal equals the cursor offset and is one less than the bind index: Length, ordinal
         * 4, is read at offset + 4 and bound at index 5.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Module = new Property(1, int.class, "module", false, "MODULE");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property Date = new Property(3, String.class, "date", false, "DATE");
        public final static Property Length = new Property(4, long.class, "length", false, "LENGTH");
    }


    public LearnTaskTimeDao(DaoConfig config) {
        super(config);
    }
    
    public LearnTaskTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column is unique apart from the key, so several rows can hold the same module, type
        // and date.
        db.execSQL("CREATE TABLE " + constraint + "\"LEARN_TASK_TIME\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MODULE\" INTEGER NOT NULL ," + // 1: module
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"DATE\" TEXT," + // 3: date
                "\"LENGTH\" INTEGER NOT NULL);"); // 4: length
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LEARN_TASK_TIME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LearnTaskTime entity) {
        // Clearing the statement first makes a skipped null date read as NULL instead of an
        // earlier row's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Left unbound when null so SQLite assigns the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindLong(2, entity.getModule());
 
        stmt.bindLong(3, entity.getType());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        stmt.bindLong(5, entity.getLength());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LearnTaskTime entity) {
        // Repeats the DatabaseStatement overload against the raw Android statement; both must
        // change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        stmt.bindLong(2, entity.getModule());
 
        stmt.bindLong(3, entity.getType());
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(4, date);
        }
        stmt.bindLong(5, entity.getLength());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LearnTaskTime readEntity(Cursor cursor, int offset) {
        // offset marks this entity's first column in the row; only id and date are checked for
        // NULL because the other columns are declared NOT NULL.
        LearnTaskTime entity = new LearnTaskTime( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // module
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // date
            cursor.getLong(offset + 4) // length
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LearnTaskTime entity, int offset) {
        // Refills an existing object with the same mapping as the constructor-based reader.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setModule(cursor.getInt(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLength(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LearnTaskTime entity, long rowId) {
        // Stores the assigned rowid on the object so later updates or deletes of it find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LearnTaskTime entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LearnTaskTime entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
