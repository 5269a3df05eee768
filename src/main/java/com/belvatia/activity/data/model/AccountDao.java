/*
 * Maps Account to the ACCOUNT table for greenDAO. createTable and dropTable manage the table,
 * bindValues writes an entity's fields into a statement, readEntity and readKey turn a cursor row
 * back into an Account, and the key methods let greenDAO track _id. All of these rest on one
 * order: property ordinal n is column n of the table, bind position n + 1, and cursor offset + n.
 * Nullable String and Long fields can become SQL NULL, while int and boolean fields are always
 * written, booleans as 1 or 0.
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
 * DAO for table "ACCOUNT".
*/
public class AccountDao extends AbstractDao<Account, Long> {

    public static final String TABLENAME = "ACCOUNT";

    /**
     * Properties of entity Account.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the primary-key flag mark _id as the key. It is a Long so that an Account
         * not yet inserted can have no id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * String properties map to nullable TEXT columns: a null field is written as NULL and read
         * back as null.
         */
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property HjzId = new Property(2, String.class, "hjzId", false, "HJZ_ID");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property Gender = new Property(4, String.class, "gender", false, "GENDER");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property UserName = new Property(6, String.class, "userName", false, "USER_NAME");
        public final static Property GradeStr = new Property(7, String.class, "gradeStr", false, "GRADE_STR");
        /**
         * Primitive types such as this int have NOT NULL columns in createTable, so they are never
         * read as null.
         */
        public final static Property GradeInt = new Property(8, int.class, "gradeInt", false, "GRADE_INT");
        public final static Property ChineseVersion = new Property(9, String.class, "chineseVersion", false, "CHINESE_VERSION");
        public final static Property MathVersion = new Property(10, String.class, "mathVersion", false, "MATH_VERSION");
        public final static Property EnglishVersion = new Property(11, String.class, "englishVersion", false, "ENGLISH_VERSION");
        public final static Property ThirdPlatform = new Property(12, String.class, "thirdPlatform", false, "THIRD_PLATFORM");
        public final static Property ThirdId = new Property(13, String.class, "thirdId", false, "THIRD_ID");
        public final static Property ThirdName = new Property(14, String.class, "thirdName", false, "THIRD_NAME");
        public final static Property Province = new Property(15, String.class, "province", false, "PROVINCE");
        public final static Property City = new Property(16, String.class, "city", false, "CITY");
        /**
         * SQLite has no boolean column type, so this is an INTEGER column holding 1 or 0.
         */
        public final static Property IsVip = new Property(17, boolean.class, "isVip", false, "IS_VIP");
        public final static Property VipDays = new Property(18, int.class, "vipDays", false, "VIP_DAYS");
        public final static Property LoginToken = new Property(19, String.class, "loginToken", false, "LOGIN_TOKEN");
        public final static Property Admin = new Property(20, boolean.class, "admin", false, "ADMIN");
        public final static Property IsRegistered = new Property(21, boolean.class, "isRegistered", false, "IS_REGISTERED");
        /**
         * Ordinal 22 is the last column. A new property needs the next ordinal plus matching
         * entries in createTable, both bindValues methods and both readEntity methods.
         */
        public final static Property IsExpVip = new Property(22, boolean.class, "isExpVip", false, "IS_EXP_VIP");
    }


    public AccountDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Also takes the DaoSession, tying the DAO to that session; AccountUtils reaches this DAO
     * through DaoManager's daoSession.
     */
    public AccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of causing an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are never reused, even after the account
        // row is deleted and another is inserted. The column order here must match the Properties
        // ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" TEXT," + // 1: userId
                "\"HJZ_ID\" TEXT," + // 2: hjzId
                "\"PHONE\" TEXT," + // 3: phone
                "\"GENDER\" TEXT," + // 4: gender
                "\"AVATAR\" TEXT," + // 5: avatar
                "\"USER_NAME\" TEXT," + // 6: userName
                "\"GRADE_STR\" TEXT," + // 7: gradeStr
                "\"GRADE_INT\" INTEGER NOT NULL," + // 8: gradeInt
                "\"CHINESE_VERSION\" TEXT," + // 9: chineseVersion
                "\"MATH_VERSION\" TEXT," + // 10: mathVersion
                "\"ENGLISH_VERSION\" TEXT," + // 11: englishVersion
                "\"THIRD_PLATFORM\" TEXT," + // 12: thirdPlatform
                "\"THIRD_ID\" TEXT," + // 13: thirdId
                "\"THIRD_NAME\" TEXT," + // 14: thirdName
                "\"PROVINCE\" TEXT," + // 15: province
                "\"CITY\" TEXT," + // 16: city
                "\"IS_VIP\" INTEGER NOT NULL," + // 17: isVip
                "\"VIP_DAYS\" INTEGER NOT NULL," + // 18: vipDays
                "\"LOGIN_TOKEN\" TEXT," + // 19: loginToken
                "\"ADMIN\" INTEGER NOT NULL," + // 20: admin
                "\"IS_REGISTERED\" INTEGER NOT NULL," + // 21: isRegistered
                "\"IS_EXP_VIP\" INTEGER NOT NULL);"); // 22: isExpVip
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing throws an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCOUNT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Account entity) {
        // Clearing is needed because null fields are skipped rather than bound. Without it, a
        // reused statement would keep the previous entity's value at that position instead of
        // NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // An unbound id is NULL, so on insert SQLite assigns the next AUTOINCREMENT value; with id
        // 5 bound, the statement targets row 5.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String hjzId = entity.getHjzId();
        if (hjzId != null) {
            stmt.bindString(3, hjzId);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(7, userName);
        }
 
        String gradeStr = entity.getGradeStr();
        if (gradeStr != null) {
            stmt.bindString(8, gradeStr);
        }
        // Position 9 is ordinal 8 plus one; primitive fields are bound with no null check.
        stmt.bindLong(9, entity.getGradeInt());
 
        String chineseVersion = entity.getChineseVersion();
        if (chineseVersion != null) {
            stmt.bindString(10, chineseVersion);
        }
 
        String mathVersion = entity.getMathVersion();
        if (mathVersion != null) {
            stmt.bindString(11, mathVersion);
        }
 
        String englishVersion = entity.getEnglishVersion();
        if (englishVersion != null) {
            stmt.bindString(12, englishVersion);
        }
 
        String thirdPlatform = entity.getThirdPlatform();
        if (thirdPlatform != null) {
            stmt.bindString(13, thirdPlatform);
        }
 
        String thirdId = entity.getThirdId();
        if (thirdId != null) {
            stmt.bindString(14, thirdId);
        }
 
        String thirdName = entity.getThirdName();
        if (thirdName != null) {
            stmt.bindString(15, thirdName);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(16, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(17, city);
        }
        // Example: isVip true binds 1 at position 18, the IS_VIP column.
        stmt.bindLong(18, entity.getIsVip() ? 1L: 0L);
        // vipDays is always bound, so 0 is stored as 0 and never as NULL.
        stmt.bindLong(19, entity.getVipDays());
 
        String loginToken = entity.getLoginToken();
        if (loginToken != null) {
            stmt.bindString(20, loginToken);
        }
        stmt.bindLong(21, entity.getAdmin() ? 1L: 0L);
        stmt.bindLong(22, entity.getIsRegistered() ? 1L: 0L);
        // isExpVip goes to position 23, the last column.
        stmt.bindLong(23, entity.getIsExpVip() ? 1L: 0L);
    }

    /**
     * These are the same bindings as the DatabaseStatement overload, for code paths that use the
     * platform SQLiteStatement; a change to one must be made in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Account entity) {
        stmt.clearBindings();
 
        // Same skip-on-null rule as above: the id is bound only when present.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
 
        String hjzId = entity.getHjzId();
        if (hjzId != null) {
            stmt.bindString(3, hjzId);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }
 
        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(5, gender);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(7, userName);
        }
 
        String gradeStr = entity.getGradeStr();
        if (gradeStr != null) {
            stmt.bindString(8, gradeStr);
        }
        stmt.bindLong(9, entity.getGradeInt());
 
        String chineseVersion = entity.getChineseVersion();
        if (chineseVersion != null) {
            stmt.bindString(10, chineseVersion);
        }
 
        String mathVersion = entity.getMathVersion();
        if (mathVersion != null) {
            stmt.bindString(11, mathVersion);
        }
 
        String englishVersion = entity.getEnglishVersion();
        if (englishVersion != null) {
            stmt.bindString(12, englishVersion);
        }
 
        String thirdPlatform = entity.getThirdPlatform();
        if (thirdPlatform != null) {
            stmt.bindString(13, thirdPlatform);
        }
 
        String thirdId = entity.getThirdId();
        if (thirdId != null) {
            stmt.bindString(14, thirdId);
        }
 
        String thirdName = entity.getThirdName();
        if (thirdName != null) {
            stmt.bindString(15, thirdName);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(16, province);
        }
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(17, city);
        }
        stmt.bindLong(18, entity.getIsVip() ? 1L: 0L);
        stmt.bindLong(19, entity.getVipDays());
 
        String loginToken = entity.getLoginToken();
        if (loginToken != null) {
            stmt.bindString(20, loginToken);
        }
        stmt.bindLong(21, entity.getAdmin() ? 1L: 0L);
        stmt.bindLong(22, entity.getIsRegistered() ? 1L: 0L);
        stmt.bindLong(23, entity.getIsExpVip() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the row start further along the cursor. isNull is checked first because
        // getLong would turn a NULL _id into 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Account readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first so that NULL becomes null, while NOT
        // NULL primitive columns are read directly.
        Account entity = new Account( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // hjzId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gender
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // userName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // gradeStr
            cursor.getInt(offset + 8), // gradeInt
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // chineseVersion
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // mathVersion
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // englishVersion
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // thirdPlatform
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // thirdId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // thirdName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // province
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // city
            cursor.getShort(offset + 17) != 0, // isVip
            cursor.getInt(offset + 18), // vipDays
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // loginToken
            cursor.getShort(offset + 20) != 0, // admin
            cursor.getShort(offset + 21) != 0 // isRegistered
        );
        // The constructor has no isExpVip parameter, so the last column is applied here. Without
        // this line, every loaded account would have isExpVip false.
        entity.setIsExpVip(cursor.getShort(offset + 22) != 0);
        return entity;
    }
     
    /**
     * Refills an existing Account from the row with the same offsets, overwriting every field,
     * including with null where the row holds NULL.
     */
    @Override
    public void readEntity(Cursor cursor, Account entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHjzId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUserName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGradeStr(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // gradeInt comes straight from getInt, because its NOT NULL column cannot hold NULL.
        entity.setGradeInt(cursor.getInt(offset + 8));
        entity.setChineseVersion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMathVersion(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEnglishVersion(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setThirdPlatform(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setThirdId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setThirdName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setProvince(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCity(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Any nonzero stored value reads as true, and 0 reads as false.
        entity.setIsVip(cursor.getShort(offset + 17) != 0);
        entity.setVipDays(cursor.getInt(offset + 18));
        entity.setLoginToken(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setAdmin(cursor.getShort(offset + 20) != 0);
        entity.setIsRegistered(cursor.getShort(offset + 21) != 0);
        entity.setIsExpVip(cursor.getShort(offset + 22) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Account entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, so later updates and deletes
        // find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Account entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Account entity) {
        // Unlike getKey, this expects a non-null entity; an Account without an id counts as not
        // yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changes to existing rows, which AccountUtils.update
        // relies on through dao.update.
        return true;
    }
    
}
