// Working replacement for xUtils' DbUtils (not served here), on Android's SQLite. It stores plain
// beans: one table per class, one column per field (int, String or Date), and the int field "id" as
// the key that the database assigns on save.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbUtils {
    private static final String ID = "id";
    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null));
    }

    /** Stores the entity as a new row and sets its id to the row's. */
    public void save(Object entity) throws DbException {
        try {
            Class<?> type = entity.getClass();
            ContentValues values = new ContentValues();
            for (Field field : columns(type)) {
                Object value = field.get(entity);
                if (value == null) {
                    values.putNull(field.getName());
                } else if (value instanceof Date) {
                    values.put(field.getName(), ((Date) value).getTime());
                } else if (value instanceof Integer) {
                    values.put(field.getName(), (Integer) value);
                } else {
                    values.put(field.getName(), value.toString());
                }
            }
            // Unlike xUtils, whose save leaves the id unset and whose saveBindingId sets it, this
            // save writes the new row id back into the entity's int id field.
            long id = database.insertOrThrow(createTableIfNotExist(type), null, values);
            Field idField = type.getDeclaredField(ID);
            idField.setAccessible(true);
            idField.setInt(entity, (int) id);
        } catch (ReflectiveOperationException | SQLException e) {
            throw new DbException(e);
        }
    }

    public void deleteById(Class<?> type, Object id) throws DbException {
        try {
            database.delete(createTableIfNotExist(type), ID + " = ?", new String[]{String.valueOf(id)});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /** Every stored row of the selector's class, oldest first; an empty list when there is none. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        List<T> result = new ArrayList<>();
        // Where the class has no table yet, xUtils' findAll returns null; here the table is
        // created and the list comes back empty.
        try (Cursor cursor = database.query(createTableIfNotExist(type), null, null, null, null, null, ID)) {
            while (cursor.moveToNext()) {
                Object entity = type.getDeclaredConstructor().newInstance();
                for (Field field : type.getDeclaredFields()) {
                    if (!isColumn(field)) {
                        continue;
                    }
                    field.setAccessible(true);
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    if (cursor.isNull(index)) {
                        continue;
                    }
                    // Only Date, int or Integer and String fields are mapped; xUtils also converts
                    // long, boolean, double, float and other types.
                    if (field.getType() == Date.class) {
                        field.set(entity, new Date(cursor.getLong(index)));
                    } else if (field.getType() == int.class || field.getType() == Integer.class) {
                        field.set(entity, cursor.getInt(index));
                    } else {
                        field.set(entity, cursor.getString(index));
                    }
                }
                result.add((T) entity);
            }
        } catch (ReflectiveOperationException | SQLException e) {
            throw new DbException(e);
        }
        return result;
    }

    public void close() {
        database.close();
    }

    private String createTableIfNotExist(Class<?> type) {
        String table = type.getName().replace('.', '_');
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table + " (" + ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(type)) {
            sql.append(", ").append(field.getName()).append(field.getType() == String.class ? " TEXT" : " INTEGER");
        }
        database.execSQL(sql.append(")").toString());
        return table;
    }

    /** The fields stored as columns besides the id. */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            if (isColumn(field) && !field.getName().equals(ID)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean isColumn(Field field) {
        return !Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers());
    }
}
