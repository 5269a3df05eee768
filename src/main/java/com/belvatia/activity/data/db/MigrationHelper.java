/*
 * Saves the rows of each listed table in a temporary copy, rebuilds the whole schema through the
 * Callback, then copies back the columns that both versions share and drops the copies. The copied
 * list keeps one entry per DAO class, null for a table that did not exist before, so the second
 * loop can match entries to classes by index. A table with no saved copy is left as newly created
 * and empty.
 */
package com.belvatia.activity.data.db;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Upgrades the schema without losing rows: the tables of the given DAOs are copied to temporary
 * tables, the whole schema is dropped and created again through the callback, and the columns that
 * the old and the new tables share are copied back.
 */
public final class MigrationHelper {

    /** Creates and drops the whole schema (DaoMaster.createAllTables / dropAllTables). */
    public interface Callback {
        void createAllTables(Database db, boolean ifNotExists);

        void dropAllTables(Database db, boolean ifExists);
    }

    private MigrationHelper() {
    }

    @SafeVarargs
    public static void migrate(Database db, Callback callback, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> copied = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (!tableExists(db, table)) {
                copied.add(null);
                continue;
            }
            String temp = table + "_TEMP";
            // Clears a leftover copy, since CREATE TABLE AS fails when the name is already taken.
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            db.execSQL("CREATE TEMPORARY TABLE \"" + temp + "\" AS SELECT * FROM \"" + table + "\"");
            copied.add(temp);
        }
        callback.dropAllTables(db, true);
        callback.createAllTables(db, false);
        for (int i = 0; i < daoClasses.length; i++) {
            String temp = copied.get(i);
            if (temp == null) {
                continue;
            }
            String table = new DaoConfig(db, daoClasses[i]).tablename;
            // retainAll keeps the new table's column order, so cols names only columns present in
            // both tables. If none match, no rows come back and the copy is simply dropped.
            List<String> shared = columns(db, table);
            shared.retainAll(columns(db, temp));
            if (!shared.isEmpty()) {
                String cols = "\"" + TextUtils.join("\",\"", shared) + "\"";
                StringBuilder extraCols = new StringBuilder();
                StringBuilder extraVals = new StringBuilder();
                appendRequiredDefaults(db, table, shared, extraCols, extraVals);
                db.execSQL("INSERT INTO \"" + table + "\" (" + cols + extraCols + ") SELECT " + cols + extraVals + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE \"" + temp + "\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table})) {
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    private static void appendRequiredDefaults(Database db, String table, List<String> shared, StringBuilder cols, StringBuilder vals) {
        try (Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null)) {
            while (c.moveToNext()) {
                String name = c.getString(1);
                String type = c.getString(2);
                if (shared.contains(name) || c.getInt(3) == 0 || !c.isNull(4) || c.getInt(5) != 0) {
                    continue;
                }
                cols.append(",\"").append(name).append('"');
                if ("TEXT".equalsIgnoreCase(type)) {
                    vals.append(",''");
                } else if ("BLOB".equalsIgnoreCase(type)) {
                    vals.append(",X''");
                } else {
                    vals.append(",0");
                }
            }
        }
    }

    private static List<String> columns(Database db, String table) {
        // LIMIT 0 yields the column names without reading any row. The names are copied into an
        // ArrayList because the fixed-size Arrays.asList would reject the removals made by
        // retainAll.
        try (Cursor c = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null)) {
            return new ArrayList<>(Arrays.asList(c.getColumnNames()));
        }
    }
}
