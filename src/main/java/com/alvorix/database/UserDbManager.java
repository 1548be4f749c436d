/*
 * Static helpers over a user table holding a member's id, full name, mobile and unique_key, each
 * using a database the caller has opened. Rows are written from a LoginData and read back into
 * one. The read and update methods act on the whole table rather than a chosen id. With several
 * rows, an update changes all of them and reads use the first.
 */
package com.alvorix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alvorix.Retrofit.LoginData;

public class UserDbManager {
	public static final String TABLE_USER = "user";	
	private static final String TAG = UserDbManager.class.getSimpleName();

	private static final String CREATE_TABLE_USER = "create table "
			+ TABLE_USER
			+ " ( id integer primary key autoincrement NOT NULL  UNIQUE,"
			+ "userid NVARCHAR,fullname NVARCHAR,mobile NVARCHAR,unique_key NVARCHAR);";

	
	public static void createTable(SQLiteDatabase db){
		db.execSQL(CREATE_TABLE_USER);
	}
	
	public static void dropTable(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
	}
	
	/**
	 * LoginData's memberid goes into the userid column. Returns the new row id, or -1 on failure,
	 * as SQLiteDatabase.insert does.
	 */
	public static long insertUserDetail(SQLiteDatabase db,
			LoginData userData) throws SQLException {
		Log.d(TAG, "inserting user");
		ContentValues initialValues = new ContentValues();
		initialValues.put("userid", userData.getMemberid());
		initialValues.put("fullname", userData.getFullname());
		
		initialValues.put("mobile", userData.getMobile());
		initialValues.put("unique_key", userData.getUnique_key());

		return db.insert(TABLE_USER, null, initialValues);
	}
	
	/**
	 * Only fullname is written, and the null where clause applies it to every row. Returns the
	 * number of rows changed.
	 */
	public static long updateUserDetail(SQLiteDatabase db,
			LoginData userData) throws SQLException {
		Log.d(TAG, "updating profile");
		ContentValues initialValues = new ContentValues();
		initialValues.put("fullname", userData.getFullname());		
		return db.update(TABLE_USER, initialValues, null, null);
	}
	
	
	public static LoginData retrieveUserRes(SQLiteDatabase db) throws SQLException {
		// With an empty table, this freshly constructed LoginData is returned with nothing set.
		LoginData resp=new LoginData();
		// "where 1" is always true, so every row is selected.
		String selectQuery = "SELECT * FROM " + TABLE_USER + " where " + 1;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor!=null && cursor.getCount()>0) {
			cursor.moveToFirst();
			resp.setMemberid(cursor.getString(cursor.getColumnIndex("userid")));
			resp.setFullname(cursor.getString(cursor.getColumnIndex("fullname")));
			resp.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
			resp.setUnique_key(cursor.getString(cursor.getColumnIndex("unique_key")));			

		}
		cursor.close();
		
		return resp;
	}
	
	/**
	 * Returns "Y" when the first row's id is above 0, else "N". Autoincrement ids start at 1, so
	 * any stored row yields "Y".
	 */
	public static String checkUserExists(SQLiteDatabase db) throws SQLException {
		Log.d(TAG, "checking user");
		String user="N";
		// Reads only the id column of the first row.
		String selectQuery = "SELECT id FROM " + TABLE_USER + " where " + 1;
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor!=null && cursor.getCount()>0) {
			cursor.moveToFirst();
			Integer idCount = cursor.getInt(cursor.getColumnIndex("id"));
			System.out.println("IdCount------->>>>>"+idCount);
			if (idCount > 0) {
				user = "Y";
			}

		}
		cursor.close();
		return user;
	}

}
