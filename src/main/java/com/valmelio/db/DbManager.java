/*
 * Base for one-table SQLite stores. Each subclass gets its own database file named after its
 * table, and every row keeps an integer id plus the bean turned into JSON by a shared Gson
 * instance. Subclasses pass the table name and bean class, insert by id, and read back every row
 * in id order or delete one row by id.
 */
package com.valmelio.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** One table of the app's database: each saved item as JSON under its id. */
abstract class DbManager<T> extends SQLiteOpenHelper {

    private static final Gson gson = new Gson();
    protected final String table;
    private final Class<T> type;

    DbManager(Context context, String table, Class<T> type) {
        // Version 1 with an empty onUpgrade means the table is created once in onCreate and its
        // schema is never migrated.
        super(context, table + ".db", null, 1);
        this.table = table;
        this.type = type;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table " + table + "(id integer primary key, json text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void insert(int id, T bean) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("json", gson.toJson(bean));
        // Plain insert, not replace: a duplicate id leaves the stored row as it was, and
        // SQLiteDatabase.insert returns -1 instead of throwing.
        getWritableDatabase().insert(table, null, values);
    }

    public List<T> queryZhList() {
        List<T> list = new ArrayList<>();
        // Only the json column is read, ordered by id ascending; try-with-resources closes the
        // cursor, and an empty table yields an empty list.
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"json"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                // Gson rebuilds each row into the class given to the constructor, so bean field
                // names must stay the same as when the row was written.
                list.add(gson.fromJson(cursor.getString(0), type));
            }
        }
        return list;
    }

    public void deleteZh(long id) {
        // The id is bound as a text argument; an id with no matching row deletes nothing.
        getWritableDatabase().delete(table, "id=?", new String[]{String.valueOf(id)});
    }
}
