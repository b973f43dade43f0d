package com.zalvania.outof.grocerylistapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Stores the list, items and category headers alike, in one table of the app's SQLite database.
 * MyApplication opens it with init() when the app starts.
 */
public class DBHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "grocery_list.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "list";
    private static final String ORDER = "position, _id";

    private static DBHandler instance;

    private DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static void init(Context context) {
        if (instance != null) {
            instance.close();
        }
        instance = new DBHandler(context);
    }

    private static SQLiteDatabase db() {
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT,"
                + " done INTEGER DEFAULT 0, amount_of_money REAL DEFAULT 0, quantity INTEGER DEFAULT 1,"
                + " view_type INTEGER DEFAULT 0, category_id INTEGER DEFAULT 0, is_category INTEGER DEFAULT 0,"
                + " date TEXT, position INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static long insertData(String content, float amountOfMoney, int quantity, int viewType, int categoryId, boolean isCategory, String date) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("amount_of_money", amountOfMoney);
        values.put("quantity", quantity);
        values.put("view_type", viewType);
        values.put("category_id", categoryId);
        values.put("is_category", isCategory ? 1 : 0);
        values.put("date", date);
        return db().insert(TABLE, null, values);
    }

    private static void update(ContentValues values, String where, Object... args) {
        String[] whereArgs = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            whereArgs[i] = String.valueOf(args[i]);
        }
        db().update(TABLE, values, where, whereArgs);
    }

    public static void updateCategoryOfData(long id, int categoryId) {
        ContentValues values = new ContentValues();
        values.put("category_id", categoryId);
        update(values, "_id = ?", id);
    }

    public static void updateContent(long id, String content, float amountOfMoney, int quantity) {
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("amount_of_money", amountOfMoney);
        values.put("quantity", quantity);
        update(values, "_id = ?", id);
    }

    public static void updateData(long id, boolean done) {
        ContentValues values = new ContentValues();
        values.put("done", done ? 1 : 0);
        update(values, "_id = ?", id);
    }

    public static void setDoneAll(int done) {
        ContentValues values = new ContentValues();
        values.put("done", done);
        update(values, null);
    }

    public static void setCategoryIdToZero(int categoryId) {
        ContentValues values = new ContentValues();
        values.put("category_id", 0);
        update(values, "category_id = ?", categoryId);
    }

    /** Stores each row's index in the given list as its position. */
    public static void updateAllPosition(ArrayList<DataModel> data) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (int i = 0; i < data.size(); i++) {
                ContentValues values = new ContentValues();
                values.put("position", i);
                update(values, "_id = ?", data.get(i).getId());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void deleteData(long id) {
        db().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    /** Deletes the done rows. */
    public static void clearSelectedItems() {
        db().delete(TABLE, "done = 1", null);
    }

    /** Deletes every row that is not a category header. */
    public static void clearAllItem() {
        db().delete(TABLE, "is_category = 0", null);
    }

    /** Lets the AUTOINCREMENT counter go on from the highest id left. */
    public static void resetListAutoIncrementId() {
        db().execSQL("UPDATE sqlite_sequence SET seq = (SELECT IFNULL(MAX(_id), 0) FROM " + TABLE + ") WHERE name = ?",
                new Object[]{TABLE});
    }

    public static DataModel getDataById(long id) {
        ArrayList<DataModel> found = query("_id = ?", String.valueOf(id));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every row in display order: its stored position, then the order it was added. */
    public static ArrayList<DataModel> getAllData() {
        return query(null);
    }

    private static ArrayList<DataModel> query(String where, String... args) {
        ArrayList<DataModel> data = new ArrayList<>();
        try (Cursor cursor = db().query(TABLE, null, where, args, null, null, ORDER)) {
            while (cursor.moveToNext()) {
                data.add(new DataModel(
                        cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("content")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("done")) == 1,
                        cursor.getFloat(cursor.getColumnIndexOrThrow("amount_of_money")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("quantity")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("view_type")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("category_id")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("is_category")) == 1));
            }
        }
        return data;
    }
}
