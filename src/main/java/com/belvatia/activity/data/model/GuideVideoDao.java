/*
 * Stores GuideVideo objects in one SQLite table through greenDAO's AbstractDao, which calls these
 * hooks to bind an object's fields into statements and to build or refill objects from cursor
 * rows. One column order is shared by Properties, the CREATE TABLE text, the bind indexes and the
 * cursor offsets. Besides the key, type is the only value that must be present; each text field
 * may be null both when written and when read.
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
 * DAO for table "GUIDE_VIDEO".
*/
public class GuideVideoDao extends AbstractDao<GuideVideo, Long> {

    public static final String TABLENAME = "GUIDE_VIDEO";

    /**
     * Properties of entity GuideVideo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * An ordinal equals the cursor offset in readEntity and is one less than the bind index:
         * FilePath, ordinal 6, is read at offset + 6 and bound at index 7.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Audio = new Property(2, String.class, "audio", false, "AUDIO");
        public final static Property Cover = new Property(3, String.class, "cover", false, "COVER");
        public final static Property StartTime = new Property(4, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(5, String.class, "endTime", false, "END_TIME");
        public final static Property FilePath = new Property(6, String.class, "filePath", false, "FILE_PATH");
    }


    public GuideVideoDao(DaoConfig config) {
        super(config);
    }
    
    public GuideVideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never hand out a rowid again after its row is deleted, unlike
        // a plain INTEGER PRIMARY KEY.
        db.execSQL("CREATE TABLE " + constraint + "\"GUIDE_VIDEO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL," + // 1: type
                "\"AUDIO\" TEXT," + // 2: audio
                "\"COVER\" TEXT," + // 3: cover
                "\"START_TIME\" TEXT," + // 4: startTime
                "\"END_TIME\" TEXT," + // 5: endTime
                "\"FILE_PATH\" TEXT);"); // 6: filePath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GUIDE_VIDEO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GuideVideo entity) {
        // Null fields below are skipped rather than bound, so old bindings are cleared first to
        // make each skipped index read as NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves index 1 unbound, letting SQLite assign the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // type is always bound because the field is a primitive and its column is NOT NULL.
        stmt.bindLong(2, entity.getType());
 
        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(3, audio);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GuideVideo entity) {
        // Same binding as the DatabaseStatement overload, written out against the raw Android
        // statement; a change to one must be repeated in the other.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
 
        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(3, audio);
        }
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(5, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(6, endTime);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(7, filePath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GuideVideo readEntity(Cursor cursor, int offset) {
        // offset is the first column of this entity in the row, which is not zero when its columns
        // follow others in a wider query; type is read without isNull since its column is NOT
        // NULL.
        GuideVideo entity = new GuideVideo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // audio
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cover
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // startTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // endTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // filePath
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GuideVideo entity, int offset) {
        // Refills an existing object in place with the same mapping as the constructor-based
        // reader, so the two must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setAudio(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEndTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFilePath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GuideVideo entity, long rowId) {
        // Writes the rowid SQLite assigned back onto the object, so later updates or deletes of
        // the same instance find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GuideVideo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GuideVideo entity) {
        // The key counts as present only when id is non-null; an id of 0 still counts.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
