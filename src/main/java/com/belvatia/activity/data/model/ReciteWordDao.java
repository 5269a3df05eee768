/*
 * Stores ReciteWord objects in one SQLite table through greenDAO's AbstractDao, which calls these
 * hooks to bind fields into statements and to build or refill words from cursor rows. Nine columns
 * are mapped in one order, shared by Properties, the CREATE TABLE text, the bind indexes and the
 * cursor offsets. The pronunciation object and the transient study fields are never stored or read
 * here; only the pronunciationJson text is.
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
 * DAO for table "RECITE_WORD" (the wrongly answered words of each word book).
 */
public class ReciteWordDao extends AbstractDao<ReciteWord, Long> {

    public static final String TABLENAME = "RECITE_WORD";

    public static class Properties {
        /**
         * An ordinal equals the cursor offset and is one less than the bind index:
         * PronunciationJson, ordinal 8, is read at offset + 8 and bound at index 9.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UniqueId = new Property(1, long.class, "uniqueId", false, "UNIQUE_ID");
        public final static Property WordId = new Property(2, long.class, "wordId", false, "WORD_ID");
        public final static Property BookId = new Property(3, long.class, "bookId", false, "BOOK_ID");
        public final static Property Word = new Property(4, String.class, "word", false, "WORD");
        public final static Property Translate = new Property(5, String.class, "translate", false, "TRANSLATE");
        public final static Property Img = new Property(6, String.class, "img", false, "IMG");
        public final static Property Type = new Property(7, int.class, "type", false, "TYPE");
        public final static Property PronunciationJson = new Property(8, String.class, "pronunciationJson", false, "PRONUNCIATION_JSON");
    }

    public ReciteWordDao(DaoConfig config) {
        super(config);
    }

    public ReciteWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid and an unbound
        // id on insert gets a new one; no other column is unique, so the same word can be stored
        // twice.
        db.execSQL("CREATE TABLE " + constraint + "\"RECITE_WORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UNIQUE_ID\" INTEGER NOT NULL ," + // 1: uniqueId
                "\"WORD_ID\" INTEGER NOT NULL ," + // 2: wordId
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 3: bookId
                "\"WORD\" TEXT," + // 4: word
                "\"TRANSLATE\" TEXT," + // 5: translate
                "\"IMG\" TEXT," + // 6: img
                "\"TYPE\" INTEGER NOT NULL ," + // 7: type
                "\"PRONUNCIATION_JSON\" TEXT);"); // 8: pronunciationJson
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECITE_WORD\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReciteWord entity) {
        // Clears bindings left by a previous entity, since null strings below are skipped and must
        // read as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUniqueId());
        stmt.bindLong(3, entity.getWordId());
        stmt.bindLong(4, entity.getBookId());
        bindString(stmt, 5, entity.getWord());
        bindString(stmt, 6, entity.getTranslate());
        bindString(stmt, 7, entity.getImg());
        stmt.bindLong(8, entity.getType());
        // Binds whatever text is in pronunciationJson at this moment; a change made only to the
        // pronunciation object is not saved.
        bindString(stmt, 9, entity.getPronunciationJson());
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
    protected final void bindValues(SQLiteStatement stmt, ReciteWord entity) {
        // Wraps the raw statement so both overloads use the single binding routine above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ReciteWord readEntity(Cursor cursor, int offset) {
        // Builds through the no-argument constructor and the in-place reader, so there is one
        // column mapping; the new word keeps score -1 and a null pronunciation.
        ReciteWord entity = new ReciteWord();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReciteWord entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // The NOT NULL numeric columns are read without isNull checks.
        entity.setUniqueId(cursor.getLong(offset + 1));
        entity.setWordId(cursor.getLong(offset + 2));
        entity.setBookId(cursor.getLong(offset + 3));
        entity.setWord(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTranslate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setType(cursor.getInt(offset + 7));
        entity.setPronunciationJson(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(ReciteWord entity, long rowId) {
        // Stores the rowid SQLite assigned on the word so later updates or deletes of it find the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReciteWord entity) {
        // A null entity gives a null key rather than an exception.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ReciteWord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
