// Stand-in for LitePal 1.x (org.litepal.crud.DataSupport), which no registry here serves: the base class of
// the app's database models. Each model class has a table of its name with a column per field (SQLite via
// android.database); save inserts (or rewrites a saved model), update writes the fields that differ from a new
// model's and those named by setToDefault, and the static calls query, update and delete by condition
// ("column = ?", args...). Only the members that the app calls.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

public class DataSupport {
    /** The row id of a saved model, 0 before it is saved. */
    transient long baseObjId;
    private transient List<String> fieldsToSetToDefault;

    // ---- queries

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery select(String... columns) {
        return new ClusterQuery().select(columns);
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return new ClusterQuery().find(modelClass);
        }
        StringBuilder where = new StringBuilder("id in (");
        String[] conditions = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = where.append(')').toString();
        return new ClusterQuery().where(conditions).find(modelClass);
    }

    // ---- static writes

    public static synchronized <T extends DataSupport> void saveAll(Collection<T> collection) {
        SQLiteDatabase db = LitePalStore.db();
        db.beginTransaction();
        try {
            for (T model : collection) {
                ((DataSupport) model).write(db);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static synchronized int update(Class<?> modelClass, ContentValues values, long id) {
        LitePalStore.Table table = LitePalStore.table(modelClass);
        return LitePalStore.db().update(table.name, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public static synchronized int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        LitePalStore.Table table = LitePalStore.table(modelClass);
        return LitePalStore.db().update(table.name, values, LitePalStore.where(conditions), LitePalStore.args(conditions));
    }

    public static synchronized int delete(Class<?> modelClass, long id) {
        LitePalStore.Table table = LitePalStore.table(modelClass);
        return LitePalStore.db().delete(table.name, "id = ?", new String[]{String.valueOf(id)});
    }

    public static synchronized int deleteAll(Class<?> modelClass, String... conditions) {
        LitePalStore.Table table = LitePalStore.table(modelClass);
        return LitePalStore.db().delete(table.name, LitePalStore.where(conditions), LitePalStore.args(conditions));
    }

    // ---- instance writes

    /** Inserts the model, or rewrites its row once saved; false when the database refuses it. */
    public synchronized boolean save() {
        try {
            write(LitePalStore.db());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public synchronized int update(long id) {
        LitePalStore.Table table = LitePalStore.table(getClass());
        ContentValues values = changedValues(table);
        if (values.size() == 0) {
            return 0;
        }
        return LitePalStore.db().update(table.name, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public synchronized int updateAll(String... conditions) {
        LitePalStore.Table table = LitePalStore.table(getClass());
        ContentValues values = changedValues(table);
        if (values.size() == 0) {
            return 0;
        }
        return LitePalStore.db().update(table.name, values, LitePalStore.where(conditions), LitePalStore.args(conditions));
    }

    /** The next update writes this field's default value too (a plain update skips default values). */
    public void setToDefault(String fieldName) {
        if (fieldsToSetToDefault == null) {
            fieldsToSetToDefault = new ArrayList<>();
        }
        fieldsToSetToDefault.add(fieldName);
    }

    public synchronized int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        LitePalStore.Table table = LitePalStore.table(getClass());
        int rows = LitePalStore.db().delete(table.name, "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    // ---- internals

    private void write(SQLiteDatabase db) {
        LitePalStore.Table table = LitePalStore.table(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : table.fields) {
                LitePalStore.put(values, f, f.get(this));
            }
            if (baseObjId > 0) {
                db.update(table.name, values, "id = ?", new String[]{String.valueOf(baseObjId)});
                return;
            }
            baseObjId = db.insertOrThrow(table.name, null, values);
            if (table.idField != null) {
                Class<?> t = table.idField.getType();
                table.idField.set(this, t == int.class || t == Integer.class ? (Object) (int) baseObjId : (Object) baseObjId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The fields whose value differs from a new model's, and the fields named by setToDefault. */
    private ContentValues changedValues(LitePalStore.Table table) {
        Object empty = LitePalStore.newInstance(getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field f : table.fields) {
                Object value = f.get(this);
                Object defaultValue = f.get(empty);
                if (value instanceof byte[] ? !Arrays.equals((byte[]) value, (byte[]) defaultValue) : !Objects.equals(value, defaultValue)) {
                    LitePalStore.put(values, f, value);
                }
            }
            if (fieldsToSetToDefault != null) {
                for (String name : fieldsToSetToDefault) {
                    Field f = table.field(name);
                    LitePalStore.put(values, f, f.get(empty));
                }
                fieldsToSetToDefault = null;
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
