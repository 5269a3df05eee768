// Stand-in for LitePal 1.x (org.litepal.crud.ClusterQuery): a query built by DataSupport.where/select, with
// an order, run by find, findFirst or count against the model class's table.
package org.litepal.crud;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Queries run under the DataSupport class lock, the first condition being the where clause and the
 * rest its arguments; a non-empty select also fetches id so found models keep their row id.
 */
public class ClusterQuery {
    private String[] columns;
    private String[] conditions;
    private String orderBy;

    ClusterQuery() {
    }

    public ClusterQuery select(String... columns) {
        this.columns = columns;
        return this;
    }

    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    public ClusterQuery order(String column) {
        this.orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return query(modelClass, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        synchronized (DataSupport.class) {
            LitePalStore.Table table = LitePalStore.table(modelClass);
            try (Cursor c = LitePalStore.db().query(table.name, new String[]{"count(1)"}, LitePalStore.where(conditions),
                    LitePalStore.args(conditions), null, null, null)) {
                return c.moveToFirst() ? c.getInt(0) : 0;
            }
        }
    }

    private <T> ArrayList<T> query(Class<T> modelClass, String limit) {
        synchronized (DataSupport.class) {
            LitePalStore.Table table = LitePalStore.table(modelClass);
            String[] projection = null;
            if (columns != null && columns.length > 0) {
                List<String> list = new ArrayList<>(Arrays.asList(columns));
                list.add("id");
                projection = list.toArray(new String[0]);
            }
            ArrayList<T> result = new ArrayList<>();
            try (Cursor c = LitePalStore.db().query(table.name, projection, LitePalStore.where(conditions),
                    LitePalStore.args(conditions), null, null, orderBy, limit)) {
                while (c.moveToNext()) {
                    result.add(LitePalStore.fromRow(modelClass, table, c));
                }
            }
            return result;
        }
    }
}
