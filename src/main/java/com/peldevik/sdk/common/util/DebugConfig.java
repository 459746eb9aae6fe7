/*
 * Decides once per process whether debug mode is on and caches the answer in a lazily built
 * singleton. The constructor reads the first line of a flag file in the external storage root and
 * compares it with debugFlagValue. When that file exists it also queries a content provider, whose
 * last row can switch the flag on. Neither check ever turns the flag off, and isDebugEnabled only
 * reports the cached value.
 */
package com.peldevik.sdk.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.peldevik.sdk.CmgeSdkApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class DebugConfig {
    private static DebugConfig instance = null;

    private boolean debugEnabled = false;

    /**
     * Read only in the constructor, so changing this or debugFlagValue after the first getInstance
     * call has no effect.
     */
    public static String debugFileName = "cmge123qweasdzxc.txt";

    public static String debugFlagValue = "DEBUGISON";

    // Debug mode is switched on by a flag file on external storage or by the config provider
    private DebugConfig() {
        debugEnabled = false;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File debugFlagFile = new File(Environment.getExternalStorageDirectory(), debugFileName);
            // The provider check in the finally block sits inside this branch, so without the flag
            // file loadDebugFlag is never called.
            if (debugFlagFile.exists()) {
                BufferedReader reader = null;
                try {
                    // Only the first line is read and it must match exactly: surrounding spaces
                    // make it fail, while a line ending is stripped by readLine.
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(debugFlagFile)));
                    String lineString = reader.readLine();
                    if(lineString != null && !("".equals(lineString))) {
                        if (debugFlagValue.equals(lineString)) {
                            debugEnabled = true;
                        }
                    }
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                } finally {
                    loadDebugFlag(CmgeSdkApplication.application);
                }
            }
        }
    }

    /**
     * Synchronized so that two threads calling first build only one instance and read the flag
     * sources once.
     */
    public static synchronized DebugConfig getInstance() {
        if (instance == null) {
            instance = new DebugConfig();
        }
        return instance;
    }

    private void loadDebugFlag(Context context) {
        if (context != null) {
            try {
                Uri uri = Uri.parse("content://com.qwer.config");
                Cursor userCursor = context.getContentResolver().query(uri, new String[] { "String" }, null, null, null);
                Log.i("cmge_sdk", "userCursor===>  " + userCursor);
                if (userCursor != null) {
                    String lineString = null;
                    // Every row is read, but only the last row's first column survives the loop;
                    // an empty cursor leaves lineString null and the flag unchanged.
                    while (userCursor.moveToNext()) {
                        Log.i("cmge_sdk", "===>  " + userCursor.getString(0));
                        lineString = userCursor.getString(0);
                    }
                    if ("debug".equals(lineString)) {
                        debugEnabled = true;
                    }
                    userCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

}
