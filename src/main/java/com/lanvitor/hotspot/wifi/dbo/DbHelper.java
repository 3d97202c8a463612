/*
 * Stores speed-test results in one SQLite table and reads them back newest first. SQLiteOpenHelper
 * calls onCreate to build the table on first open, and calls onUpgrade when the version given to
 * the constructor rises; onUpgrade drops and rebuilds the table, losing stored rows. insert stamps
 * each row with the current time, and getAllResult orders rows by that stamp, descending.
 */
package com.lanvitor.hotspot.wifi.dbo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvitor.hotspot.wifi.model.SpeedDetails;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {


    public DbHelper(Context context) {
        // Schema version 1; raising it runs onUpgrade, which discards every saved result.
        super(context, "WiFive", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS SpeedTest " +
                "(network TEXT," +
                "ssid TEXT, " +
                "testResult TEXT," +
                "timestamp BIGINT(20))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS SpeedTest");
        onCreate(db);
    }

    public boolean insert(SpeedDetails item) {

        SQLiteDatabase db = getWritableDatabase();

        ContentValues records = new ContentValues();
        records.put("network", item.getNetwork());
        records.put("ssid", item.getSsid());
        records.put("testResult", item.getData());
        // The time is taken when the row is saved, not from the item, so the read order follows
        // save order.
        records.put("timestamp", System.currentTimeMillis());

        // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so a negative
        // value means false.
        return db.insert("SpeedTest", null, records) >= 0;
    }

    public ArrayList<SpeedDetails> getAllResult() {

        ArrayList<SpeedDetails> values = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + "SpeedTest" + " ORDER BY timestamp DESC", null);

        // On an empty table moveToFirst is false, so an empty list is returned.
        if (cursor.moveToFirst()) {
            while (cursor.isAfterLast() == false) {
                SpeedDetails details = new SpeedDetails();
                details.setNetwork(cursor.getString(cursor.getColumnIndex("network")));
                details.setSsid(cursor.getString(cursor.getColumnIndex("ssid")));
                details.setData(cursor.getString(cursor.getColumnIndex("testResult")));
                details.setTimeStamp(cursor.getLong(cursor.getColumnIndex("timestamp")));

                values.add(details);
                cursor.moveToNext();
            }
        }

        cursor.close();

        return values;
    }

}
