/*
 * Maps CharacterWord objects to rows of the CHARACTER_WORD SQLite table through greenDAO's
 * AbstractDao, which calls these overrides on insert, update and load. Primitive fields go to NOT
 * NULL INTEGER columns that are always bound and read without null checks. String fields go to
 * nullable TEXT columns that are skipped when null and checked with isNull on reading. Statement
 * parameter numbers are one more than the column ordinal: radical, for example, is ordinal 9 and
 * is bound as parameter 10. The column order in createTable, Properties, bindValues and readEntity
 * must stay identical.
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
 * DAO for table "CHARACTER_WORD".
*/
public class CharacterWordDao extends AbstractDao<CharacterWord, Long> {

    /**
     * Must match the table name in createTable and dropTable.
     */
    public static final String TABLENAME = "CHARACTER_WORD";

    /**
     * Properties of entity CharacterWord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only id is the primary key. wordId and sectionId are ordinary columns with no uniqueness
         * constraint, so the same pair can appear in several rows.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property WordId = new Property(1, long.class, "wordId", false, "WORD_ID");
        public final static Property SectionId = new Property(2, long.class, "sectionId", false, "SECTION_ID");
        public final static Property Word = new Property(3, String.class, "word", false, "WORD");
        public final static Property Pinyin = new Property(4, String.class, "pinyin", false, "PINYIN");
        public final static Property WordAudio = new Property(5, String.class, "wordAudio", false, "WORD_AUDIO");
        public final static Property StrokeGif = new Property(6, String.class, "strokeGif", false, "STROKE_GIF");
        public final static Property StrokeNum = new Property(7, int.class, "strokeNum", false, "STROKE_NUM");
        public final static Property Structure = new Property(8, String.class, "structure", false, "STRUCTURE");
        public final static Property Radical = new Property(9, String.class, "radical", false, "RADICAL");
        public final static Property Score = new Property(10, int.class, "score", false, "SCORE");
        /**
         * Declared as the primitive boolean, stored in an INTEGER NOT NULL column.
         */
        public final static Property IsMastered = new Property(11, boolean.class, "isMastered", false, "IS_MASTERED");
    }


    public CharacterWordDao(DaoConfig config) {
        super(config);
    }
    
    public CharacterWordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a second call on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns mapped from Java primitives are NOT NULL, matching the binding below that always
        // writes them. The TEXT columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"CHARACTER_WORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"WORD_ID\" INTEGER NOT NULL," + // 1: wordId
                "\"SECTION_ID\" INTEGER NOT NULL," + // 2: sectionId
                "\"WORD\" TEXT," + // 3: word
                "\"PINYIN\" TEXT," + // 4: pinyin
                "\"WORD_AUDIO\" TEXT," + // 5: wordAudio
                "\"STROKE_GIF\" TEXT," + // 6: strokeGif
                "\"STROKE_NUM\" INTEGER NOT NULL," + // 7: strokeNum
                "\"STRUCTURE\" TEXT," + // 8: structure
                "\"RADICAL\" TEXT," + // 9: radical
                "\"SCORE\" INTEGER NOT NULL," + // 10: score
                "\"IS_MASTERED\" INTEGER NOT NULL);"); // 11: isMastered
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHARACTER_WORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CharacterWord entity) {
        // Clearing matters because null strings below are skipped. Without it, a skipped slot
        // would keep the previous entity's bound value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // wordId and sectionId cannot be null, so they are always bound, even when they are the
        // default 0.
        stmt.bindLong(2, entity.getWordId());
        stmt.bindLong(3, entity.getSectionId());
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(4, word);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(5, pinyin);
        }
 
        String wordAudio = entity.getWordAudio();
        if (wordAudio != null) {
            stmt.bindString(6, wordAudio);
        }
 
        String strokeGif = entity.getStrokeGif();
        if (strokeGif != null) {
            stmt.bindString(7, strokeGif);
        }
        // strokeNum is an int, widened to long for binding as parameter 8, which is ordinal 7.
        stmt.bindLong(8, entity.getStrokeNum());
 
        String structure = entity.getStructure();
        if (structure != null) {
            stmt.bindString(9, structure);
        }
 
        String radical = entity.getRadical();
        if (radical != null) {
            stmt.bindString(10, radical);
        }
        // score goes to parameter 11, which is ordinal 10.
        stmt.bindLong(11, entity.getScore());
        // The mastered flag becomes 1 or 0, because SQLite has no boolean type.
        stmt.bindLong(12, entity.getIsMastered() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CharacterWord entity) {
        // Mirrors the DatabaseStatement version above for Android's SQLiteStatement, so any change
        // must be made to both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getWordId());
        stmt.bindLong(3, entity.getSectionId());
 
        String word = entity.getWord();
        if (word != null) {
            stmt.bindString(4, word);
        }
 
        String pinyin = entity.getPinyin();
        if (pinyin != null) {
            stmt.bindString(5, pinyin);
        }
 
        String wordAudio = entity.getWordAudio();
        if (wordAudio != null) {
            stmt.bindString(6, wordAudio);
        }
 
        String strokeGif = entity.getStrokeGif();
        if (strokeGif != null) {
            stmt.bindString(7, strokeGif);
        }
        stmt.bindLong(8, entity.getStrokeNum());
 
        String structure = entity.getStructure();
        if (structure != null) {
            stmt.bindString(9, structure);
        }
 
        String radical = entity.getRadical();
        if (radical != null) {
            stmt.bindString(10, radical);
        }
        stmt.bindLong(11, entity.getScore());
        stmt.bindLong(12, entity.getIsMastered() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. With offset 12, for
        // example, id is read from column 12 and isMastered from column 23.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CharacterWord readEntity(Cursor cursor, int offset) {
        // Primitive columns are read without isNull, relying on their NOT NULL constraint. String
        // columns are checked so that a NULL comes back as null. isMastered is true for any
        // non-zero stored value.
        CharacterWord entity = new CharacterWord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // wordId
            cursor.getLong(offset + 2), // sectionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // word
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // pinyin
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // wordAudio
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // strokeGif
            cursor.getInt(offset + 7), // strokeNum
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // structure
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // radical
            cursor.getInt(offset + 10), // score
            cursor.getShort(offset + 11) != 0 // isMastered
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CharacterWord entity, int offset) {
        // Refills an existing object in place, reading the same twelve columns in the same order
        // as the constructing form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWordId(cursor.getLong(offset + 1));
        entity.setSectionId(cursor.getLong(offset + 2));
        entity.setWord(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPinyin(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setWordAudio(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStrokeGif(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStrokeNum(cursor.getInt(offset + 7));
        entity.setStructure(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRadical(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setScore(cursor.getInt(offset + 10));
        entity.setIsMastered(cursor.getShort(offset + 11) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CharacterWord entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so later update and delete calls
        // reach that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CharacterWord entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CharacterWord entity) {
        // Reads entity directly, so the caller must pass a non-null entity. A null id means the
        // row has not been inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on CharacterWord rows, such as saving a changed score
        // or mastered flag.
        return true;
    }
    
}
