/*
 * Persists DictationClassData rows in a seven-column table through greenDAO and serves the query
 * behind DictationBookData.getContents. The primitive class_id in "_id" is the key and is always
 * bound, while book_id holds the id of the owning book that the to-many join matches. The per-book
 * query is built once, shared by all callers of this DAO, and copied per thread before its
 * parameter is set. The entity's write and read word lists are transient and never reach this
 * table.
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
 * DAO for table "DICTATION_CLASS_DATA".
*/
public class DictationClassDataDao extends AbstractDao<DictationClassData, Long> {

    public static final String TABLENAME = "DICTATION_CLASS_DATA";

    /**
     * Properties of entity DictationClassData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Class_id = new Property(0, long.class, "class_id", true, "_id");
        public final static Property Unit_name = new Property(1, String.class, "unit_name", false, "UNIT_NAME");
        public final static Property Word_num = new Property(2, int.class, "word_num", false, "WORD_NUM");
        public final static Property Class_name = new Property(3, String.class, "class_name", false, "CLASS_NAME");
        /**
         * Join column for DictationBookData's contents relation, which matches the book's id
         * against this value.
         */
        public final static Property Book_id = new Property(4, long.class, "book_id", false, "BOOK_ID");
        public final static Property Class_num = new Property(5, int.class, "class_num", false, "CLASS_NUM");
        public final static Property Master_count = new Property(6, int.class, "master_count", false, "MASTER_COUNT");
    }

    /**
     * Built lazily on first use and reused afterwards; guarded by synchronizing on this DAO.
     */
    private Query<DictationClassData> dictationBookData_ContentsQuery;


    public DictationClassDataDao(DaoConfig config) {
        super(config);
    }
    
    public DictationClassDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DICTATION_CLASS_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: class_id
                "\"UNIT_NAME\" TEXT," + // 1: unit_name
                "\"WORD_NUM\" INTEGER NOT NULL ," + // 2: word_num
                "\"CLASS_NAME\" TEXT," + // 3: class_name
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 4: book_id
                "\"CLASS_NUM\" INTEGER NOT NULL ," + // 5: class_num
                "\"MASTER_COUNT\" INTEGER NOT NULL );"); // 6: master_count
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DICTATION_CLASS_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DictationClassData entity) {
        // Clearing first makes a null unit_name or class_name bind as SQL NULL instead of keeping
        // a previous entity's string on a reused statement.
        stmt.clearBindings();
        // Bound unconditionally, so inserts keep the caller's class_id; two new entities left at
        // the default 0 share the same key.
        stmt.bindLong(1, entity.getClass_id());
 
        String unit_name = entity.getUnit_name();
        if (unit_name != null) {
            stmt.bindString(2, unit_name);
        }
        stmt.bindLong(3, entity.getWord_num());
 
        String class_name = entity.getClass_name();
        if (class_name != null) {
            stmt.bindString(4, class_name);
        }
        stmt.bindLong(5, entity.getBook_id());
        stmt.bindLong(6, entity.getClass_num());
        stmt.bindLong(7, entity.getMaster_count());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DictationClassData entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getClass_id());
 
        String unit_name = entity.getUnit_name();
        if (unit_name != null) {
            stmt.bindString(2, unit_name);
        }
        stmt.bindLong(3, entity.getWord_num());
 
        String class_name = entity.getClass_name();
        if (class_name != null) {
            stmt.bindString(4, class_name);
        }
        stmt.bindLong(5, entity.getBook_id());
        stmt.bindLong(6, entity.getClass_num());
        stmt.bindLong(7, entity.getMaster_count());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column and is NOT NULL, so it is read without a null check.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DictationClassData readEntity(Cursor cursor, int offset) {
        // Only the two TEXT columns can be NULL, so only they get an isNull check; the integer
        // columns are read directly.
        DictationClassData entity = new DictationClassData( //
            cursor.getLong(offset + 0), // class_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // unit_name
            cursor.getInt(offset + 2), // word_num
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // class_name
            cursor.getLong(offset + 4), // book_id
            cursor.getInt(offset + 5), // class_num
            cursor.getInt(offset + 6) // master_count
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DictationClassData entity, int offset) {
        entity.setClass_id(cursor.getLong(offset + 0));
        entity.setUnit_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setWord_num(cursor.getInt(offset + 2));
        entity.setClass_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBook_id(cursor.getLong(offset + 4));
        entity.setClass_num(cursor.getInt(offset + 5));
        entity.setMaster_count(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DictationClassData entity, long rowId) {
        // With an INTEGER PRIMARY KEY the returned row id equals the bound class_id; for example,
        // inserting class_id 15 gives rowId 15.
        entity.setClass_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DictationClassData entity) {
        if(entity != null) {
            return entity.getClass_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DictationClassData entity) {
        // The primitive key is never null, so the DAO cannot tell stored entities from new ones by
        // their key and always throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "contents" to-many relationship of DictationBookData. */
    public List<DictationClassData> _queryDictationBookData_Contents(long book_id) {
        // Locking ensures that two threads calling at the same time build the shared query only
        // once.
        synchronized (this) {
            if (dictationBookData_ContentsQuery == null) {
                QueryBuilder<DictationClassData> queryBuilder = queryBuilder();
                // eq(null) reserves parameter slot 0 without a value; each call fills that slot
                // with setParameter below.
                queryBuilder.where(Properties.Book_id.eq(null));
                dictationBookData_ContentsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance for the calling thread, so setting the parameter
        // here does not disturb another thread running the same query.
        Query<DictationClassData> query = dictationBookData_ContentsQuery.forCurrentThread();
        query.setParameter(0, book_id);
        // Runs the query immediately and returns every class row with this book_id; for example,
        // book 3 yields all rows whose BOOK_ID is 3, or an empty list if there are none.
        return query.list();
    }

}
