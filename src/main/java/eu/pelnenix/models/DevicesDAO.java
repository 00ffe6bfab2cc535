/*
 * Wraps an SQLiteOpenHelper for devices.db, version 1, whose single devices table is created the
 * first time the database is opened. open() must run before getAllDevices(), because only open()
 * sets mDatabase; close() releases the helper's connection.
 */
package eu.pelnenix.models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the devices kept in the app's database.
 */
public class DevicesDAO {

	private static final String TABLE = "devices";
	private final SQLiteOpenHelper mHelper;
	private SQLiteDatabase mDatabase;

	public DevicesDAO(Context context) {
		mHelper = new SQLiteOpenHelper(context, "devices.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, name TEXT, type INTEGER, "
						+ "longitude REAL, latitude REAL, altitude REAL)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void open() throws SQLException {
		try {
			mDatabase = mHelper.getWritableDatabase();
		} catch (RuntimeException e) {
			// Any runtime failure while opening surfaces as the checked java.sql.SQLException the
			// method declares, keeping only the message.
			throw new SQLException(e.getMessage());
		}
	}

	public List<MapDevice> getAllDevices() {
		List<MapDevice> devices = new ArrayList<MapDevice>();
		// Rows come back ordered by _id, and the column indexes read below follow this
		// projection's order.
		Cursor cursor = mDatabase.query(TABLE, new String[] { "_id", "name", "type", "longitude", "latitude",
				"altitude" }, null, null, null, null, "_id");
		while (cursor.moveToNext()) {
			devices.add(new MapDevice(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getDouble(3),
					cursor.getDouble(4), cursor.getDouble(5)));
		}
		cursor.close();
		return devices;
	}

	public void close() {
		mHelper.close();
	}
}
