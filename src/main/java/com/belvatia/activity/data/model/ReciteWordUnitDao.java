/*
 * Maps ReciteWordUnit entities to RECITE_WORD_UNIT for greenDAO, binding fields to statements and
 * rebuilding units from cursor rows in the column order set by createTable. The key is unitId, a
 * primitive long stored in the NOT NULL INTEGER PRIMARY KEY "_id" column, so every insert supplies
 * its own id. _queryReciteWordData_Unit lists one book's units by BOOK_ID, building its query once
 * and reusing it per thread. A unit's word list has no column and is not stored.
 */
package com.belvatia.activity.data.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "RECITE_WORD_UNIT".
 */
public class ReciteWordUnitDao extends AbstractDao<ReciteWordUnit, Long> {

    public static final String TABLENAME = "RECITE_WORD_UNIT";

    /**
     * Properties of entity ReciteWordUnit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property UnitName = new Property(0, String.class, "unitName", false, "UNIT_NAME");
        /**
         * unitId is the key (fourth argument true) but is primitive, so it is never null, and an
         * unset value is stored as 0.
         */
        public final static Property UnitId = new Property(1, long.class, "unitId", true, "_id");
        public final static Property BookId = new Property(2, long.class, "bookId", false, "BOOK_ID");
        public final static Property Star = new Property(3, int.class, "star", false, "STAR");
        public final static Property IsDone = new Property(4, boolean.class, "isDone", false, "IS_DONE");
        public final static Property IsLock = new Property(5, boolean.class, "isLock", false, "IS_LOCK");
    }

    /**
     * Built on the first call to _queryReciteWordData_Unit and shared by every later call.
     */
    private Query<ReciteWordUnit> reciteWordData_UnitQuery;

    public ReciteWordUnitDao(DaoConfig config) {
        super(config);
    }
    
    public ReciteWordUnitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order fixes the bind indexes and cursor offsets used below.
        db.execSQL("CREATE TABLE " + constraint + "\"RECITE_WORD_UNIT\" (" + //
                "\"UNIT_NAME\" TEXT," + // 0: unitName
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 1: unitId
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 2: bookId
                "\"STAR\" INTEGER NOT NULL ," + // 3: star
                "\"IS_DONE\" INTEGER NOT NULL ," + // 4: isDone
                "\"IS_LOCK\" INTEGER NOT NULL );"); // 5: isLock
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECITE_WORD_UNIT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ReciteWordUnit entity) {
        stmt.clearBindings();
 
        String unitName = entity.getUnitName();
        if (unitName != null) {
            stmt.bindString(1, unitName);
        }
        // unitId is always bound, so SQLite takes this value as the row id instead of choosing
        // one.
        stmt.bindLong(2, entity.getUnitId());
        stmt.bindLong(3, entity.getBookId());
        stmt.bindLong(4, entity.getStar());
        // The two flags are stored as 1 or 0 in NOT NULL columns.
        stmt.bindLong(5, entity.getIsDone() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsLock() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReciteWordUnit entity) {
        stmt.clearBindings();
 
        String unitName = entity.getUnitName();
        if (unitName != null) {
            stmt.bindString(1, unitName);
        }
        stmt.bindLong(2, entity.getUnitId());
        stmt.bindLong(3, entity.getBookId());
        stmt.bindLong(4, entity.getStar());
        stmt.bindLong(5, entity.getIsDone() ? 1L: 0L);
        stmt.bindLong(6, entity.getIsLock() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column sits at position 1, after UNIT_NAME, and is read without a null check
        // because the column is NOT NULL.
        return cursor.getLong(offset + 1);
    }    

    /** @inheritdoc */
    @Override
    public ReciteWordUnit readEntity(Cursor cursor, int offset) {
        // Only UNIT_NAME can be NULL. The other five columns are read directly, with the flags
        // true when nonzero.
        ReciteWordUnit entity = new ReciteWordUnit( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // unitName
            cursor.getLong(offset + 1), // unitId
            cursor.getLong(offset + 2), // bookId
            cursor.getInt(offset + 3), // star
            cursor.getShort(offset + 4) != 0, // isDone
            cursor.getShort(offset + 5) != 0 // isLock
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReciteWordUnit entity, int offset) {
        entity.setUnitName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUnitId(cursor.getLong(offset + 1));
        entity.setBookId(cursor.getLong(offset + 2));
        entity.setStar(cursor.getInt(offset + 3));
        entity.setIsDone(cursor.getShort(offset + 4) != 0);
        entity.setIsLock(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReciteWordUnit entity, long rowId) {
        // Because unitId is always bound, the returned rowId equals the id already set; for
        // example, 42 stays 42.
        entity.setUnitId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReciteWordUnit entity) {
        if(entity != null) {
            return entity.getUnitId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ReciteWordUnit entity) {
        // Throws for any entity, whatever its unitId.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query for the units belonging to a ReciteWordData book. */
    public List<ReciteWordUnit> _queryReciteWordData_Unit(long bookId) {
        // The lock lets only one thread build the shared query, and the null check inside it stops
        // a later caller from building it again.
        synchronized (this) {
            if (reciteWordData_UnitQuery == null) {
                QueryBuilder<ReciteWordUnit> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; each call sets the real bookId.
                queryBuilder.where(Properties.BookId.eq(null));
                reciteWordData_UnitQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // disturb another thread using the same query.
        Query<ReciteWordUnit> query = reciteWordData_UnitQuery.forCurrentThread();
        query.setParameter(0, bookId);
        // A bookId with no units yields an empty list.
        return query.list();
    }

}
