/*
 * Persists DictationBookData rows in a nine-column table through greenDAO, binding and reading the
 * columns in the fixed order of the Properties ordinals. The key is the primitive id in "_id", so
 * it is always bound and never null, and an entity's own id decides its row. The stored DaoSession
 * is handed to each entity as it is attached, which lets the entity load its contents list from
 * DictationClassDataDao and run delete, refresh and update on itself. Only the nine listed fields
 * are columns; wrongCount and the contents list are not written or read here.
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
 * DAO for table "DICTATION_BOOK_DATA".
*/
public class DictationBookDataDao extends AbstractDao<DictationBookData, Long> {

    public static final String TABLENAME = "DICTATION_BOOK_DATA";

    /**
     * Properties of entity DictationBookData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 8 give each property's column position; bindValues uses ordinal + 1 and
         * readEntity uses offset + ordinal.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Term = new Property(1, int.class, "term", false, "TERM");
        public final static Property Total_num = new Property(2, int.class, "total_num", false, "TOTAL_NUM");
        public final static Property Grade = new Property(3, int.class, "grade", false, "GRADE");
        public final static Property Version_code = new Property(4, int.class, "version_code", false, "VERSION_CODE");
        public final static Property Cover_url = new Property(5, String.class, "cover_url", false, "COVER_URL");
        public final static Property Edition = new Property(6, int.class, "edition", false, "EDITION");
        public final static Property Download_url = new Property(7, String.class, "download_url", false, "DOWNLOAD_URL");
        public final static Property On_line = new Property(8, boolean.class, "on_line", false, "ON_LINE");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attached entities get no session.
     */
    private DaoSession daoSession;


    public DictationBookDataDao(DaoConfig config) {
        super(config);
    }
    
    public DictationBookDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DICTATION_BOOK_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TERM\" INTEGER NOT NULL ," + // 1: term
                "\"TOTAL_NUM\" INTEGER NOT NULL ," + // 2: total_num
                "\"GRADE\" INTEGER NOT NULL ," + // 3: grade
                "\"VERSION_CODE\" INTEGER NOT NULL ," + // 4: version_code
                "\"COVER_URL\" TEXT," + // 5: cover_url
                "\"EDITION\" INTEGER NOT NULL ," + // 6: edition
                "\"DOWNLOAD_URL\" TEXT," + // 7: download_url
                "\"ON_LINE\" INTEGER NOT NULL );"); // 8: on_line
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DICTATION_BOOK_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DictationBookData entity) {
        // Clearing first matters because cover_url and download_url are skipped when null; without
        // it, a reused statement would keep the previous entity's strings.
        stmt.clearBindings();
        // The primitive id is always bound, so an insert stores the entity's own id, including 0
        // for an entity built with the no-argument constructor.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTerm());
        stmt.bindLong(3, entity.getTotal_num());
        stmt.bindLong(4, entity.getGrade());
        stmt.bindLong(5, entity.getVersion_code());
 
        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(6, cover_url);
        }
        stmt.bindLong(7, entity.getEdition());
 
        String download_url = entity.getDownload_url();
        if (download_url != null) {
            stmt.bindString(8, download_url);
        }
        // Booleans are stored as 1 or 0; readEntity maps any non-zero value back to true.
        stmt.bindLong(9, entity.getOn_line() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DictationBookData entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTerm());
        stmt.bindLong(3, entity.getTotal_num());
        stmt.bindLong(4, entity.getGrade());
        stmt.bindLong(5, entity.getVersion_code());
 
        String cover_url = entity.getCover_url();
        if (cover_url != null) {
            stmt.bindString(6, cover_url);
        }
        stmt.bindLong(7, entity.getEdition());
 
        String download_url = entity.getDownload_url();
        if (download_url != null) {
            stmt.bindString(8, download_url);
        }
        stmt.bindLong(9, entity.getOn_line() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(DictationBookData entity) {
        // The base attach runs first, then the entity receives the session; after that getContents
        // can query, and delete, refresh and update stop throwing DaoException, unless daoSession
        // here is null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first column; the NOT NULL primary key means no null check is
        // needed.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DictationBookData readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's order, which matches the column order, so cursor
        // index offset + n fills the n-th parameter.
        DictationBookData entity = new DictationBookData( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // term
            cursor.getInt(offset + 2), // total_num
            cursor.getInt(offset + 3), // grade
            cursor.getInt(offset + 4), // version_code
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // cover_url
            cursor.getInt(offset + 6), // edition
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // download_url
            cursor.getShort(offset + 8) != 0 // on_line
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DictationBookData entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTerm(cursor.getInt(offset + 1));
        entity.setTotal_num(cursor.getInt(offset + 2));
        entity.setGrade(cursor.getInt(offset + 3));
        entity.setVersion_code(cursor.getInt(offset + 4));
        entity.setCover_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEdition(cursor.getInt(offset + 6));
        entity.setDownload_url(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOn_line(cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DictationBookData entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the row id equals the bound id, so this writes back
        // the same value; for example, id 42 stays 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DictationBookData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(DictationBookData entity) {
        // A primitive key is never null, so the key cannot show whether an entity is already
        // stored, and the call always throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
