/*
 * Maps ReciteWordData entities to the RECITE_WORD_DATA table for greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an entity into an insert or update statement, and
 * readEntity and readKey rebuild it from a cursor row. Column order in createTable, the Properties
 * ordinals, the 1-based bind indexes and the cursor offsets are all positional and must agree. The
 * key bookId sits at position 5 rather than first, and a row inserted without a bookId gets the
 * SQLite row id written back through updateKeyAfterInsert. Attached entities are also handed the
 * DaoSession.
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
 * DAO for table "RECITE_WORD_DATA".
 */
public class ReciteWordDataDao extends AbstractDao<ReciteWordData, Long> {

    /**
     * The same name is spelled out in the quoted SQL of createTable and dropTable, so changing it
     * here alone would split them.
     */
    public static final String TABLENAME = "RECITE_WORD_DATA";

    /**
     * Properties of entity ReciteWordData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in the table and cursor, and the fourth
         * marks the key. Only BookId, at ordinal 5, is the key, and it maps to the "_id" column.
         */
        public final static Property TermName = new Property(0, String.class, "termName", false, "TERM_NAME");
        public final static Property CoverUrl = new Property(1, String.class, "coverUrl", false, "COVER_URL");
        public final static Property EditionName = new Property(2, String.class, "editionName", false, "EDITION_NAME");
        public final static Property Version = new Property(3, int.class, "version", false, "VERSION");
        public final static Property DownloadUrl = new Property(4, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property BookId = new Property(5, Long.class, "bookId", true, "_id");
        public final static Property OnLine = new Property(6, boolean.class, "onLine", false, "ON_LINE");
        public final static Property GradeName = new Property(7, String.class, "gradeName", false, "GRADE_NAME");
    }

    /**
     * Passed to every entity in attachEntity; stays null when the one-argument constructor is
     * used.
     */
    private DaoSession daoSession;


    public ReciteWordDataDao(DaoConfig config) {
        super(config);
    }
    
    public ReciteWordDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads "CREATE TABLE IF NOT EXISTS", so it runs
        // without error when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECITE_WORD_DATA\" (" + //
                "\"TERM_NAME\" TEXT," + // 0: termName
                "\"COVER_URL\" TEXT," + // 1: coverUrl
                "\"EDITION_NAME\" TEXT," + // 2: editionName
                "\"VERSION\" INTEGER NOT NULL ," + // 3: version
                "\"DOWNLOAD_URL\" TEXT," + // 4: downloadUrl
                "\"_id\" INTEGER PRIMARY KEY ," + // 5: bookId
                "\"ON_LINE\" INTEGER NOT NULL ," + // 6: onLine
                "\"GRADE_NAME\" TEXT);"); // 7: gradeName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECITE_WORD_DATA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ReciteWordData entity) {
        // Statements are reused across entities, so earlier bindings are cleared first; any
        // parameter skipped below because its field is null then binds as SQL NULL.
        stmt.clearBindings();
 
        String termName = entity.getTermName();
        if (termName != null) {
            stmt.bindString(1, termName);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(2, coverUrl);
        }
 
        String editionName = entity.getEditionName();
        if (editionName != null) {
            stmt.bindString(3, editionName);
        }
        // version and onLine are primitives in NOT NULL columns, so they are always bound, with
        // onLine stored as 1 or 0.
        stmt.bindLong(4, entity.getVersion());
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(5, downloadUrl);
        }
 
        // A null bookId leaves parameter 6 unbound, so the INTEGER PRIMARY KEY column gets a row
        // id chosen by SQLite, usually one more than the largest. updateKeyAfterInsert then copies
        // that id into the entity.
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(6, bookId);
        }
        stmt.bindLong(7, entity.getOnLine() ? 1L: 0L);
 
        String gradeName = entity.getGradeName();
        if (gradeName != null) {
            stmt.bindString(8, gradeName);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ReciteWordData entity) {
        // Binds exactly as the DatabaseStatement overload does, but for a raw Android
        // SQLiteStatement; both must change together.
        stmt.clearBindings();
 
        String termName = entity.getTermName();
        if (termName != null) {
            stmt.bindString(1, termName);
        }
 
        String coverUrl = entity.getCoverUrl();
        if (coverUrl != null) {
            stmt.bindString(2, coverUrl);
        }
 
        String editionName = entity.getEditionName();
        if (editionName != null) {
            stmt.bindString(3, editionName);
        }
        stmt.bindLong(4, entity.getVersion());
 
        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(5, downloadUrl);
        }
 
        Long bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindLong(6, bookId);
        }
        stmt.bindLong(7, entity.getOnLine() ? 1L: 0L);
 
        String gradeName = entity.getGradeName();
        if (gradeName != null) {
            stmt.bindString(8, gradeName);
        }
    }

    @Override
    protected final void attachEntity(ReciteWordData entity) {
        // After the base class registers the entity, it receives the session this DAO holds.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's sixth column, counted from offset, which is where a joined
        // query places these columns; a NULL value yields a null key.
        return cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5);
    }    

    /** @inheritdoc */
    @Override
    public ReciteWordData readEntity(Cursor cursor, int offset) {
        // Arguments follow constructor order, which matches column order 0 to 7. Nullable columns
        // are checked with isNull, while the NOT NULL columns version and onLine are read
        // directly, with onLine true when nonzero.
        ReciteWordData entity = new ReciteWordData( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // termName
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // coverUrl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // editionName
            cursor.getInt(offset + 3), // version
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // downloadUrl
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // bookId
            cursor.getShort(offset + 6) != 0, // onLine
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // gradeName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ReciteWordData entity, int offset) {
        // Refreshes an existing instance in place from the same column layout, instead of
        // constructing a new one.
        entity.setTermName(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCoverUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEditionName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVersion(cursor.getInt(offset + 3));
        entity.setDownloadUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setOnLine(cursor.getShort(offset + 6) != 0);
        entity.setGradeName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ReciteWordData entity, long rowId) {
        // rowId is the SQLite row id of the insert, which equals the INTEGER PRIMARY KEY value, so
        // it becomes bookId.
        entity.setBookId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ReciteWordData entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ReciteWordData entity) {
        // An entity whose bookId is still null counts as not yet stored.
        return entity.getBookId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update loaded instances in place through the second
        // readEntity.
        return true;
    }
    
}
