/*
 * Keeps rules in a single SQLite table and converts rows to and from Rules objects. Each public
 * operation opens the database through the helper, runs one query, insert, update or delete,
 * copies columns by position, and closes the cursor and database before returning. findCellID,
 * containsCellID and findSSID fill only id, name, cell id and SSID, while getRules and
 * getAllEntries fill all eleven columns. Every reader depends on the column order set in onCreate.
 */
package de.melvono.wlan_o_matic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class RulesDatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run on existing installs, which drops the table and
     * every stored rule.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "rulesdata.db";
    private static final String TABLE_RULES = "rulesdb";
    /**
     * Declared INTEGER PRIMARY KEY, so SQLite assigns the value on insert; addRules therefore
     * never writes it.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_RULENAME = "rulename";
    private static final String KEY_CELLID = "cellid";
    private static final String KEY_SSID = "ssid";
    private static final String KEY_RULETYPE = "ruletype";
    /**
     * Times, coordinates and the activated flag are all stored as TEXT, and the readers return
     * them as strings without conversion.
     */
    private static final String KEY_STARTTIME = "startTime";
    private static final String KEY_ENDTIME = "endTime";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_ACTIVATED = "activated";
    private static final String KEY_NETS = "nets";

    // The database file is kept in the app's private database folder, where no other app can
    // reach it; name and version arguments are ignored.
    public RulesDatabaseHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DATABASE_NAME, factory, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes indices 0 to 10 used by the readers. A SELECT * in
        // findCellID, findSSID, containsCellID and getAllEntries returns columns in this order, so
        // adding or reordering columns means changing every positional getString call.
        String CREATE_RULES_TABLE = "CREATE TABLE " + TABLE_RULES + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_RULENAME + " TEXT,"+ KEY_CELLID + " TEXT," + KEY_SSID
                + " TEXT,"+ KEY_RULETYPE + " TEXT," + KEY_STARTTIME + " TEXT," + KEY_ENDTIME + " TEXT," + KEY_LONGITUDE + " TEXT," + KEY_LATITUDE + " TEXT," + KEY_ACTIVATED + " TEXT," + KEY_NETS + " TEXT" + ")";
        db.execSQL(CREATE_RULES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Nothing is migrated: the table is recreated empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RULES);
        onCreate(db);
        db.close();
    }

/**
 * Matches the whole stored cell-id text exactly. It returns the first matching row with only id,
 * name, cell id and SSID set, or null if no row matches. A null argument becomes the text "null"
 * through String.valueOf.
 */
public Rules findCellID(String cellid) {
    String query = "Select * FROM " + TABLE_RULES + " WHERE " + KEY_CELLID + " = ?";
    SQLiteDatabase db = this.getWritableDatabase();
    Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(cellid) });
    Rules result = new Rules();
    if (cursor.moveToFirst()) {
        cursor.moveToFirst();
        // The id comes back as text and is parsed; this succeeds because the column only holds
        // integers assigned by SQLite.
        result.setID(Integer.parseInt(cursor.getString(0)));
        result.setRuleName(cursor.getString(1));
        result.setCellid(cursor.getString(2));
        result.setSSID(cursor.getString(3));
    } else {
        result = null;
    }
    cursor.close();
    db.close();
    return result;
}

    public Rules containsCellID(String cellId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The stored ids are separated by spaces; only a whole id matches.
        Cursor c = db.query(TABLE_RULES, null, "' ' || " + KEY_CELLID + " || ' ' LIKE ?", new String[] { "% " + cellId + " %" }, null, null, null);
        Rules result = new Rules();
        if (c.moveToFirst()) {
            c.moveToFirst();
            result.setID(Integer.parseInt(c.getString(0)));
            result.setRuleName(c.getString(1));
            result.setCellid(c.getString(2));
            result.setSSID(c.getString(3));
        } else {
            result = null;
        }
        c.close();
        db.close();
        return result;
    }

    /**
     * Works like findCellID but compares the SSID column exactly, with the same partial fill and
     * null result.
     */
    public Rules findSSID(String ssid) {
        String query = "Select * FROM " + TABLE_RULES + " WHERE " + KEY_SSID + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(ssid) });
        Rules result = new Rules();
        if (cursor.moveToFirst()) {
            cursor.moveToFirst();
            result.setID(Integer.parseInt(cursor.getString(0)));
            result.setRuleName(cursor.getString(1));
            result.setCellid(cursor.getString(2));
            result.setSSID(cursor.getString(3));
        } else {
            result = null;
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Looks up the row by primary key and builds a fully filled Rules through the eleven-argument
     * constructor, passing values in column order. Returns null when no row has that id.
     */
    public Rules getRules(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_RULES, new String[] { KEY_ID, KEY_RULENAME, KEY_CELLID,
                        KEY_SSID, KEY_RULETYPE, KEY_STARTTIME, KEY_ENDTIME, KEY_LONGITUDE, KEY_LATITUDE, KEY_ACTIVATED, KEY_NETS }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        Rules rules = null;
        if (cursor.moveToFirst())
            rules = new Rules(cursor.getInt(0),
                cursor.getString(1), cursor.getString(2), cursor.getString(3),cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10));
        cursor.close();
        db.close();
        return rules;
    }

    /**
     * Returns an empty list when the table has no rows. Otherwise it returns one fully filled
     * Rules per row, in the order the query returns them.
     */
    public List<Rules> getAllEntries() {
        List<Rules> results = new ArrayList<Rules>();
        String selectQuery = "SELECT  * FROM " + TABLE_RULES;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Rules result = new Rules();
                result.setID(Integer.parseInt(cursor.getString(0)));
                result.setRuleName(cursor.getString(1));
                result.setCellid(cursor.getString(2));
                result.setSSID(cursor.getString(3));
                result.setRuleType(cursor.getString(4));
                result.setStartTime(cursor.getString(5));
                result.setEndTime(cursor.getString(6));
                result.setLongitude(cursor.getString(7));
                result.setLatitude(cursor.getString(8));
                result.setActivated(cursor.getString(9));
                result.setNets(cursor.getString(10));
                results.add(result);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return results;
    }

    /**
     * The id is omitted, so SQLite picks a new one. The Rules object passed in is not given that
     * id, and the result of insert is ignored.
     */
    void addRules(Rules rules) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_RULENAME, rules.getRuleName());
        values.put(KEY_CELLID, rules.getCellid());
        values.put(KEY_SSID, rules.getSSID());
        values.put(KEY_RULETYPE, rules.getRuleType());
        values.put(KEY_STARTTIME, rules.getStartTime());
        values.put(KEY_ENDTIME, rules.getEndTime());
        values.put(KEY_LONGITUDE, rules.getLongitude());
        values.put(KEY_LATITUDE, rules.getLatitude());
        values.put(KEY_ACTIVATED, rules.getActivated());
        values.put(KEY_NETS, rules.getNets());
        db.insert(TABLE_RULES, null, values);
        db.close();
    }

    /**
     * Selects the row by the object's id and overwrites every other column. A null getter writes
     * NULL into its column. If no row has that id, nothing changes.
     */
    public void updateRules(Rules rules) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_RULENAME, rules.getRuleName());
        values.put(KEY_CELLID, rules.getCellid());
        values.put(KEY_SSID,rules.getSSID());
        values.put(KEY_RULETYPE,rules.getRuleType());
        values.put(KEY_STARTTIME,rules.getStartTime());
        values.put(KEY_ENDTIME,rules.getEndTime());
        values.put(KEY_LONGITUDE, rules.getLongitude());
        values.put(KEY_LATITUDE,rules.getLatitude());
        values.put(KEY_ACTIVATED,rules.getActivated());
        values.put(KEY_NETS,rules.getNets());
        db.update(TABLE_RULES, values, KEY_ID + " = ?", new String[] {String.valueOf(rules.getID())});
        db.close();
    }

    /**
     * Only the id of the given object is used to pick the row to delete.
     */
    public void deleteResult(Rules rules) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_RULES, KEY_ID + " = ?", new String[]{String.valueOf(rules.getID())});
        db.close();
    }


    /**
     * Counts the rows by running a full SELECT and reading the size of the cursor.
     */
    public int getRulesCount() {
        String countQuery = "SELECT  * FROM " + TABLE_RULES;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

}
