/*
 * Maps BannerAdData objects to rows of the BANNER_AD_DATA SQLite table through greenDAO's
 * AbstractDao, which calls these overrides on insert, update and load. bindValues fills statement
 * parameters 1 to 5 from the entity, and readEntity rebuilds an entity from five cursor columns
 * starting at an offset. The boolean share flag is stored as an INTEGER 1 or 0 and read back as
 * true for any non-zero value. Column order must agree across createTable, Properties, bindValues
 * and readEntity, since each refers to columns by position.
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
 * DAO for table "BANNER_AD_DATA".
*/
public class BannerAdDataDao extends AbstractDao<BannerAdData, Long> {

    /**
     * Must match the table name in createTable and dropTable.
     */
    public static final String TABLENAME = "BANNER_AD_DATA";

    /**
     * Properties of entity BannerAdData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes id the key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property CoverImg = new Property(2, String.class, "coverImg", false, "COVER_IMG");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        /**
         * Declared with the primitive boolean type, matching the NOT NULL column below.
         */
        public final static Property ShareEnable = new Property(4, boolean.class, "shareEnable", false, "SHARE_ENABLE");
    }


    public BannerAdDataDao(DaoConfig config) {
        super(config);
    }
    
    public BannerAdDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite has no boolean type, so SHARE_ENABLE is an INTEGER that is NOT NULL. The text
        // columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BANNER_AD_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"COVER_IMG\" TEXT," + // 2: coverImg
                "\"URL\" TEXT," + // 3: url
                "\"SHARE_ENABLE\" INTEGER NOT NULL);"); // 4: shareEnable
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BANNER_AD_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BannerAdData entity) {
        // Clearing matters because null strings below are skipped. A skipped slot would otherwise
        // keep the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String coverImg = entity.getCoverImg();
        if (coverImg != null) {
            stmt.bindString(3, coverImg);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        // The flag is always bound, as 1 or 0, since its column rejects NULL.
        stmt.bindLong(5, entity.getShareEnable() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BannerAdData entity) {
        // Mirrors the DatabaseStatement version above for Android's SQLiteStatement, so both must
        // change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String coverImg = entity.getCoverImg();
        if (coverImg != null) {
            stmt.bindString(3, coverImg);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(4, url);
        }
        stmt.bindLong(5, entity.getShareEnable() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // With offset 3, for example, the key comes from cursor column 3.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BannerAdData readEntity(Cursor cursor, int offset) {
        // The share flag is read without an isNull check because its column is NOT NULL. For
        // example, a stored 1 gives true and 0 gives false.
        BannerAdData entity = new BannerAdData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // coverImg
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // url
            cursor.getShort(offset + 4) != 0 // shareEnable
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BannerAdData entity, int offset) {
        // Refills an existing object in place, using the same column order as the constructing
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCoverImg(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setShareEnable(cursor.getShort(offset + 4) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BannerAdData entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, so later updates and deletes
        // target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BannerAdData entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BannerAdData entity) {
        // Reads entity directly, so the caller must pass a non-null entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update calls on banner rows.
        return true;
    }
    
}
