/*
 * Maps SectionBean entities to the SECTION_BEAN table for greenDAO. createTable and dropTable
 * manage the schema, the bindValues pair writes an entity's thirteen fields to a statement, and
 * the readEntity pair rebuilds one from a cursor. Positions must agree everywhere: Property
 * ordinal n is table column n, bind index n + 1 and cursor column offset + n. The key is a
 * nullable Long id in column 0, declared AUTOINCREMENT, so a section inserted without an id gets a
 * fresh one that updateKeyAfterInsert writes back.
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
 * DAO for table "SECTION_BEAN".
 */
public class SectionBeanDao extends AbstractDao<SectionBean, Long> {

    /**
     * The same name is hardcoded in the SQL of createTable and dropTable.
     */
    public static final String TABLENAME = "SECTION_BEAN";

    /**
     * Properties of entity SectionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only key property. It is Long rather than long, so a new section can exist before it
         * has an id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Chapter = new Property(1, String.class, "chapter", false, "CHAPTER");
        public final static Property Section = new Property(2, String.class, "section", false, "SECTION");
        public final static Property StarAmount = new Property(3, int.class, "starAmount", false, "STAR_AMOUNT");
        public final static Property IsDone = new Property(4, boolean.class, "isDone", false, "IS_DONE");
        public final static Property ItemType = new Property(5, int.class, "itemType", false, "ITEM_TYPE");
        public final static Property NeedVip = new Property(6, int.class, "needVip", false, "NEED_VIP");
        /**
         * ContentFlag, like ItemType and NeedVip, is stored as a plain integer; this DAO gives its
         * values no meaning.
         */
        public final static Property ContentFlag = new Property(7, int.class, "contentFlag", false, "CONTENT_FLAG");
        public final static Property Content1 = new Property(8, String.class, "content1", false, "CONTENT1");
        public final static Property Content2 = new Property(9, String.class, "content2", false, "CONTENT2");
        public final static Property Content3 = new Property(10, String.class, "content3", false, "CONTENT3");
        public final static Property Content4 = new Property(11, String.class, "content4", false, "CONTENT4");
        /**
         * IsLocked comes last at ordinal 12, after the four content strings, so it binds at index
         * 13.
         */
        public final static Property IsLocked = new Property(12, boolean.class, "isLocked", false, "IS_LOCKED");
    }


    public SectionBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SectionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets the call run against a database that already has the table without an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT stops SQLite from reusing an id, even after the row with the highest id is
        // deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"SECTION_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHAPTER\" TEXT," + // 1: chapter
                "\"SECTION\" TEXT," + // 2: section
                "\"STAR_AMOUNT\" INTEGER NOT NULL ," + // 3: starAmount
                "\"IS_DONE\" INTEGER NOT NULL ," + // 4: isDone
                "\"ITEM_TYPE\" INTEGER NOT NULL ," + // 5: itemType
                "\"NEED_VIP\" INTEGER NOT NULL ," + // 6: needVip
                "\"CONTENT_FLAG\" INTEGER NOT NULL ," + // 7: contentFlag
                "\"CONTENT1\" TEXT," + // 8: content1
                "\"CONTENT2\" TEXT," + // 9: content2
                "\"CONTENT3\" TEXT," + // 10: content3
                "\"CONTENT4\" TEXT," + // 11: content4
                "\"IS_LOCKED\" INTEGER NOT NULL );"); // 12: isLocked
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SECTION_BEAN\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SectionBean entity) {
        // Statements are reused, so clearing first matters; each null field skipped below then
        // binds as NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so SQLite assigns the next AUTOINCREMENT value;
        // for example, 8 if the largest id ever used was 7.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String chapter = entity.getChapter();
        if (chapter != null) {
            stmt.bindString(2, chapter);
        }
 
        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(3, section);
        }
        // The next five values are primitives and are always bound, with isDone stored as 1 or 0.
        stmt.bindLong(4, entity.getStarAmount());
        stmt.bindLong(5, entity.getIsDone() ? 1L: 0L);
        stmt.bindLong(6, entity.getItemType());
        stmt.bindLong(7, entity.getNeedVip());
        stmt.bindLong(8, entity.getContentFlag());
 
        String content1 = entity.getContent1();
        if (content1 != null) {
            stmt.bindString(9, content1);
        }
 
        String content2 = entity.getContent2();
        if (content2 != null) {
            stmt.bindString(10, content2);
        }
 
        String content3 = entity.getContent3();
        if (content3 != null) {
            stmt.bindString(11, content3);
        }
 
        String content4 = entity.getContent4();
        if (content4 != null) {
            stmt.bindString(12, content4);
        }
        // The index is 13, one more than IsLocked's ordinal 12, because statement parameters count
        // from 1.
        stmt.bindLong(13, entity.getIsLocked() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SectionBean entity) {
        // Mirrors the DatabaseStatement overload for a raw SQLiteStatement; a change to one must
        // go into both.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String chapter = entity.getChapter();
        if (chapter != null) {
            stmt.bindString(2, chapter);
        }
 
        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(3, section);
        }
        stmt.bindLong(4, entity.getStarAmount());
        stmt.bindLong(5, entity.getIsDone() ? 1L: 0L);
        stmt.bindLong(6, entity.getItemType());
        stmt.bindLong(7, entity.getNeedVip());
        stmt.bindLong(8, entity.getContentFlag());
 
        String content1 = entity.getContent1();
        if (content1 != null) {
            stmt.bindString(9, content1);
        }
 
        String content2 = entity.getContent2();
        if (content2 != null) {
            stmt.bindString(10, content2);
        }
 
        String content3 = entity.getContent3();
        if (content3 != null) {
            stmt.bindString(11, content3);
        }
 
        String content4 = entity.getContent4();
        if (content4 != null) {
            stmt.bindString(12, content4);
        }
        stmt.bindLong(13, entity.getIsLocked() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // id is this entity's first column, so it is read at offset itself, and NULL gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SectionBean readEntity(Cursor cursor, int offset) {
        // Constructor arguments run in column order 0 to 12. Nullable strings go through isNull,
        // NOT NULL ints are read directly, and the two booleans are true when nonzero.
        SectionBean entity = new SectionBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chapter
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // section
            cursor.getInt(offset + 3), // starAmount
            cursor.getShort(offset + 4) != 0, // isDone
            cursor.getInt(offset + 5), // itemType
            cursor.getInt(offset + 6), // needVip
            cursor.getInt(offset + 7), // contentFlag
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // content1
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // content2
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content3
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // content4
            cursor.getShort(offset + 12) != 0 // isLocked
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SectionBean entity, int offset) {
        // Fills an existing instance from the same layout instead of creating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChapter(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSection(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStarAmount(cursor.getInt(offset + 3));
        entity.setIsDone(cursor.getShort(offset + 4) != 0);
        entity.setItemType(cursor.getInt(offset + 5));
        entity.setNeedVip(cursor.getInt(offset + 6));
        entity.setContentFlag(cursor.getInt(offset + 7));
        entity.setContent1(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContent2(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContent3(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setContent4(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsLocked(cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SectionBean entity, long rowId) {
        // The row id SQLite returns for the insert is the id column's value, so it is copied onto
        // the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SectionBean entity) {
        // A null entity gives a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(SectionBean entity) {
        // A section whose id is still null counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update existing instances with the in-place
        // readEntity.
        return true;
    }
    
}
