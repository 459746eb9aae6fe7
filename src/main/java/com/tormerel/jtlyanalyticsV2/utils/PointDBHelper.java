/*
 * Queues analytics points as JSON text rows in a single SQLite table and merges them into batches.
 * A process-wide singleton opens the database for writing once. insertData clears the whole table
 * once the row count exceeds LIMIT_COUNT. createPointByCount merges rows into one JSON object and
 * returns their ids, so the caller can remove exactly those rows with deleteData.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据DB操作<br>
 *      包括数据的增、删
 *
 */
public class PointDBHelper extends SQLiteOpenHelper {

    // 定义一个volatile变量instance，该变量的值具有可见性，可以避免指令重排序。
    private volatile static PointDBHelper instance = null;
    private static String TAG = PointDBHelper.class.getSimpleName();
    private static Integer DB_VERSION = 1;
    private static String DATA_DB = "edf_point_db";
    private static String DATA_TABLE = "point";
    /**
     * Example: with 100 rows the count is not over the limit, so the insert makes 101. The next
     * insert sees 101 > 100, deletes everything, and leaves 1 row.
     */
    private static long LIMIT_COUNT = 100;

    private SQLiteDatabase db;

    /**
     * 初始化数据库
     *
     * @param c
     *            上下文内容
     * @return PointDBHelper 数据库操作实例
     */
    public static PointDBHelper getDatabaseInstance(Context c) {
        // Double-checked locking: the volatile field makes a fully constructed instance visible to
        // threads that skip the lock.
        if (null == instance) {
            // PointDBHelper.class加锁，保证PointDBHelper在同一时刻只由一个线程访问。
            synchronized (PointDBHelper.class) {
                if (null == instance) {
                    instance = new PointDBHelper(c);
                }
            }
        }
        return instance;
    }

    /**
     * 构造器
     *
     * @param context
     *            上下文内容
     */
    private PointDBHelper(Context context) {
        super(context, DATA_DB, null, DB_VERSION);
        // Opening eagerly runs onCreate on the first getDatabaseInstance call, and this one handle
        // serves every later query.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT ids are never reused, even after deleteAll, so a larger id always means a
        // later insert.
        String sql = "create table " + DATA_TABLE + " (id integer primary key autoincrement,data text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 向point表中插入数据
     */
    public long insertData(String data) {

        long id = -1;
        // Null or empty data is skipped, and -1 is returned.
        if(!TextUtils.isEmpty(data)){
            if(getAllCaseNum() > LIMIT_COUNT){
                deleteAll();
            }
            try {
                ContentValues value = new ContentValues();
                value.put("data", data);
                // SQLiteDatabase.insert returns -1 on failure instead of throwing.
                id = db.insert(DATA_TABLE, null, value);
                if (id > 0) {
                    Log.d(TAG, "PointDBHelper.insertData() - " + data.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;

    }

    public boolean deleteDataById(String dataId) {
        String where = "id=?";
        String[] whereV = { dataId };
        return db.delete(DATA_TABLE, where, whereV) > 0;
    }

    public void deleteData(List<String> ids) {
        // Issues one delete per id with no surrounding transaction.
        for(String id: ids){
            deleteDataById(id);
        }
    }


    public SparseArray<String> getAllData() {

        Cursor cs = null;
        SparseArray<String> datasparseArray = new SparseArray<String>();

        try {
            // Although rows are queried newest first, SparseArray keeps its keys sorted ascending:
            // append on a smaller key falls back to a sorted put. So keyAt(0) is the oldest id.
            cs = db.query(DATA_TABLE, null, null, null, null, null, "id desc");
            if (cs.moveToFirst()) {
                while (!cs.isAfterLast()) {
                    datasparseArray.append(cs.getInt(cs.getColumnIndex("id")),
                            cs.getString(cs.getColumnIndex("data")));
                    cs.moveToNext();
                }
            }

        } catch (Exception e) {
            Logger.e("cursor  error");
            e.printStackTrace();
        } finally {
            if (cs != null) {
                cs.close();
            }
        }
        return datasparseArray;
    }


    public long getAllCaseNum() {
        long cnt = 0;
        String sql = "select count(*) from " + DATA_TABLE;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // count(*) always produces exactly one row, so moveToFirst has a row to read.
            cursor.moveToFirst();
            cnt = cursor.getLong(0);
        } catch (Exception e) {
            Logger.e("cursor  error");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cnt;
    }


    public void deleteAll() {
        db.execSQL("delete from "+DATA_TABLE);
    }

    /**
     * Example: rows 3, 4 and 5, each {"dataList":[x]}, with count 2. Row 3 becomes the base, row
     * 4's first element is appended, and the result is ids ["3","4"] with dataList [x3,x4].
     * Returns null when the table is empty. A JSONException stops the merge but still returns the
     * ids and object built so far.
     */
    public Map.Entry<ArrayList<String>, String> createPointByCount(int count) {
        SparseArray<String> array = getAllData();
        ArrayList<String> ids = new ArrayList<String>();
        JSONObject sumPoint = new JSONObject();
        if(array.size() == 0) {
            return  null;
        }
        try {
            sumPoint = new JSONObject(array.get(array.keyAt(0)));
            ids.add(array.keyAt(0) + "");
            for (int i = 1; i < array.size() && i < count; i ++) {
                int id = array.keyAt(i);
                ids.add(id+"");
                String data = array.get(id);
                JSONObject point = new JSONObject(data);
                // Only the first dataList element of each later row is merged. A row without
                // dataList gives "", which fails to parse and ends the loop; a base row without
                // dataList makes getJSONArray throw.
                addDataObject(sumPoint, getData(point));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  new AbstractMap.SimpleEntry<>(ids, sumPoint.toString());
    }

    private String addDataObject(JSONObject all, String data) throws JSONException {
        JSONArray array  = all.getJSONArray("dataList");
        array.put(new JSONObject(data));
        return all.toString();
    }

    private String getData(JSONObject all) throws JSONException {
        if (all == null) {
            return "";
        }
        JSONArray array = all.optJSONArray("dataList");
        // getString on an object element returns its JSON text, which addDataObject parses back
        // into an object.
        return  (array == null || array.length() <=0 )? "" : array.getString(0);
    }


}
