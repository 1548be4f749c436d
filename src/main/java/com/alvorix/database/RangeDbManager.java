/*
 * Static helpers that create, drop and fill the goldrange table of weight bounds, and look up the
 * value stored for a weight. Each one works on a SQLiteDatabase the caller has already opened.
 */
package com.alvorix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class RangeDbManager {
	public static final String TABLE_RANGE = "goldrange";	
	private static final String TAG = RangeDbManager.class.getSimpleName();

	private static final String CREATE_TABLE_RANGE = "create table "
			+ TABLE_RANGE
			+ " ( id integer primary key autoincrement NOT NULL  UNIQUE,"
			+ "minvalue NVARCHAR,maxvalue NVARCHAR,rangevalue NVARCHAR);";

	
	public static void createTable(SQLiteDatabase db){
		db.execSQL(CREATE_TABLE_RANGE);
	}
	
	public static void dropTable(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RANGE);
	}

	/**
	 * Returns the new row id, or -1 if SQLiteDatabase.insert fails.
	 */
	public static long insertRange(SQLiteDatabase db, String minValue,
			String maxValue, String rangeValue) throws SQLException {
		Log.d(TAG, "inserting range");
		ContentValues initialValues = new ContentValues();
		initialValues.put("minvalue", minValue);
		initialValues.put("maxvalue", maxValue);
		initialValues.put("rangevalue", rangeValue);
		return db.insert(TABLE_RANGE, null, initialValues);

	}
	
	/**
	 * The weight is bound as a query argument rather than spliced into the SQL. For example,
	 * "9612" matches a row with bounds "9611" and "9615" and returns that row's rangevalue.
	 */
	public static String retrieveRangeValue(SQLiteDatabase db,
			String weight) throws SQLException {
		// the bounds are text columns, so the bound weight is compared as text
		String selectQuery ="SELECT * FROM " + TABLE_RANGE + " where ? between "+"minvalue"+" and "+"maxvalue";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(weight) });
		// Returned unchanged when no row's bounds contain the weight.
		String rangevalue="0";
		if (cursor != null && cursor.getCount()>0) {
			// If several rows match, only the first row the query yields is read.
			cursor.moveToFirst();
			rangevalue = cursor.getString(cursor.getColumnIndex("rangevalue"));
			}
		cursor.close();
		return rangevalue;
	}

}
