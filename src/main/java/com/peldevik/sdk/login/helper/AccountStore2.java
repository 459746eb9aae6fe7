package com.peldevik.sdk.login.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldevik.sdk.common.util.Logger2;

import java.util.ArrayList;

/**
 * 账号记录数据库：保存登录过的账号，最近登录的在前。
 */
public class AccountStore2 {
    private static final String DB_NAME = "cmge_account_db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "account";
    private static final String COLUMN_USERNAME = "username";
    private static final String COLUMN_PASSWORD = "password";
    private static final String COLUMN_AUTO_LOGIN = "auto_login";
    private static final String COLUMN_USER_ID = "user_id";
    private static final String COLUMN_VALID = "valid";
    private static final String COLUMN_LAST_LOGIN_TIME = "last_login_time";

    private static AccountStore2 instance;

    private final DbHelper helper;

    private AccountStore2(Context context) {
        helper = new DbHelper(context.getApplicationContext());
    }

    public static synchronized AccountStore2 getInstance(Context context) {
        if (instance == null) {
            instance = new AccountStore2(context);
        }
        return instance;
    }

    public static AccountStore2 getStore(Context context) {
        return getInstance(context);
    }

    /**
     * 有效账号，按最后登录时间倒序
     */
    public synchronized ArrayList<AccountRecord> getAccounts() {
        ArrayList<AccountRecord> records = new ArrayList<AccountRecord>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, COLUMN_VALID + "=?",
                new String[]{String.valueOf(AccountStore.validFlag)}, null, null,
                COLUMN_LAST_LOGIN_TIME + " desc");
        while (cursor.moveToNext()) {
            AccountRecord record = new AccountRecord();
            record.username = cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME));
            record.password = cursor.getString(cursor.getColumnIndex(COLUMN_PASSWORD));
            record.autoLogin = cursor.getInt(cursor.getColumnIndex(COLUMN_AUTO_LOGIN));
            record.userId = cursor.getInt(cursor.getColumnIndex(COLUMN_USER_ID));
            record.valid = cursor.getInt(cursor.getColumnIndex(COLUMN_VALID));
            record.lastLoginTime = cursor.getLong(cursor.getColumnIndex(COLUMN_LAST_LOGIN_TIME));
            records.add(record);
        }
        cursor.close();
        return records;
    }

    public ArrayList<AccountRecord> getRecords() {
        return getAccounts();
    }

    public ArrayList<AccountRecord> loadAccountRecords() {
        return getAccounts();
    }

    /**
     * 是否已有该用户名的记录
     */
    public synchronized boolean contains(AccountRecord record) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{COLUMN_USERNAME},
                COLUMN_USERNAME + "=?", new String[]{record.username}, null, null, null);
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    public boolean hasRecord(AccountRecord record) {
        return contains(record);
    }

    public boolean exists(AccountRecord record) {
        return contains(record);
    }

    public synchronized void update(AccountRecord record) {
        helper.getWritableDatabase().update(TABLE, record.toValues(), COLUMN_USERNAME + "=?",
                new String[]{record.username});
    }

    public void updateRecord(AccountRecord record) {
        update(record);
    }

    public synchronized void insert(AccountRecord record) {
        Logger2.log("AccountStore2 insert " + record.username);
        helper.getWritableDatabase().insert(TABLE, null, record.toValues());
    }

    public void insertRecord(AccountRecord record) {
        insert(record);
    }

    /**
     * 有则更新，无则新增
     */
    public void saveRecord(AccountRecord record) {
        if (contains(record)) {
            update(record);
        } else {
            insert(record);
        }
    }

    public synchronized void removeAccount(String username) {
        helper.getWritableDatabase().delete(TABLE, COLUMN_USERNAME + "=?", new String[]{username});
    }

    public void deleteAccount(String username) {
        removeAccount(username);
    }

    /**
     * 一条账号记录
     */
    public static class AccountRecord {
        public String username = "";
        public String password = "";
        public int autoLogin; // 1 自动登录
        public int userId;
        public int valid = AccountStore.validFlag;
        public long lastLoginTime; // 最后登录时间

        ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put(COLUMN_USERNAME, username);
            values.put(COLUMN_PASSWORD, password);
            values.put(COLUMN_AUTO_LOGIN, autoLogin);
            values.put(COLUMN_USER_ID, userId);
            values.put(COLUMN_VALID, valid);
            values.put(COLUMN_LAST_LOGIN_TIME, lastLoginTime);
            return values;
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists " + TABLE + " (" + COLUMN_USERNAME
                    + " text primary key, " + COLUMN_PASSWORD + " text, " + COLUMN_AUTO_LOGIN
                    + " integer, " + COLUMN_USER_ID + " integer, " + COLUMN_VALID + " integer, "
                    + COLUMN_LAST_LOGIN_TIME + " integer)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
}
