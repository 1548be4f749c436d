package com.alvorix.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alvorix.Retrofit.LoginData;

public class Database {

	private static final String TAG = "DatabaseHelper";
	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;
	private static final String DATABASE_NAME = "vanshikagoldDB";
	private static final int DATABASE_VERSION = 2;
	/**
	 * Static, so each new Database replaces the context used by every instance.
	 */
	private static Context mContext = null;

	public Database(final Context ctx) {
		mContext = ctx;
	}

	/**
	 * This class helps open, create, and upgrade the database file.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(final Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {
			UserDbManager.createTable(db);
			
			// create table and insert gold rate value
			
			RangeDbManager.createTable(db);
			// The bounds are stored as text, so lookups compare them as text. Four-digit strings
			// order the same as numbers, but a longer value such as "10000" sorts below "9100" and
			// matches no range.
			RangeDbManager.insertRange(db, "9611", "9615", "3.50");
			RangeDbManager.insertRange(db, "9606", "9610", "3.50");

			RangeDbManager.insertRange(db, "9601", "9605", "3.50");
			RangeDbManager.insertRange(db, "9596", "9600", "3.50");
			RangeDbManager.insertRange(db, "9571", "9595", "3.50");
			RangeDbManager.insertRange(db, "9526", "9570", "4.90");
			RangeDbManager.insertRange(db, "9491", "9525", "4.75");

			RangeDbManager.insertRange(db, "9446", "9490", "4.70");
			RangeDbManager.insertRange(db, "9251", "9445", "4.50");
			RangeDbManager.insertRange(db, "9100", "9250", "4.80");
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
				final int newVersion) {
			// Any version change drops both tables, which loses the stored user row and reseeds
			// the rate ranges.
			UserDbManager.dropTable(db);
			RangeDbManager.dropTable(db);
			onCreate(db);
		}
	}

	/**
	 * Open the database. If it cannot be opened, try to create a new instance
	 * of the database. If it cannot be created, throw an exception to signal
	 * the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public Database open() throws SQLException {
		// Each call builds a new helper, so close the old one before opening again.
		dbHelper = new DatabaseHelper(mContext);
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	// ---deletes a particular record---
	public boolean deleteRecord(final String table, final String where) {
		// where is the whole where clause, for example "id=3". A null value deletes every row.
		return db.delete(table, where, null) > 0;
	}

	/**
	 * Deletes a row.
	 * 
	 * @param table
	 *            table name
	 * @param where
	 *            where clause
	 * @param whereArgs
	 *            arguments for where clause
	 * 
	 * @return number of rows deleted.
	 */
	public int delete(final String table, final String where,
			final String[] whereArgs) {
		return db.delete(table, where, whereArgs);
	}
	
	public String checkUserExists(){
		return UserDbManager.checkUserExists(db);
	}
	
	public boolean insertUserDetail(LoginData userData){
		UserDbManager.insertUserDetail(db, userData);
		// Returns true whatever the insert result.
		return true;
	}
	
	public void updateUserDetail(LoginData userData) {
		UserDbManager.updateUserDetail(db, userData);		
	}
	
	public LoginData retrieveUserRes(){
		return UserDbManager.retrieveUserRes(db);
	}

	public String retrieveRangeValue(String weight){
		return RangeDbManager.retrieveRangeValue(db, weight);
	}

}
