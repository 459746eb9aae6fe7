/*
 * Reads and deletes rows of a local SQLite "session" table of saved logins. A lazily created
 * singleton opens a writable database through the inner helper. The query methods map each row
 * through readAccount, which decodes the stored user name and password with DbCipher. Single-row
 * lookups return the row with the newest last_login_time, and the list methods return null rather
 * than an empty collection.
 */
package com.peldevik.sdk.account.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.peldevik.sdk.common.util.Logger2;

import java.util.ArrayList;
import java.util.List;

public class AccountDatabase {
	private static final String SESSION_TABLE = "session";
	private static final String COLUMN_USER_ID = "user_id";
	private static final String COLUMN_USER_NAME = "user_name";
	private static final String COLUMN_PASSWORD = "password";
	private static final String COLUMN_EMAIL = "email";
	private static final String COLUMN_MONEY = "money";
	private static final String COLUMN_AUTO_LOGIN = "auto_login";
	private static final String COLUMN_LAST_LOGIN_TIME = "last_login_time";

	/**
	 * Built on the first getInstance call; the context passed to later calls is not used.
	 */
	private static AccountDatabase instance;

	/**
	 * Opened once in the constructor and kept for the singleton's lifetime; no method here closes
	 * it.
	 */
	private SQLiteDatabase database;

	private AccountDatabase(Context context){
		AccountDbHelper sessionHelper = new AccountDbHelper(context);
		// Opening for writing makes the helper run onCreate on a new database or onUpgrade after a
		// version bump.
		database = sessionHelper.getWritableDatabase();
	}

	public static AccountDatabase getInstance(Context context){
		if (instance == null){
			instance = new AccountDatabase(context);
		}
		
		return instance;
	}

	/**
	 * Maps the cursor's current row. User name and password are stored encoded and decoded here,
	 * while email is read as stored.
	 */
	private AccountInfo readAccount(Cursor cursor){
		AccountInfo acInfo = new AccountInfo();
		
		acInfo.userId = cursor.getInt(cursor.getColumnIndex(COLUMN_USER_ID));
		acInfo.userName = DbCipher.decode(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
		acInfo.password = DbCipher.decode(cursor.getString(cursor.getColumnIndex(COLUMN_PASSWORD)));
		acInfo.money = cursor.getInt(cursor.getColumnIndex(COLUMN_MONEY));
		acInfo.email = cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL));
		acInfo.autoLogin = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTO_LOGIN));
		acInfo.lastLoginTime = cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_LOGIN_TIME));
		
		return acInfo;
	}

	public AccountInfo findAutoLoginAccount(){
		Log.e("hello","sqlite database auto login.................");
		// Matches rows with auto_login 1; when several match, queryAccount picks the most recent
		// login.
		return queryAccount(COLUMN_AUTO_LOGIN + "=?", new String[]{"1"});
	}

	public AccountInfo findAccountByUserName(String userName){
		Log.e("hello", "sqlite database query.................");
		// A null user name returns null without touching the database.
		return userName == null ? null :
				queryAccount(COLUMN_USER_NAME + "=?", new String[]{userName});
	}

	/**
	 * sel is a WHERE clause with ? placeholders filled from selArgs. The first row of the
	 * newest-first result wins, and the method returns null when no row matches or the database is
	 * null.
	 */
	public AccountInfo queryAccount(String sel, String[] selArgs){
		AccountInfo acInfo = null;
		Log.e("hello", "sqlite database query.................");
		if (database!= null) {
			Cursor cursor = database.query(SESSION_TABLE, null,
					sel, selArgs,
					null, null, COLUMN_LAST_LOGIN_TIME + " desc ");

			if (cursor.moveToFirst() && !cursor.isAfterLast()) {
				acInfo = readAccount(cursor);
			}
			cursor.close();
		}

		return acInfo;
	}

	/**
	 * Returns false when the database is null or no row matches; the password argument must be
	 * non-null because equals is called on it.
	 */
	public boolean checkPassword(String userName,String password){
		if (database == null){
			return false;
		}
		
		Cursor cursor = database.query(SESSION_TABLE, null,
	                COLUMN_USER_NAME + "=?", 
	                new String[] { userName }, 
	                null, null, COLUMN_LAST_LOGIN_TIME + " desc ");
		
		int count = cursor.getCount();
		cursor.close();
		if(count < 1){
			
			return false;
		}
		
		AccountInfo acInfo = findAccountByUserName(userName);
		
		// Compares against the decoded password of the most recently logged-in matching row.
		return password.equals(acInfo.password);
	}
	
	/**
	 * A distinct query over all columns with no ORDER BY, so row order is whatever SQLite returns;
	 * an empty table yields null.
	 */
	public List<AccountInfo> listAllAccounts() {
		Cursor cursor = database.query(true, SESSION_TABLE, null, null, null, 
				null, null, null,null);
		
		List<AccountInfo> sList = new ArrayList<AccountInfo>();
		if(cursor.moveToFirst()) {
			while(!cursor.isAfterLast()){
				AccountInfo acInfo = readAccount(cursor);
                sList.add(acInfo);
                cursor.moveToNext();
            }
		}
		cursor.close();
		
		if(sList.size() > 0) {
			return sList;
		} else {
			return null;
		}
		
	}

	/**
	 * True only when at least one row was deleted; a null database gives false.
	 */
	public boolean deleteAccountByUserName(String userName){
		return database != null &&
				database.delete(SESSION_TABLE, COLUMN_USER_NAME + "=?", new String[]{userName}) > 0;
	}

	/**
	 * The same newest-first read as listAccountsByLastLogin, returned as an array, or null when
	 * the table is empty.
	 */
	public AccountInfo[] getAllAccountsArray() {
	    Cursor cursor = database.query(SESSION_TABLE, null, null, null, null, null, COLUMN_LAST_LOGIN_TIME + " desc ");
	    
	    List<AccountInfo> sList = new ArrayList<AccountInfo>();
	    if(cursor.moveToFirst()) {
	        while(!cursor.isAfterLast()){
	            AccountInfo acInfo = readAccount(cursor);
	            sList.add(acInfo);
	            cursor.moveToNext();
	        }
	    }
	    cursor.close();
	    
	    if(sList.size() > 0) {
            return sList.toArray(new AccountInfo[sList.size()]);
        } else {
            return null;
        }
    }
	
	/**
	 * Rows newest login first, or null when the table is empty.
	 */
	public List<AccountInfo> listAccountsByLastLogin() {
		
		Cursor cursor = database.query(SESSION_TABLE, null, null, null, 
				null, null, COLUMN_LAST_LOGIN_TIME + " desc ");
		
		List<AccountInfo> sList = new ArrayList<AccountInfo>();
		if(cursor.moveToFirst()) {
			while(!cursor.isAfterLast()){
				AccountInfo acInfo = readAccount(cursor);
                sList.add(acInfo);
                cursor.moveToNext();
            }
		}
		cursor.close();
		
		if(sList.size() > 0) {
			return sList;
		} else {
			return null;
		}
	}
	
	/**
	 * True only when the table had rows to delete.
	 */
	public boolean deleteAllAccounts() {
		return database != null && database.delete(SESSION_TABLE, null, null) > 0;
	}
	
	/**
	 * A non-static inner helper that creates the session table in the database file named below.
	 */
	class AccountDbHelper extends SQLiteOpenHelper {
		/**
		 * Raising this number makes Android call onUpgrade on existing installs.
		 */
		private static final int DB_VERSION = 3;
		private static final String DB_NAME = "douwan_sdk_db";
		public AccountDbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// "if not exists" lets onUpgrade call this again on a database that already has the
			// table without an error.
			db.execSQL("create table if not exists session (" 
					+  " _id integer primary key autoincrement ,"
					+ " user_id String, user_name String, password String" 
					+ " , email String , money integer, auto_login integer, last_login_time long );");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger2.log("Upgrading database from version " + oldVersion + " to " + newVersion);

			// Upgrading only creates a missing table; an existing session table keeps its rows and
			// columns unchanged.
			onCreate(db);
		}
	}
	
}
