/*
 * Provides one process-wide greenDAO entry point for the app database. The first read of daoMaster
 * opens the database through a single shared open helper. daoSession then wraps that master in one
 * cached session that every caller gets back. setAppContext has to run before that first read,
 * because the helper is built from whatever context is set at that moment and is never rebuilt.
 * Opening an older schema version runs onUpgrade, which drops retired tables by version and then
 * migrates the current DAO tables through MigrationHelper.
 */
package com.belvatia.activity.data.db

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.belvatia.activity.data.model.AccountDao
import com.belvatia.activity.data.model.AdDataDao
import com.belvatia.activity.data.model.CharacterWordDao
import com.belvatia.activity.data.model.DaoMaster
import com.belvatia.activity.data.model.DaoSession
import com.belvatia.activity.data.model.DictionaryWordDao
import com.belvatia.activity.data.model.LearnTaskTimeDao
import com.belvatia.activity.data.model.VideoRecordDao
import com.belvatia.activity.utils.LogUtils
import kotlin.LazyThreadSafetyMode
import org.greenrobot.greendao.database.Database

class DaoManager private constructor() {
    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DaoManager() }
        @Synchronized
        fun getInstance(): DaoManager {
            return instanceLazy.value
        }
    }

    private var openHelper: DatabaseOpenHelper? = null
        set(value) {
            field = value
        }
        get() {
            return field
        }

    /**
     * Read-only from outside. The first read opens the writable database, which is where SQLite
     * creation or the upgrade path below runs, so that read can be slow and can throw if opening
     * fails. Later reads return the same master.
     */
    var daoMaster: DaoMaster? = null
        private set
        get() {
            synchronized(this) {
                if (field == null) {
                    openHelper = DatabaseOpenHelper.getInstance(appContext, databaseName, null)
                    field = DaoMaster(openHelper!!.writableDatabase)
                }
                return field
            }
        }

    /**
     * Cached after the first read, so all DAO utilities share one session; it stays null only if
     * daoMaster yields null.
     */
    var daoSession: DaoSession? = null
        private set
        @Synchronized
        get() {
            if (field == null) {
                field = daoMaster?.newSession()
            }
            return field
        }

    /**
     * Used only on the first open; changing it later has no effect on an already created helper.
     */
    private val databaseName = "xxb_db"

    private var appContext: Context? = null

    fun setAppContext(context: Context) {
        this.appContext = context
    }

    /**
     * The constructor is private, so instances come only from getInstance and one helper owns the
     * database file for the process.
     */
    class DatabaseOpenHelper private constructor(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?) : DaoMaster.OpenHelper(context, name, factory) {
        override fun onUpgrade(db: Database?, oldVersion: Int, newVersion: Int) {
            super.onUpgrade(db, oldVersion, newVersion)
            try {
                // These checks use oldVersion, so each drop runs only when upgrading from a version
                // that predates it; IF EXISTS keeps it harmless if the table is already gone.
                if (oldVersion <= 24) {
                    db?.execSQL("DROP TABLE IF EXISTS DICTATION_BOOK_DATA")
                    db?.execSQL("DROP TABLE IF EXISTS DICTATION_CLASS_DATA")
                    db?.execSQL("DROP TABLE IF EXISTS DICTATION_WORD_DATA")
                }

                // Example: upgrading from version 26 skips the first block and runs this one, the
                // <= 27 block and the <= 32 block; from 33 or later none of them run.
                if (oldVersion <= 26) {
                    db?.execSQL("DROP TABLE IF EXISTS FINGER_READER_BOOK_DATA")
                    db?.execSQL("DROP TABLE IF EXISTS DICTATION_WORD")
                    db?.execSQL("DROP TABLE IF EXISTS RECITE_WORD")
                    db?.execSQL("DROP TABLE IF EXISTS RECITE_WORD_DATA")
                    db?.execSQL("DROP TABLE IF EXISTS RECITE_WORD_UNIT")
                    db?.execSQL("DROP TABLE IF EXISTS SUBJECT_QUESTION_LOG")
                    db?.execSQL("DROP TABLE IF EXISTS SUBJECT_CONTENT_LOG")
                    db?.execSQL("DROP TABLE IF EXISTS COURSE_GOLD_RECORD_BEAN")
                }

                if (oldVersion <= 27) {
                    db?.execSQL("DROP TABLE IF EXISTS SECTION_BEAN")
                }

                if (oldVersion <= 32) {
                    db?.execSQL("DROP TABLE IF EXISTS BANNER_AD_DATA")
                }
            } catch (e: Exception) {
                // A failure in any drop skips every drop after it and is only logged, and the
                // migration below still runs.
                LogUtils.error(e.localizedMessage)
            }
            // Only the listed DAO tables go through MigrationHelper; an exception here is outside
            // the try above and aborts the upgrade.
            db?.let { database ->
                MigrationHelper.migrate(database, SchemaCallback(), AdDataDao::class.java, AccountDao::class.java, LearnTaskTimeDao::class.java, CharacterWordDao::class.java, DictionaryWordDao::class.java, VideoRecordDao::class.java)
            }
        }

        companion object {
            @SuppressLint("StaticFieldLeak")
            private var instance: DatabaseOpenHelper? = null
                set(value) {
                    field = value
                }
                get() {
                    return field
                }

            /**
             * The first call fixes the context, name and factory; later calls return that same
             * helper and ignore their arguments.
             */
            fun getInstance(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?): DatabaseOpenHelper {
                synchronized(this) {
                    if (instance == null) {
                        instance = DatabaseOpenHelper(context, name, factory)
                    }
                    return instance!!
                }
            }
        }

        /**
         * Lets MigrationHelper rebuild the schema by delegating to DaoMaster's generated create
         * and drop of all tables.
         */
        class SchemaCallback : MigrationHelper.Callback {
            override fun createAllTables(db: Database, ifNotExists: Boolean) {
                DaoMaster.createAllTables(db, ifNotExists)
            }

            override fun dropAllTables(db: Database, ifExists: Boolean) {
                DaoMaster.dropAllTables(db, ifExists)
            }
        }
    }
}
