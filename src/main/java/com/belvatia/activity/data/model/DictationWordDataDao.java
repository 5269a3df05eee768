/*
 * Maps the dictation word entity, DictationListBean.Word, to the DICTATION_WORD_DATA table for
 * greenDAO. bindValues writes the eight fields into an insert or update statement in column order.
 * The readEntity methods rebuild an entity from a cursor row starting at a given offset. The
 * entity keeps its key as an int, so the key methods convert it to and from the Long that greenDAO
 * expects. A null word or pinyin is stored as NULL and read back as an empty string.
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
 * DAO for table "DICTATION_WORD_DATA".
 */
public class DictationWordDataDao extends AbstractDao<DictationListBean.Word, Long> {

    public static final String TABLENAME = "DICTATION_WORD_DATA";

    public static class Properties {
        /**
         * Each ordinal, 0 to 7, is both the column's position in a row and the amount added to the
         * cursor offset when reading it; bind indexes are one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Word = new Property(1, String.class, "word", false, "WORD");
        public final static Property Pinyin = new Property(2, String.class, "pinyin", false, "PINYIN");
        public final static Property Class_id = new Property(3, long.class, "class_id", false, "CLASS_ID");
        public final static Property Book_id = new Property(4, long.class, "book_id", false, "BOOK_ID");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Master = new Property(6, int.class, "master", false, "MASTER");
        public final static Property Time = new Property(7, long.class, "time", false, "TIME");
    }

    public DictationWordDataDao(DaoConfig config) {
        super(config);
    }

    public DictationWordDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Without AUTOINCREMENT, an inserted row takes the bound _id value as its row id.
        db.execSQL("CREATE TABLE " + constraint + "\"DICTATION_WORD_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"WORD\" TEXT," + // 1: word
                "\"PINYIN\" TEXT," + // 2: pinyin
                "\"CLASS_ID\" INTEGER NOT NULL ," + // 3: class_id
                "\"BOOK_ID\" INTEGER NOT NULL ," + // 4: book_id
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"MASTER\" INTEGER NOT NULL ," + // 6: master
                "\"TIME\" INTEGER NOT NULL );"); // 7: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DICTATION_WORD_DATA\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DictationListBean.Word entity) {
        // Clears earlier values so that a null word or pinyin, which is skipped below, binds as
        // NULL rather than the previous entity's text.
        stmt.clearBindings();
        // The id is always bound, so an entity whose id is 0 is written under row id 0.
        stmt.bindLong(1, entity.getId());
        if (entity.getWord() != null) {
            stmt.bindString(2, entity.getWord());
        }
        if (entity.getPinyin() != null) {
            stmt.bindString(3, entity.getPinyin());
        }
        // These five primitives are always bound, matching the NOT NULL columns they fill.
        stmt.bindLong(4, entity.getClass_id());
        stmt.bindLong(5, entity.getBook_id());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getMaster());
        stmt.bindLong(8, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DictationListBean.Word entity) {
        // Wraps the raw statement so both overloads share one binding body.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public DictationListBean.Word readEntity(Cursor cursor, int offset) {
        // Builds the entity with fixed constructor arguments, then overwrites the eight stored
        // fields from the cursor. Constructor arguments with no matching column keep the values
        // given here.
        DictationListBean.Word entity = new DictationListBean.Word(0, 0, "", "", null, null, "", false,
                0, -1, null, false, 1, 1, false);
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DictationListBean.Word entity, int offset) {
        // A NULL id reads as 0 and a NULL word or pinyin as an empty string. The NOT NULL columns
        // are read without a null check.
        entity.setId(cursor.isNull(offset) ? 0 : (int) cursor.getLong(offset));
        entity.setWord(cursor.isNull(offset + 1) ? "" : cursor.getString(offset + 1));
        entity.setPinyin(cursor.isNull(offset + 2) ? "" : cursor.getString(offset + 2));
        entity.setClass_id(cursor.getLong(offset + 3));
        entity.setBook_id(cursor.getLong(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setMaster(cursor.getInt(offset + 6));
        entity.setTime(cursor.getLong(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(DictationListBean.Word entity, long rowId) {
        // Stores the new row id back on the entity, narrowed to int.
        entity.setId((int) rowId);
        return rowId;
    }

    @Override
    public Long getKey(DictationListBean.Word entity) {
        // Boxes the int id; only a null entity gives a null key.
        return entity != null ? Long.valueOf(entity.getId()) : null;
    }

    @Override
    public boolean hasKey(DictationListBean.Word entity) {
        // Every entity counts as already keyed, including one whose id is 0.
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
