/*
 * Stores FingerReaderBookData objects in one SQLite table through greenDAO's AbstractDao, which
 * calls these hooks when it binds an object into a statement and when it builds or refills objects
 * from cursor rows. The column order is id, edition, subject, grade, cover image, status, and it
 * is shared by Properties, the CREATE TABLE text, the bind indexes and the cursor offsets, so a
 * column added or moved must change in all four places together. Null strings are stored as SQL
 * NULL and read back as null.
 */
package com.belvatia.activity.data.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FINGER_READER_BOOK_DATA" (the finger reader's added books).
 */
public class FingerReaderBookDataDao extends AbstractDao<FingerReaderBookData, Long> {

    public static final String TABLENAME = "FINGER_READER_BOOK_DATA";

    /**
     * Each Property's first argument is its ordinal, which equals the cursor offset used by
     * readEntity and is one less than the bind index: Cover_img, ordinal 4, is read at offset + 4
     * and bound at index 5.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Edition = new Property(1, String.class, "edition", false, "EDITION");
        public final static Property Subject = new Property(2, String.class, "subject", false, "SUBJECT");
        public final static Property Grade = new Property(3, String.class, "grade", false, "GRADE");
        public final static Property Cover_img = new Property(4, String.class, "cover_img", false, "COVER_IMG");
        public final static Property Book_status = new Property(5, int.class, "book_status", false, "BOOK_STATUS");
    }

    public FingerReaderBookDataDao(DaoConfig config) {
        super(config);
    }

    public FingerReaderBookDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on a database that already has the
        // table; with false SQLite raises an error there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases SQLite's rowid and an
        // insert that leaves it unbound gets a new rowid assigned.
        db.execSQL("CREATE TABLE " + constraint + "\"FINGER_READER_BOOK_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"EDITION\" TEXT," + // 1: edition
                "\"SUBJECT\" TEXT," + // 2: subject
                "\"GRADE\" TEXT," + // 3: grade
                "\"COVER_IMG\" TEXT," + // 4: cover_img
                "\"BOOK_STATUS\" INTEGER NOT NULL );"); // 5: book_status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FINGER_READER_BOOK_DATA\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FingerReaderBookData entity) {
        // Null fields below are skipped rather than bound, so the statement's old bindings are
        // cleared first to make each skipped index read as NULL instead of a previous entity's
        // value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves index 1 unbound so SQLite picks the key; a set id is written as it is.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        bindString(stmt, 2, entity.getEdition());
        bindString(stmt, 3, entity.getSubject());
        bindString(stmt, 4, entity.getGrade());
        bindString(stmt, 5, entity.getCover_img());
        stmt.bindLong(6, entity.getBook_status());
    }

    /**
     * Leaves the index unbound on null, which after clearBindings stores SQL NULL.
     */
    private static void bindString(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FingerReaderBookData entity) {
        // Wraps the raw statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public FingerReaderBookData readEntity(Cursor cursor, int offset) {
        // offset is where this entity's first column sits in the row, which is not zero when its
        // columns follow others in a wider query; status is read without isNull because its column
        // is NOT NULL.
        return new FingerReaderBookData( //
                cursor.isNull(offset) ? null : cursor.getLong(offset), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // edition
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // subject
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // grade
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cover_img
                cursor.getInt(offset + 5)); // book_status
    }

    @Override
    public void readEntity(Cursor cursor, FingerReaderBookData entity, int offset) {
        // Refills an existing object in place with the same mapping as the constructor-based
        // reader above, so the two must change together.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setEdition(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSubject(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGrade(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover_img(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBook_status(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(FingerReaderBookData entity, long rowId) {
        // Writes the rowid SQLite assigned back onto the entity, so a later update or delete of
        // the same object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FingerReaderBookData entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FingerReaderBookData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
