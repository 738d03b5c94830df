// Stand-in for LitePal (org.litepal), written for this project: LitePal is not served by any registry.
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import org.litepal.LitePal;
import org.litepal.annotation.Column;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Base class of the models kept in the database chosen by LitePal.use. A model class maps to the
 * table named by its simple class name, with "id INTEGER PRIMARY KEY AUTOINCREMENT" and one
 * column per field (its own and inherited) that is not static, not transient, not
 * Column(ignore = true) and of a plain type: numbers, boolean, char, String, Date. A field named
 * id of type int or long mirrors the id column. The table is made, and missing columns added, on
 * the first use of the class in each opened database. Conditions are LitePal conditions: a
 * clause such as "name = ? and age > ?" followed by its values.
 */
public class DataSupport {
    long baseObjId;

    private static final Map<Class<?>, List<Field>> COLUMNS = new HashMap<>();
    private static final Set<Class<?>> CHECKED = new HashSet<>();
    private static SQLiteDatabase checkedDb;

    /** Sets the row id this object stands for; 0 makes the next save() insert a new row. */
    public void assignBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }

    /** Inserts the object, or rewrites its row when it was saved before. Returns false on failure. */
    public synchronized boolean save() {
        try {
            Class<?> c = getClass();
            SQLiteDatabase db = db(c);
            List<Field> fields = columns(c);
            List<Object> values = new ArrayList<>();
            for (Field f : fields) {
                values.add(toSql(f.get(this)));
            }
            if (baseObjId > 0) {
                values.add(baseObjId);
                if (execute(db, updateSql(c, fields) + " WHERE id = ?", values) > 0) {
                    return true;
                }
                values.remove(values.size() - 1);
            }
            StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(table(c)));
            if (fields.isEmpty()) {
                sql.append(" DEFAULT VALUES");
            } else {
                StringBuilder marks = new StringBuilder();
                sql.append(" (");
                for (int i = 0; i < fields.size(); i++) {
                    sql.append(i == 0 ? "" : ", ").append(quote(fields.get(i).getName()));
                    marks.append(i == 0 ? "?" : ", ?");
                }
                sql.append(") VALUES (").append(marks).append(')');
            }
            SQLiteStatement st = db.compileStatement(sql.toString());
            try {
                bind(st, values);
                long id = st.executeInsert();
                if (id <= 0) {
                    return false;
                }
                baseObjId = id;
                setIdField(this, id);
                return true;
            } finally {
                st.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Writes the fields that differ from a new object's into every row that matches. */
    public int updateAll(String... conditions) {
        try {
            Class<?> c = getClass();
            Object blank = null;
            try {
                Constructor<?> constructor = c.getDeclaredConstructor();
                constructor.setAccessible(true);
                blank = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                // Without a blank instance, Java's own defaults count as unchanged.
            }
            List<Field> changed = new ArrayList<>();
            List<Object> values = new ArrayList<>();
            for (Field f : columns(c)) {
                Object value = f.get(this);
                Object plain = blank != null ? f.get(blank) : javaDefault(f.getType());
                // LitePal offers setToDefault for this case, but this stub has none, so updateAll
                // can never write a field back to its default value.
                if (!Objects.equals(value, plain)) {
                    changed.add(f);
                    values.add(toSql(value));
                }
            }
            if (changed.isEmpty()) {
                return 0;
            }
            StringBuilder sql = new StringBuilder(updateSql(c, changed));
            appendWhere(sql, values, conditions);
            return execute(db(c), sql.toString(), values);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Only where, order and limit start a query in this stub; LitePal also has select and offset,
     * so every query here reads all columns from the first match.
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static ClusterQuery limit(int value) {
        return new ClusterQuery().limit(value);
    }

    /** All rows in id order. */
    public static <T> List<T> findAll(Class<T> modelClass) {
        // LitePal's findAll can also take ids, and it offers find, findFirst and findLast besides;
        // this stub has only this all-rows form.
        return query(modelClass, null, "id asc", -1);
    }

    public static int count(Class<?> modelClass) {
        Cursor cursor = db(modelClass).rawQuery("SELECT COUNT(*) FROM " + quote(table(modelClass)), null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Deletes the rows that match the conditions, or all rows when none are given. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = db(modelClass);
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(table(modelClass)));
        List<Object> args = new ArrayList<>();
        appendWhere(sql, args, conditions);
        return execute(db, sql.toString(), args);
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, int limit) {
        SQLiteDatabase db = db(modelClass);
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(table(modelClass)));
        List<Object> args = new ArrayList<>();
        appendWhere(sql, args, conditions);
        if (orderBy != null && orderBy.trim().length() > 0) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql.toString(), args.toArray(new String[0]));
        try {
            List<Field> fields = columns(modelClass);
            int idIndex = cursor.getColumnIndexOrThrow("id");
            while (cursor.moveToNext()) {
                Constructor<T> constructor = modelClass.getDeclaredConstructor();
                constructor.setAccessible(true);
                T model = constructor.newInstance();
                long id = cursor.getLong(idIndex);
                ((DataSupport) model).baseObjId = id;
                setIdField(model, id);
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        f.set(model, fromSql(f.getType(), cursor, i));
                    }
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("LitePal: cannot build " + modelClass.getName(), e);
        } finally {
            cursor.close();
        }
        return result;
    }

    private static SQLiteDatabase db(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        if (db == null) {
            throw new IllegalStateException("LitePal: no database in use, call LitePal.initialize and LitePal.use first");
        }
        boolean checked;
        synchronized (DataSupport.class) {
            if (db != checkedDb) {
                checkedDb = db;
                CHECKED.clear();
            }
            checked = CHECKED.contains(modelClass);
        }
        // The SQL runs without the class lock: a thread inside a transaction holds the connection
        // and may need the lock, so the lock is never held while waiting for the connection.
        if (!checked) {
            makeTable(db, modelClass);
            synchronized (DataSupport.class) {
                if (db == checkedDb) {
                    CHECKED.add(modelClass);
                }
            }
        }
        return db;
    }

    /** In one transaction, so that two threads making the same table take turns on the connection. */
    private static void makeTable(SQLiteDatabase db, Class<?> modelClass) {
        // LitePal builds and upgrades its tables from the mapping in litepal.xml when it opens the
        // database, and on an upgrade it also drops columns whose fields are gone; this stub only
        // ever adds columns.
        String table = quote(table(modelClass));
        List<Field> fields = columns(modelClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
        }
        db.beginTransaction();
        try {
            db.execSQL(sql.append(')').toString());
            Set<String> existing = new HashSet<>();
            Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            try {
                while (cursor.moveToNext()) {
                    existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase(Locale.ROOT));
                }
            } finally {
                cursor.close();
            }
            for (Field f : fields) {
                if (!existing.contains(f.getName().toLowerCase(Locale.ROOT))) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + quote(f.getName()) + " " + sqlType(f.getType()));
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static synchronized List<Field> columns(Class<?> modelClass) {
        List<Field> fields = COLUMNS.get(modelClass);
        if (fields != null) {
            return fields;
        }
        fields = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                Column column = f.getAnnotation(Column.class);
                // Fields typed as other models or as collections fail sqlType and are skipped, so
                // this stub keeps no associations, which LitePal maps to foreign keys and join
                // tables.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || (column != null && column.ignore()) || sqlType(f.getType()) == null
                        || isIdField(f) || !names.add(f.getName().toLowerCase(Locale.ROOT))) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        COLUMNS.put(modelClass, fields);
        return fields;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String updateSql(Class<?> c, List<Field> fields) {
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(table(c))).append(" SET ");
        for (int i = 0; i < fields.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(quote(fields.get(i).getName())).append(" = ?");
        }
        return sql.toString();
    }

    private static void appendWhere(StringBuilder sql, List<Object> args, String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null
                || conditions[0].trim().length() == 0) {
            return;
        }
        sql.append(" WHERE ").append(conditions[0]);
        args.addAll(Arrays.asList(conditions).subList(1, conditions.length));
    }

    private static int execute(SQLiteDatabase db, String sql, List<Object> args) {
        SQLiteStatement st = db.compileStatement(sql);
        try {
            bind(st, args);
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    private static void bind(SQLiteStatement st, List<Object> args) {
        for (int i = 0; i < args.size(); i++) {
            Object v = args.get(i);
            if (v == null) {
                st.bindNull(i + 1);
            } else if (v instanceof Long) {
                st.bindLong(i + 1, (Long) v);
            } else if (v instanceof Double) {
                st.bindDouble(i + 1, (Double) v);
            } else {
                st.bindString(i + 1, v.toString());
            }
        }
    }

    private static boolean isIdField(Field f) {
        Class<?> t = f.getType();
        return f.getName().equalsIgnoreCase("id")
                && (t == int.class || t == long.class || t == Integer.class || t == Long.class);
    }

    private static void setIdField(Object model, long id) throws IllegalAccessException {
        for (Class<?> c = model.getClass(); c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && isIdField(f)) {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    f.set(model, t == int.class || t == Integer.class ? (Object) (int) id : (Object) id);
                    return;
                }
            }
        }
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class || t == char.class || t == Character.class) {
            return "TEXT";
        }
        return null;
    }

    private static Object toSql(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        if (v instanceof Date) {
            return ((Date) v).getTime();
        }
        if (v instanceof Float || v instanceof Double) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return v == null ? null : v.toString();
    }

    private static Object fromSql(Class<?> t, Cursor cursor, int i) {
        if (t == int.class || t == Integer.class) {
            return cursor.getInt(i);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(i);
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(i);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(i);
        } else if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(i) != 0;
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(i);
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(i);
        } else if (t == Date.class) {
            return new Date(cursor.getLong(i));
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(i);
            return s.isEmpty() ? '\0' : s.charAt(0);
        }
        return cursor.getString(i);
    }

    private static Object javaDefault(Class<?> t) {
        return t.isPrimitive() ? Array.get(Array.newInstance(t, 1), 0) : null;
    }
}
