/*
 * Stores the annotated model classes in one SQLite database through a single shared helper.
 * setContext must run before getInstance, and open() must run before any read or write, because db
 * is set only there. The first use of a model class makes tableOf issue CREATE TABLE IF NOT EXISTS
 * for it. toValues and query then copy the @Column fields to and from rows by reflection. Every
 * public data method is synchronized on the instance, so calls from different threads run one at a
 * time.
 */
package com.evrolix.mybaby.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evrolix.mybaby.db.utils.Column;
import com.evrolix.mybaby.db.utils.Model;
import com.evrolix.mybaby.db.utils.Table;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SQLite store of the annotated models: each @Table is created from its @Column fields the first
 * time it is used, and rows map back onto new model objects.
 */
public class DBManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "mybaby.db";
    private static final int DB_VERSION = 1;

    private static Context context;
    private static DBManager instance;

    /**
     * Holds the names of tables this instance has already issued CREATE for. A new instance made
     * after setContext starts empty and issues them again, which IF NOT EXISTS makes harmless.
     */
    private final Set<String> createdTables = new HashSet<String>();
    private SQLiteDatabase db;

    private DBManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Only a different application context replaces the helper: the old one is closed and dropped,
     * so the next getInstance builds one on the new context. Passing the same application context
     * again keeps the current instance and its open database.
     */
    public static synchronized void setContext(Context newContext) {
        Context appContext = newContext.getApplicationContext();
        if (appContext != context) {
            context = appContext;
            if (instance != null) {
                instance.close();
            }
            instance = null;
        }
    }

    /**
     * Builds the helper from whatever context setContext last stored.
     */
    public static synchronized DBManager getInstance() {
        if (instance == null) {
            instance = new DBManager(context);
        }
        return instance;
    }

    /**
     * Opens only when nothing was opened yet or the handle was closed, and returns this so calls
     * can chain, as in getInstance().open().save(item).
     */
    public synchronized DBManager open() {
        if (db == null || !db.isOpen()) {
            db = getWritableDatabase();
        }
        return this;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // tables are created when their model is first used
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts the model; a null primary key is assigned by SQLite and set on the model.
     * Returns the new row id, or -1 on failure.
     */
    public synchronized long save(Model model) {
        String table = tableOf(model.getClass());
        ContentValues values = toValues(model);
        long rowId = db.insert(table, null, values);
        // The key is written back only when the insert succeeded and the model had no id. For an
        // INTEGER PRIMARY KEY column the row id is the key, so the first insert into an empty
        // table, with rowId 1, sets itemId to 1.
        if (rowId != -1 && model.getId() == null) {
            for (Field field : columns(model.getClass())) {
                if (field.getAnnotation(Column.class).pk()) {
                    setField(model, field, Integer.valueOf((int) rowId));
                }
            }
        }
        return rowId;
    }

    public synchronized void update(Model model) {
        db.update(tableOf(model.getClass()), toValues(model), model.idColumnName() + " = ?",
                new String[]{String.valueOf(model.getId())});
    }

    public synchronized void delete(Model model) {
        db.delete(tableOf(model.getClass()), model.idColumnName() + " = ?",
                new String[]{String.valueOf(model.getId())});
    }

    /**
     * Returns the first matching row, or null when none matches.
     */
    public synchronized Model findById(Class<? extends Model> clazz, String idColumnName, Integer id) {
        Model[] found = query(clazz, idColumnName + " = ?", new String[]{String.valueOf(id)});
        return found.length > 0 ? found[0] : null;
    }

    /**
     * Rows whose column equals the value; a null field name with "*" returns every row. The array's
     * runtime type is the model's own array type.
     */
    public synchronized Model[] findByFieldName(Class<? extends Model> clazz, String fieldName, Object fieldValue) {
        // A null field name together with "*" selects every row, as in
        // findByFieldName(ImageItem.class, null, "*").
        if (fieldName == null && "*".equals(fieldValue)) {
            return query(clazz, null, null);
        }
        // fieldName goes into the SQL as a column name, and the value is bound as text. For
        // example, needOnlineDetect = 1 binds "1", which SQLite compares as a number against an
        // INTEGER column.
        return query(clazz, fieldName + " = ?", new String[]{String.valueOf(fieldValue)});
    }

    private Model[] query(Class<? extends Model> clazz, String selection, String[] args) {
        String table = tableOf(clazz);
        List<Field> fields = columns(clazz);
        List<Model> models = new ArrayList<Model>();
        Cursor cursor = db.query(table, null, selection, args, null, null, null);
        try {
            while (cursor.moveToNext()) {
                // Each row gets a new object from the class's no-argument constructor.
                Model model = clazz.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                    // SQL NULL becomes null, and setField leaves primitive fields untouched in
                    // that case.
                    setField(model, field, cursor.isNull(index) ? null : readColumn(cursor, index, field));
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } finally {
            // The cursor is closed on success and also when reflection fails partway through.
            cursor.close();
        }
        // Array.newInstance gives the array the model's own runtime type, for example ImageItem[],
        // so callers can cast the result.
        return models.toArray((Model[]) Array.newInstance(clazz, models.size()));
    }

    private String tableOf(Class<? extends Model> clazz) {
        // The class must carry @Table, so a model without one, such as FaceInfo, cannot be stored.
        String table = clazz.getAnnotation(Table.class).name();
        if (!createdTables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (");
            List<Field> fields = columns(clazz);
            for (int i = 0; i < fields.size(); i++) {
                Column column = fields.get(i).getAnnotation(Column.class);
                // Builds one "name TYPE" pair per column, in the order getDeclaredFields returns
                // the fields. BabyImageItem, for example, gives "itemId INTEGER PRIMARY KEY,
                // imagePath TEXT, ...".
                sql.append(i > 0 ? ", " : "").append(column.name()).append(' ').append(column.type().name());
                if (column.pk()) {
                    sql.append(" PRIMARY KEY");
                }
            }
            db.execSQL(sql.append(")").toString());
            // The table is recorded only after execSQL returns, so a failed CREATE is tried again
            // on the next use.
            createdTables.add(table);
        }
        return table;
    }

    /**
     * Reads only fields declared on the class itself, not on its superclasses. setAccessible lets
     * the private fields be read and written.
     */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Integer, Long and Double are stored as numbers, any other type as its toString() text, and
     * null as SQL NULL.
     */
    private static ContentValues toValues(Model model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(model);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // an unset primary key is left to SQLite
        if (model.getId() == null) {
            // This relies on idColumnName() matching the name in the pk @Column.
            values.remove(model.idColumnName());
        }
        return values;
    }

    /**
     * The Java field type picks the cursor getter, and any type not matched here, such as String,
     * is read as text.
     */
    private static Object readColumn(Cursor cursor, int index, Field field) {
        Class<?> type = field.getType();
        if (type == Integer.class || type == int.class) {
            return cursor.getInt(index);
        } else if (type == Long.class || type == long.class) {
            return cursor.getLong(index);
        } else if (type == Double.class || type == double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getString(index);
    }

    private static void setField(Model model, Field field, Object value) {
        try {
            // Assigning null to a primitive field would throw, so the field keeps its current
            // value instead.
            if (value != null || !field.getType().isPrimitive()) {
                field.set(model, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
