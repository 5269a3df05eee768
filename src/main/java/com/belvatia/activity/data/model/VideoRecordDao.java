/*
 * Maps VideoRecord to the VIDEO_RECORD table for greenDAO, with id in _id and seconds in SECONDS.
 * createTable and dropTable manage the schema, bindValues writes an entity into statement
 * parameters 1 and 2, and the readEntity overloads read the same two columns back starting at a
 * cursor offset. The column order in the CREATE statement, the Property indices, the bind indices
 * and the read offsets all have to agree.
 */
package com.belvatia.activity.data.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class VideoRecordDao extends AbstractDao<VideoRecord, Long> {
    public static final String TABLENAME = "VIDEO_RECORD";

    public static class Properties {
        /**
         * Index 0 and the true flag mark Id as the primary key column _id; Seconds is index 1.
         */
        public static final Property Id = new Property(0, Long.TYPE, "id", true, "_id");
        public static final Property Seconds = new Property(1, Integer.TYPE, "seconds", false, "SECONDS");
    }

    public VideoRecordDao(DaoConfig config) {
        super(config);
    }

    public VideoRecordDao(DaoConfig config, DaoSession dSession) {
        super(config, dSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does not fail.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"VIDEO_RECORD\" (\"_id\" INTEGER PRIMARY KEY NOT NULL ,\"SECONDS\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_RECORD\"");
    }

    protected final void bindValues(SQLiteStatement stmt, VideoRecord entity) {
        stmt.clearBindings();
        // Bind indices are 1-based: 1 is _id, 2 is SECONDS, the CREATE order.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getSeconds());
    }

    protected final void bindValues(DatabaseStatement stmt, VideoRecord entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getSeconds());
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so _id sits at offset+0
        // and SECONDS at offset+1.
        return cursor.getLong(offset + 0);
    }

    public VideoRecord readEntity(Cursor cursor, int offset) {
        return new VideoRecord(cursor.getLong(offset + 0), cursor.getInt(offset + 1));
    }

    /**
     * Refills an existing instance instead of allocating a new one.
     */
    public void readEntity(Cursor cursor, VideoRecord entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setSeconds(cursor.getInt(offset + 1));
    }

    /**
     * The SQLite row id becomes the entity id; since _id is INTEGER PRIMARY KEY the two are the
     * same value.
     */
    protected final Long updateKeyAfterInsert(VideoRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    public Long getKey(VideoRecord entity) {
        if (entity != null) {
            return entity.getId();
        }
        return null;
    }

    public boolean hasKey(VideoRecord entity) {
        // Throws on every call: id is a primitive long, so there is no absent key to test for.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    protected final boolean isEntityUpdateable() {
        return true;
    }
}
