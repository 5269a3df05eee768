/*
 * Maps DictionaryWord to the DICTIONARY_WORD table for greenDAO, keeping the three list fields as
 * JSON text. bindValues writes an entity's eleven fields into a prepared insert or update
 * statement, and the readEntity methods rebuild or refresh an entity from a cursor row. The key is
 * the nullable Long id: an entity without one gets a row id on insert, which updateKeyAfterInsert
 * copies back. One StringsConverter and one MeaningsConverter per DAO serve both directions, so a
 * list is stored as its JSON and a NULL column reads back as a null list.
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
 * DAO for table "DICTIONARY_WORD".
*/
public class DictionaryWordDao extends AbstractDao<DictionaryWord, Long> {

    public static final String TABLENAME = "DICTIONARY_WORD";

    /**
     * Properties of entity DictionaryWord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's place in a row and the amount added to the cursor start
         * when reading; statement bind indexes are the ordinal plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Word = new Property(1, String.class, "word", false, "WORD");
        public final static Property Pinyin = new Property(2, String.class, "pinyin", false, "PINYIN");
        public final static Property Audio = new Property(3, String.class, "audio", false, "AUDIO");
        public final static Property Bihua = new Property(4, String.class, "bihua", false, "BIHUA");
        public final static Property Bishun = new Property(5, String.class, "bishun", false, "BISHUN");
        public final static Property Bushou = new Property(6, String.class, "bushou", false, "BUSHOU");
        public final static Property Structure = new Property(7, String.class, "structure", false, "STRUCTURE");
        /**
         * The three list properties are typed String because the column holds the converter's
         * JSON, not the list itself.
         */
        public final static Property SamePinyinWords = new Property(8, String.class, "samePinyinWords", false, "SAME_PINYIN_WORDS");
        public final static Property SameRadicalWords = new Property(9, String.class, "sameRadicalWords", false, "SAME_RADICAL_WORDS");
        public final static Property MeaningList = new Property(10, String.class, "meaningList", false, "MEANING_LIST");
    }

    /**
     * These are created once per DAO and reused for every row; their only fields are final.
     */
    private final DictionaryWord.StringsConverter stringsConverter = new DictionaryWord.StringsConverter();
    private final DictionaryWord.MeaningsConverter meaningsConverter = new DictionaryWord.MeaningsConverter();


    public DictionaryWordDao(DaoConfig config) {
        super(config);
    }
    
    public DictionaryWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // This is empty unless ifNotExists is set, so the call from DaoMaster.OpenHelper with
        // false fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite never reuse the row id of a deleted row for a new insert.
        db.execSQL("CREATE TABLE " + constraint + "\"DICTIONARY_WORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"WORD\" TEXT," + // 1: word
                "\"PINYIN\" TEXT," + // 2: pinyin
                "\"AUDIO\" TEXT," + // 3: audio
                "\"BIHUA\" TEXT," + // 4: bihua
                "\"BISHUN\" TEXT," + // 5: bishun
                "\"BUSHOU\" TEXT," + // 6: bushou
                "\"STRUCTURE\" TEXT," + // 7: structure
                "\"SAME_PINYIN_WORDS\" TEXT," + // 8: samePinyinWords
                "\"SAME_RADICAL_WORDS\" TEXT," + // 9: sameRadicalWords
                "\"MEANING_LIST\" TEXT);"); // 10: meaningList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DICTIONARY_WORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DictionaryWord entity) {
        // Statements are reused, so bindings are cleared first. Every field skipped below for
        // being null then goes in as NULL instead of the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id is left unbound, so on insert SQLite picks the next row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(2, word);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyin);
        }
 
        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(4, audio);
        }
 
        String bihua = entity.getBihua();
        if (bihua != null) {
            stmt.bindString(5, bihua);
        }
 
        String bishun = entity.getBishun();
        if (bishun != null) {
            stmt.bindString(6, bishun);
        }
 
        String bushou = entity.getBushou();
        if (bushou != null) {
            stmt.bindString(7, bushou);
        }
 
        String structure = entity.getStructure();
        if (structure != null) {
            stmt.bindString(8, structure);
        }

        // A null list converts to null and is skipped, giving a NULL column; an empty list is
        // stored as "[]".
        String samePinyinWords = stringsConverter.convertToDatabaseValue(entity.getSamePinyinWords());
        if (samePinyinWords != null) {
            stmt.bindString(9, samePinyinWords);
        }

        String sameRadicalWords = stringsConverter.convertToDatabaseValue(entity.getSameRadicalWords());
        if (sameRadicalWords != null) {
            stmt.bindString(10, sameRadicalWords);
        }

        String meaningList = meaningsConverter.convertToDatabaseValue(entity.getMeaningList());
        if (meaningList != null) {
            stmt.bindString(11, meaningList);
        }
    }

    /**
     * Binds the same way as the DatabaseStatement overload, but for a raw SQLiteStatement; the two
     * bodies must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DictionaryWord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(2, word);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(3, pinyin);
        }
 
        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(4, audio);
        }
 
        String bihua = entity.getBihua();
        if (bihua != null) {
            stmt.bindString(5, bihua);
        }
 
        String bishun = entity.getBishun();
        if (bishun != null) {
            stmt.bindString(6, bishun);
        }
 
        String bushou = entity.getBushou();
        if (bushou != null) {
            stmt.bindString(7, bushou);
        }
 
        String structure = entity.getStructure();
        if (structure != null) {
            stmt.bindString(8, structure);
        }

        String samePinyinWords = stringsConverter.convertToDatabaseValue(entity.getSamePinyinWords());
        if (samePinyinWords != null) {
            stmt.bindString(9, samePinyinWords);
        }

        String sameRadicalWords = stringsConverter.convertToDatabaseValue(entity.getSameRadicalWords());
        if (sameRadicalWords != null) {
            stmt.bindString(10, sameRadicalWords);
        }

        String meaningList = meaningsConverter.convertToDatabaseValue(entity.getMeaningList());
        if (meaningList != null) {
            stmt.bindString(11, meaningList);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so it sits at the offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DictionaryWord readEntity(Cursor cursor, int offset) {
        // Reads the column at offset plus ordinal for each field; with offset 0, word comes from
        // column 1 and meaningList from column 10. A NULL column is caught before the converter,
        // and TEXT holding an empty string also gives null through the converter.
        DictionaryWord entity = new DictionaryWord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // word
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pinyin
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // audio
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bihua
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // bishun
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // bushou
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // structure
            cursor.isNull(offset + 8) ? null : stringsConverter.convertToEntityProperty(cursor.getString(offset + 8)), // samePinyinWords
            cursor.isNull(offset + 9) ? null : stringsConverter.convertToEntityProperty(cursor.getString(offset + 9)), // sameRadicalWords
            cursor.isNull(offset + 10) ? null : meaningsConverter.convertToEntityProperty(cursor.getString(offset + 10)) // meaningList
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DictionaryWord entity, int offset) {
        // Overwrites every field of an existing entity, so a NULL column clears any value the
        // entity held before.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWord(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPinyin(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAudio(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBihua(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBishun(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBushou(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStructure(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // List columns pass through the same converters as in the other readEntity, so each read
        // parses the JSON into a new list.
        entity.setSamePinyinWords(cursor.isNull(offset + 8) ? null : stringsConverter.convertToEntityProperty(cursor.getString(offset + 8)));
        entity.setSameRadicalWords(cursor.isNull(offset + 9) ? null : stringsConverter.convertToEntityProperty(cursor.getString(offset + 9)));
        entity.setMeaningList(cursor.isNull(offset + 10) ? null : meaningsConverter.convertToEntityProperty(cursor.getString(offset + 10)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DictionaryWord entity, long rowId) {
        // Copies SQLite's row id onto the entity so later updates and deletes of it address the
        // new row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DictionaryWord entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DictionaryWord entity) {
        // A null id means the entity is not yet stored, so save() inserts instead of updating; a
        // null entity here throws.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
