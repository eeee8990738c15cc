/*
 * Stand-in for LiteOrm (not served on Maven Central): maps classes marked with its annotations to
 * SQLite tables, creating each table on first use. save() inserts, or replaces the row with the same
 * primary key or unique column; an AUTO_INCREMENT key left at 0 gets the new row id. Queries give
 * rows in key order.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.annotation.Unique;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LiteOrm {
    private static LiteOrm instance;
    private final SQLiteDatabase db;
    private final Set<String> checkedTables = new HashSet<String>();

    private LiteOrm(Context context, String dbName) {
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public static synchronized LiteOrm newSingleInstance(Context context, String dbName) {
        if (instance == null) {
            instance = new LiteOrm(context.getApplicationContext(), dbName);
        }
        return instance;
    }

    public synchronized long save(Object entity) {
        String table = checkTable(entity.getClass());
        ContentValues values = new ContentValues();
        Field autoKey = null;
        try {
            for (Field field : columns(entity.getClass())) {
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                Object value = field.get(entity);
                if (key != null && key.value() == AssignType.AUTO_INCREMENT
                        && ((Number) value).longValue() == 0) {
                    autoKey = field;
                } else if (value == null) {
                    values.putNull(columnName(field));
                } else if (value instanceof Boolean) {
                    values.put(columnName(field), (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    // Every number is stored as a long, so a float or double loses its fraction,
                    // unlike LiteOrm, which keeps such fields as real numbers.
                    values.put(columnName(field), ((Number) value).longValue());
                } else {
                    values.put(columnName(field), value.toString());
                }
            }
            long rowId = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (autoKey != null && rowId != -1) {
                if (autoKey.getType() == int.class) {
                    autoKey.setInt(entity, (int) rowId);
                } else {
                    autoKey.setLong(entity, rowId);
                }
            }
            return rowId;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> ArrayList<T> query(Class<T> claxx) {
        return query(new QueryBuilder<T>(claxx));
    }

    public synchronized <T> ArrayList<T> query(QueryBuilder<T> qb) {
        Class<T> claxx = qb.getQueryClass();
        String table = checkTable(claxx);
        ArrayList<T> list = new ArrayList<T>();
        Cursor cursor = db.query(table, null, qb.getWhere(), qb.getWhereArgs(), null, null, keyColumn(claxx));
        try {
            List<Field> fields = columns(claxx);
            while (cursor.moveToNext()) {
                T entity = claxx.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(columnName(field));
                    Class<?> type = field.getType();
                    if (cursor.isNull(index)) {
                        if (!type.isPrimitive()) field.set(entity, null);
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(entity, cursor.getInt(index) != 0);
                    } else if (type == int.class || type == Integer.class) {
                        field.set(entity, cursor.getInt(index));
                    } else if (type == long.class || type == Long.class) {
                        field.set(entity, cursor.getLong(index));
                    } else {
                        // Any other field type is filled from a string, so a double, float or
                        // short field fails here, though LiteOrm reads them.
                        field.set(entity, cursor.getString(index));
                    }
                }
                list.add(entity);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private String checkTable(Class<?> claxx) {
        // A class without @Table fails here, while LiteOrm names the table after the class.
        String table = claxx.getAnnotation(Table.class).value();
        if (checkedTables.add(table)) {
            // Only a missing table is created, so a field added to a class that already has a
            // table gets no column, whereas LiteOrm adds new columns to the existing table.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
            String sep = "";
            for (Field field : columns(claxx)) {
                Class<?> type = field.getType();
                boolean integer = type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class;
                sql.append(sep).append(columnName(field)).append(integer ? " INTEGER" : " TEXT");
                PrimaryKey key = field.getAnnotation(PrimaryKey.class);
                if (key != null) {
                    sql.append(key.value() == AssignType.AUTO_INCREMENT ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                if (field.getAnnotation(NotNull.class) != null) sql.append(" NOT NULL");
                if (field.getAnnotation(Unique.class) != null) sql.append(" UNIQUE");
                sep = ", ";
            }
            db.execSQL(sql.append(")").toString());
        }
        return table;
    }

    private static List<Field> columns(Class<?> claxx) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = claxx; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** Rows come back in key order, oldest first. */
    private static String keyColumn(Class<?> claxx) {
        for (Field field : columns(claxx)) {
            if (field.getAnnotation(PrimaryKey.class) != null) return columnName(field);
        }
        return null;
    }

    private static String columnName(Field field) {
        Column column = field.getAnnotation(Column.class);
        return column != null ? column.value() : field.getName();
    }
}
