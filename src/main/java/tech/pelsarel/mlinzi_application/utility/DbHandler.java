/*
 * Wraps one SQLite database with three tables, session, guard and distress, each keyed by an
 * autoincrement id. Public methods add a row, clear a whole table or read one column back, all
 * through the private insert, delete and select helpers, which open the database, do one operation
 * and close it again. Reads return one map per row keyed by the column name, ordered by id, so
 * callers see rows in insertion order.
 */
package tech.pelsarel.mlinzi_application.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's local store: the saved login (session), the guard saved at sign-up and the distress
 * recipients with their message.
 */
public class DbHandler extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade drop and recreate all three tables, discarding the
     * stored session, guard and recipients.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "mlinzidb";
    private static final String TABLE_SESSION = "session";
    private static final String TABLE_GUARD = "guard";
    private static final String TABLE_DISTRESS = "distress";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_MSG = "msg";

    public DbHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Table and column names come from the constants, so these statements and the helpers
        // below stay in step only while both use them.
        db.execSQL("CREATE TABLE " + TABLE_SESSION + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_NAME + " TEXT," + KEY_TYPE + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_GUARD + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_NAME + " TEXT," + KEY_PHONE + " TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_DISTRESS + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_NAME + " TEXT," + KEY_PHONE + " TEXT," + KEY_MSG + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration is done: every upgrade discards existing data and rebuilds the schema
        // through onCreate.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SESSION);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GUARD);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DISTRESS);
        onCreate(db);
    }

    //Session: name "1" logged in, "0" out; type "0" resident, "1" guard, "2" commercial
    public void InsertSessionDetails(String name, String type) {
        // Each call adds a new row and never replaces one, so unless DeleteSessionDetails runs
        // first, older rows remain and GetSessionID returns them too, oldest first.
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_TYPE, type);
        insert(TABLE_SESSION, values);
    }

    public void DeleteSessionDetails() {
        delete(TABLE_SESSION);
    }

    /**
     * An empty table gives an empty list, so a caller must check its size before reading the first
     * row.
     */
    public ArrayList<HashMap<String, String>> GetSessionID() {
        return select(TABLE_SESSION, KEY_NAME);
    }

    public ArrayList<HashMap<String, String>> GetTypeSessionID() {
        return select(TABLE_SESSION, KEY_TYPE);
    }

    //Guard saved at sign-up
    public void insertGuardDetails(String name, String phone) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_PHONE, phone);
        // Guard rows accumulate the same way; GetGuardName and GetGuardNumber read the same rows
        // in id order, so their two lists line up by index.
        insert(TABLE_GUARD, values);
    }

    public void DeleteGuardDetails() {
        delete(TABLE_GUARD);
    }

    public ArrayList<HashMap<String, String>> GetGuardName() {
        return select(TABLE_GUARD, KEY_NAME);
    }

    public ArrayList<HashMap<String, String>> GetGuardNumber() {
        return select(TABLE_GUARD, KEY_PHONE);
    }

    //Distress recipients: each row of GetContacts holds the phone number alone
    public void insertDetails(String name, String phone, String msg) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name);
        values.put(KEY_PHONE, phone);
        values.put(KEY_MSG, msg);
        insert(TABLE_DISTRESS, values);
    }

    public void DeleteDetails() {
        delete(TABLE_DISTRESS);
    }

    /**
     * Reads only the phone column; the name and msg stored by insertDetails are not read back
     * anywhere in this class.
     */
    public ArrayList<HashMap<String, String>> GetContacts() {
        return select(TABLE_DISTRESS, KEY_PHONE);
    }

    private void insert(String table, ContentValues values) {
        // Each helper reopens the database and closes it when done, so no handle is held between
        // calls.
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(table, null, values);
        db.close();
    }

    private void delete(String table) {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row; with AUTOINCREMENT, new ids keep counting up from
        // the old highest instead of restarting.
        db.delete(table, null, null);
        db.close();
    }

    private ArrayList<HashMap<String, String>> select(String table, String column) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        // Only the one requested column is selected, so index 0 of the cursor is always that
        // column.
        Cursor cursor = db.query(table, new String[]{column}, null, null, null, null, KEY_ID);
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            // A NULL stored in the column becomes a null value in the map.
            row.put(column, cursor.getString(0));
            list.add(row);
        }
        cursor.close();
        db.close();
        return list;
    }
}
