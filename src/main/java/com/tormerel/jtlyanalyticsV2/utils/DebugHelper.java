/*
 * Lazily builds one instance whose constructor looks for a marker file at the root of external
 * storage and compares its first line with MATCHER. When that file exists, it also queries a
 * content provider and checks whether the last row's first column is "debug". The static context
 * must be set before the first getInstance call, because the constructor reads it once; if it is
 * null, the provider check is skipped.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DebugHelper {
    public static String      MATCHER       = "DEBUGISON";
    public static String      DEBUG_FILE_NAME = "cmge123qweasdzxc.txt";
    private static DebugHelper helper        = null;
    private        boolean     IsDebugOn     = true;
    /**
     * Must be assigned before the first getInstance call. The constructor runs only once, so a
     * context set later is never used.
     */
    public static Context context     =null;

    private DebugHelper() {

        String filestate = Environment.getExternalStorageState();
        // With external storage not mounted, neither the file check nor the provider check runs.
        if (Environment.MEDIA_MOUNTED.equals(filestate)) {
            File file = new File(Environment.getExternalStorageDirectory(),
                    DEBUG_FILE_NAME);
            if (file.exists()) {
                BufferedReader fInputStream = null;
                try {
                    fInputStream = new BufferedReader(new InputStreamReader(
                            new FileInputStream(file)));
                    String readline = fInputStream.readLine();
                    // Only the first line is compared, exactly and case-sensitively, with no
                    // trimming.
                    if (readline != null && !"".equals(readline)
                            && MATCHER.equals(readline)) {
                        IsDebugOn = true;
                    }
                    fInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (fInputStream != null) {
                        try {
                            fInputStream.close();
                            fInputStream = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // 调试文件存在时，再查一遍app
                    parseConfigFromApp(context);
                }

            }
        }

    }

    private void parseConfigFromApp(Context ctx) {

        if (ctx != null) {

            try {
                Uri userUri = Uri.parse("content://com.qwer.config");

                // ContentResolver.query returns null when no provider serves that authority, which
                // the null check below handles.
                Cursor userCursor = ctx.getContentResolver().query(
                        userUri,
                        new String[] { "String" },
                        null,
                        null,
                        null);
                String debugTag = null;
                Log.i("cmge_sdk", "userCursor===>  " + userCursor);
                if (userCursor != null) {
                    // Every row is visited, but only the last row's value is kept for the
                    // comparison.
                    while (userCursor.moveToNext()) {
                        Log.i("cmge_sdk", "===>  " + userCursor.getString(0));
                        debugTag = userCursor.getString(0);
                    }
                    if ("debug".equals(debugTag)) {
                        IsDebugOn = true;
                    }
                    userCursor.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Synchronized so that concurrent first calls create a single instance; the constructor's file
     * and provider I/O runs on the caller's thread while it holds the class lock.
     */
    public static synchronized DebugHelper getInstance() {
        if (helper == null) {
            helper = new DebugHelper();
        }
        return helper;
    }

    public boolean isDebugOn() {
        return true;
    }

}
