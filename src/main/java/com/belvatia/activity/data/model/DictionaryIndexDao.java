/*
 * Maps DictionaryIndex entities to a three-column DICTIONARY_INDEX table that has no primary key,
 * storing the Pinyin list as JSON text through DictionaryIndex.PinyinsConverter. Rows are written
 * by the bindValues pair and read back by the readEntity pair, with column positions fixed by
 * Properties. Because the key type is Void, every key method reports no key, so rows cannot be
 * addressed by id.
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

public class DictionaryIndexDao extends AbstractDao<DictionaryIndex, Void> {

    public static final String TABLENAME = "DICTIONARY_INDEX";

    /**
     * Converts the whole Pinyin list to and from JSON, and is shared by both bindValues methods
     * and both readEntity methods.
     */
    private final DictionaryIndex.PinyinsConverter pinyinConverter = new DictionaryIndex.PinyinsConverter();

    /**
     * Ordinals 0 to 2 match cursor offsets offset+0 to offset+2 and the one-based statement bind
     * positions 1 to 3.
     */
    public static class Properties {
        public final static Property Biaoti = new Property(0, String.class, "biaoti", false, "BIAOTI");
        public final static Property Yinjie = new Property(1, String.class, "yinjie", false, "YINJIE");
        public final static Property Pinyin = new Property(2, String.class, "pinyin", false, "PINYIN");
    }

    public DictionaryIndexDao(DaoConfig config) {
        super(config);
    }

    public DictionaryIndexDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DICTIONARY_INDEX\" (" +
                "\"BIAOTI\" TEXT," + // 0: biaoti
                "\"YINJIE\" TEXT," + // 1: yinjie
                "\"PINYIN\" TEXT);"); // 2: pinyin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DICTIONARY_INDEX\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DictionaryIndex entity) {
        // Clearing first makes a null field bind as SQL NULL, instead of keeping a value left
        // bound by an earlier entity on the reused statement.
        stmt.clearBindings();
 
        String biaoti = entity.getBiaoti();
        if (biaoti != null) {
            stmt.bindString(1, biaoti);
        }
 
        String yinjie = entity.getYinjie();
        if (yinjie != null) {
            stmt.bindString(2, yinjie);
        }
 
        List<DictionaryIndex.Pinyin> pinyin = entity.getPinyin();
        if (pinyin != null) {
            // A non-null list is stored as JSON text, so an empty list becomes "[]", not NULL.
            stmt.bindString(3, pinyinConverter.convertToDatabaseValue(pinyin));
        }
    }

    /**
     * Same binding as the DatabaseStatement overload. The two must stay in step so that a row is
     * stored the same way whichever statement type greenDAO uses.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DictionaryIndex entity) {
        stmt.clearBindings();
 
        String biaoti = entity.getBiaoti();
        if (biaoti != null) {
            stmt.bindString(1, biaoti);
        }
 
        String yinjie = entity.getYinjie();
        if (yinjie != null) {
            stmt.bindString(2, yinjie);
        }
 
        List<DictionaryIndex.Pinyin> pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyinConverter.convertToDatabaseValue(pinyin));
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public DictionaryIndex readEntity(Cursor cursor, int offset) {
        // A NULL column gives null, and the converter also returns null for an empty string, so
        // both read as a missing list.
        DictionaryIndex entity = new DictionaryIndex(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // biaoti
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // yinjie
            cursor.isNull(offset + 2) ? null : pinyinConverter.convertToEntityProperty(cursor.getString(offset + 2)) // pinyin
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DictionaryIndex entity, int offset) {
        entity.setBiaoti(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setYinjie(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPinyin(cursor.isNull(offset + 2) ? null : pinyinConverter.convertToEntityProperty(cursor.getString(offset + 2)));
     }
    
    /**
     * The SQLite row id is ignored because the entity has no key field to receive it.
     */
    @Override
    protected final Void updateKeyAfterInsert(DictionaryIndex entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(DictionaryIndex entity) {
        return null;
    }

    /**
     * Returns false for every entity, since no column is a key.
     */
    @Override
    public boolean hasKey(DictionaryIndex entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
