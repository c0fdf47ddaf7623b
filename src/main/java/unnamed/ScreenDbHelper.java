/*
 * Stores, per mobile number, the names of screens whose help the user has acknowledged.
 * insertScreen adds one row per call, and getScreenNames returns that number's names joined by
 * commas. Each method opens the database and closes it again before returning.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ScreenDbHelper extends SQLiteOpenHelper {
    /**
     * Raising this triggers onUpgrade, which drops the table and so loses every recorded screen.
     */
    static int DATABASE_VERSION = 1;

    public static final String TABLE_NAME = "screens";
    public static final String COLUMN_ID = "id";
    public static final String MOBILENO = "mobile_no";
    public static final String SCREEN_NAME = "screen_name";
    public static String DATABASE_NAME = "screens_db";

    public ScreenDbHelper(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + MOBILENO + " TEXT,"
                + SCREEN_NAME + " TEXT" + ")";

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        //create new one
        onCreate(db);
    }

    public long insertScreen(String number, String screenName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MOBILENO, number);
        values.put(SCREEN_NAME, screenName);
        // insert returns the new row id, or -1 on failure; no constraint blocks duplicates, so
        // recording the same screen twice stores two rows.
        long id = db.insert(TABLE_NAME, null, values);
        db.close();
        return id;
    }

    public String getScreenNames(String mobilenumber) {
        List<ScreenEntry> screens = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + " where " + MOBILENO + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // The number is bound as a parameter rather than joined into the SQL; a null number
        // becomes the text "null" here and matches no row stored with a SQL NULL.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(mobilenumber)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                ScreenEntry screenEntry = new ScreenEntry();
                screenEntry.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                screenEntry.setMobileNo(cursor.getString(cursor.getColumnIndex(MOBILENO)));
                screenEntry.setScreenName(cursor.getString(cursor.getColumnIndex(SCREEN_NAME)));
                screens.add(screenEntry);
            } while (cursor.moveToNext());
        }

        db.close();

        // No rows yields an empty string; rows "vehicle" and "home" yield "vehicle,home", in
        // cursor order.
        String screenList = "";

        if (screens.size() > 0) {
            for (int i = 0; i < screens.size(); i++) {
                if (i == 0) {
                    screenList = screens.get(i).getScreenName();
                } else
                    screenList = screenList + "," + screens.get(i).getScreenName();
            }
        }

        return screenList;
    }

}
