/*
 * Binds the eighteen table DAOs to schema version 33 and builds sessions over one database. The
 * constructor registers every DAO class, which fills the config map that each newSession call
 * hands to a new DaoSession. createAllTables and dropAllTables call the same DAOs' static table
 * methods. OpenHelper creates all tables when the database file is new, and DevOpenHelper handles
 * a version change by dropping every table and creating it again, losing all stored rows. The
 * three DAO lists must be kept in step, or a registered DAO may have no table.
 */
package com.belvatia.activity.data.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 33): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This value is given to the open helper. When the stored database version is lower, for
     * example 32, the platform calls onUpgrade(db, 32, 33) before the database is used.
     */
    public static final int SCHEMA_VERSION = 33;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Each call issues one CREATE TABLE. With ifNotExists false, a table that already exists
        // makes the statement fail.
        LearnTaskTimeDao.createTable(db, ifNotExists);
        DictionaryWordDao.createTable(db, ifNotExists);
        AccountDao.createTable(db, ifNotExists);
        VideoRecordDao.createTable(db, ifNotExists);
        CharacterWordDao.createTable(db, ifNotExists);
        GuideVideoDao.createTable(db, ifNotExists);
        DictionaryIndexDao.createTable(db, ifNotExists);
        AdDataDao.createTable(db, ifNotExists);
        SectionBeanDao.createTable(db, ifNotExists);
        BannerAdDataDao.createTable(db, ifNotExists);
        CourseGoldRecordBeanDao.createTable(db, ifNotExists);
        DictationBookDataDao.createTable(db, ifNotExists);
        DictationClassDataDao.createTable(db, ifNotExists);
        DictationWordDataDao.createTable(db, ifNotExists);
        ReciteWordDataDao.createTable(db, ifNotExists);
        ReciteWordUnitDao.createTable(db, ifNotExists);
        ReciteWordDao.createTable(db, ifNotExists);
        FingerReaderBookDataDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a table missing from an older schema is skipped instead of failing
        // the drop.
        LearnTaskTimeDao.dropTable(db, ifExists);
        DictionaryWordDao.dropTable(db, ifExists);
        AccountDao.dropTable(db, ifExists);
        VideoRecordDao.dropTable(db, ifExists);
        CharacterWordDao.dropTable(db, ifExists);
        GuideVideoDao.dropTable(db, ifExists);
        DictionaryIndexDao.dropTable(db, ifExists);
        AdDataDao.dropTable(db, ifExists);
        SectionBeanDao.dropTable(db, ifExists);
        BannerAdDataDao.dropTable(db, ifExists);
        CourseGoldRecordBeanDao.dropTable(db, ifExists);
        DictationBookDataDao.dropTable(db, ifExists);
        DictationClassDataDao.dropTable(db, ifExists);
        DictationWordDataDao.dropTable(db, ifExists);
        ReciteWordDataDao.dropTable(db, ifExists);
        ReciteWordUnitDao.dropTable(db, ifExists);
        ReciteWordDao.dropTable(db, ifExists);
        FingerReaderBookDataDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opening a writable database here runs onCreate, or the dropping onUpgrade, as needed
        // before the session is built.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the platform database in greenDAO's Database interface so both constructors share
        // one registration path.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Every DAO class must be registered here, or sessions built from this master have no
        // config for it.
        super(db, SCHEMA_VERSION);
        registerDaoClass(LearnTaskTimeDao.class);
        registerDaoClass(DictionaryWordDao.class);
        registerDaoClass(AccountDao.class);
        registerDaoClass(VideoRecordDao.class);
        registerDaoClass(CharacterWordDao.class);
        registerDaoClass(GuideVideoDao.class);
        registerDaoClass(DictionaryIndexDao.class);
        registerDaoClass(AdDataDao.class);
        registerDaoClass(SectionBeanDao.class);
        registerDaoClass(BannerAdDataDao.class);
        registerDaoClass(CourseGoldRecordBeanDao.class);
        registerDaoClass(DictationBookDataDao.class);
        registerDaoClass(DictationClassDataDao.class);
        registerDaoClass(DictationWordDataDao.class);
        registerDaoClass(ReciteWordDataDao.class);
        registerDaoClass(ReciteWordUnitDao.class);
        registerDaoClass(ReciteWordDao.class);
        registerDaoClass(FingerReaderBookDataDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities, so reading the same key twice in one session
        // returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets callers choose another scope, such as None to skip the entity cache.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // A new database file has no tables, so plain CREATE TABLE is used here.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with IF EXISTS so tables absent in the old version do not stop the upgrade;
            // onCreate then builds the current schema with empty tables.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
