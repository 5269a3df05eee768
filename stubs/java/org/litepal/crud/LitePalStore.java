// Part of the LitePal 1.x stand-in (not a LitePal class): opens the database that assets/litepal.xml names
// (dbname, version, the mapped model classes), makes each model's table from its fields (adding columns that
// a newer model has) and moves field values in and out of rows.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.litepal.annotation.Column;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads assets/litepal.xml once, on the first db() call, and keeps one open helper whose creation
 * makes a table for each mapped class it can load. table() then caches one Table per model class,
 * built from the class's fields of supported types, and brings the stored table up to date the
 * first time that class is used. put and read convert between field values and SQLite storage:
 * booleans as 0 or 1, dates as epoch milliseconds, chars as one-character text. DataSupport and
 * ClusterQuery reach the database through db() and table().
 */
final class LitePalStore {
    private static SQLiteOpenHelper helper;
    private static final Map<Class<?>, Table> tables = new HashMap<>();

    private LitePalStore() {
    }

    /** A model class's table: its name, the field that holds the row id (if any) and the other columns. */
    static final class Table {
        final String name;
        final Field idField;
        final List<Field> fields = new ArrayList<>();

        Table(Class<?> type) {
            name = type.getSimpleName();
            Field id = null;
            List<Class<?>> chain = new ArrayList<>();
            for (Class<?> c = type; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
                chain.add(0, c);
            }
            for (Class<?> c : chain) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    Column column = f.getAnnotation(Column.class);
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                            || (column != null && column.ignore()) || sqlType(f.getType()) == null) {
                        continue;
                    }
                    f.setAccessible(true);
                    if (id == null && (f.getName().equalsIgnoreCase("id") || f.getName().equalsIgnoreCase("_id"))
                            && (f.getType() == int.class || f.getType() == long.class
                            || f.getType() == Integer.class || f.getType() == Long.class)) {
                        id = f;
                    } else {
                        fields.add(f);
                    }
                }
            }
            idField = id;
        }

        Field field(String name) {
            for (Field f : fields) {
                if (f.getName().equalsIgnoreCase(name)) {
                    return f;
                }
            }
            throw new IllegalArgumentException("no column " + name + " in " + this.name);
        }
    }

    static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "integer";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "real";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "text";
        }
        if (t == byte[].class) {
            return "blob";
        }
        return null;
    }

    static synchronized SQLiteDatabase db() {
        if (helper == null) {
            Context context = LitePalApplication.getContext();
            final Config config = readConfig(context);
            helper = new SQLiteOpenHelper(context, config.dbName, null, config.version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (String className : config.mappings) {
                        try {
                            createTable(db, new Table(Class.forName(className)));
                        } catch (ClassNotFoundException ignored) {
                            // A mapped class that this build lacks gets its table when it is first used.
                        }
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // An upgrade only creates missing tables and adds missing columns; columns of
                    // removed fields and tables of removed mappings stay, whereas LitePal drops
                    // them.
                    onCreate(db);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    /** The table of a model class, made (or given its missing columns) on first use. */
    static synchronized Table table(Class<?> type) {
        Table table = tables.get(type);
        if (table == null) {
            table = new Table(type);
            createTable(db(), table);
            tables.put(type, table);
        }
        return table;
    }

    private static void createTable(SQLiteDatabase db, Table table) {
        StringBuilder sql = new StringBuilder("create table if not exists ").append(table.name)
                .append(" (id integer primary key autoincrement");
        for (Field f : table.fields) {
            sql.append(", ").append(columnDef(f, true));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        try (Cursor c = db.rawQuery("pragma table_info(" + table.name + ")", null)) {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase());
            }
        }
        for (Field f : table.fields) {
            if (!existing.contains(f.getName().toLowerCase())) {
                db.execSQL("alter table " + table.name + " add column " + columnDef(f, false));
            }
        }
    }

    private static String columnDef(Field f, boolean withUnique) {
        StringBuilder def = new StringBuilder(f.getName()).append(' ').append(sqlType(f.getType()));
        Column column = f.getAnnotation(Column.class);
        if (column != null) {
            if (!column.nullable()) {
                def.append(" not null");
            }
            if (withUnique && column.unique()) {
                def.append(" unique");
            }
            if (!column.defaultValue().isEmpty()) {
                def.append(" default ").append(android.database.DatabaseUtils.sqlEscapeString(column.defaultValue()));
            }
        }
        return def.toString();
    }

    static void put(ContentValues values, Field f, Object value) {
        String key = f.getName();
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            values.put(key, ((Date) value).getTime());
        } else if (value instanceof Character) {
            values.put(key, value.toString());
        } else if (value instanceof byte[]) {
            values.put(key, (byte[]) value);
        } else if (value instanceof Integer || value instanceof Short) {
            values.put(key, ((Number) value).intValue());
        } else if (value instanceof Long) {
            values.put(key, (Long) value);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else {
            values.put(key, value.toString());
        }
    }

    static Object read(Cursor c, int index, Class<?> t) {
        if (c.isNull(index)) {
            if (t.isPrimitive()) {
                return t == boolean.class ? Boolean.FALSE : t == char.class ? (Object) '\0' : defaultNumber(t);
            }
            return null;
        }
        if (t == int.class || t == Integer.class) return c.getInt(index);
        if (t == long.class || t == Long.class) return c.getLong(index);
        if (t == short.class || t == Short.class) return c.getShort(index);
        if (t == boolean.class || t == Boolean.class) return c.getInt(index) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(index);
        if (t == double.class || t == Double.class) return c.getDouble(index);
        if (t == Date.class) return new Date(c.getLong(index));
        if (t == char.class || t == Character.class) {
            String s = c.getString(index);
            return s.isEmpty() ? '\0' : s.charAt(0);
        }
        if (t == byte[].class) return c.getBlob(index);
        return c.getString(index);
    }

    private static Object defaultNumber(Class<?> t) {
        if (t == long.class) return 0L;
        if (t == short.class) return (short) 0;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        return 0;
    }

    /** Makes a model of the row under the cursor, filling the fields of the columns that it holds. */
    static <T> T fromRow(Class<T> type, Table table, Cursor c) {
        try {
            T model = newInstance(type);
            int idIndex = c.getColumnIndex("id");
            if (idIndex >= 0) {
                long id = c.getLong(idIndex);
                ((DataSupport) model).baseObjId = id;
                if (table.idField != null) {
                    table.idField.set(model, read(c, idIndex, table.idField.getType()));
                }
            }
            for (Field f : table.fields) {
                int index = c.getColumnIndex(f.getName());
                if (index >= 0) {
                    f.set(model, read(c, index, f.getType()));
                }
            }
            return model;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> T newInstance(Class<T> type) {
        try {
            java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type + " needs a constructor without arguments", e);
        }
    }

    static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    private static final class Config {
        String dbName = "litepal.db";
        int version = 1;
        final List<String> mappings = new ArrayList<>();
    }

    private static Config readConfig(Context context) {
        Config config = new Config();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                switch (parser.getName()) {
                    case "dbname":
                        String name = parser.getAttributeValue(null, "value");
                        config.dbName = name.endsWith(".db") ? name : name + ".db";
                        break;
                    case "version":
                        config.version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                        break;
                    case "mapping":
                        config.mappings.add(parser.getAttributeValue(null, "class"));
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        return config;
    }
}
