/*
 * Decides once per process whether debug mode is on, using two sources checked in the constructor.
 * The first is the first line of a marker file at the root of external storage, and the second is
 * a value read from a content provider. Either source can only switch the flag on, never off.
 * getInstance builds the single instance lazily under a lock, and isDebugOn returns the stored
 * result. The static context must be assigned before the first getInstance call, because the
 * provider check is skipped when it is null.
 */
package com.tormerel.jtlyanalytics.utils;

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
    public static Context context = null;
    public static String DEBUG_FILE_NAME = "cmge123qweasdzxc.txt";//debug调试标志文件
    /**
     * The first line of the file must equal this text exactly, including case and whitespace, for
     * the file to enable debug mode.
     */
    public static String MATCHER = "DEBUGISON";
    private boolean IsDebugOn = false;
    private static DebugHelper helper = null;

    /**
     * 读取sd卡中是否配有开启debug的txt文件
     */
    private DebugHelper() {
        //默认不开启debug模式
        IsDebugOn = false;
        //获取sd卡状态，只读取sd卡状态
        String state = Environment.getExternalStorageState();
        // Without mounted external storage neither the file nor the provider is read, so debug
        // mode stays off.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory(), DEBUG_FILE_NAME);
            if (file.exists()) {
                BufferedReader br = null;
                try {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    String currentLine = br.readLine();//一行一行读取
                    // A missing or empty first line leaves the flag off, and lines after the first
                    // are never read.
                    if (!(currentLine == null || "".equals(currentLine))) {
                        if (MATCHER.equals(currentLine)) {
                            //只读取第一行进行匹配，确实是DEBUGISON时才开启调试功能
                            IsDebugOn = true;
                        }
                    }
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (br != null) {
                        try {
                            br.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                } finally {
                    // This runs in finally, so the provider is consulted whether or not reading
                    // the file failed, but only when the file exists.
                    parseConfigFromApp(context);//第三方提供重要开关
                }
            }
        }
    }

    /**
     * 从APP拿配置（debug 开关）
     */
    private void parseConfigFromApp(Context context) {
        if (context == null)
            return;
        try {
            Uri uri = Uri.parse("content://com.qwer.config");
            Cursor userCursor = context.getContentResolver().query(uri, new String[]{"String"}, null, null, null);
            String IsDebug = null;
            Log.i("cmge_sdk", "userCursor===>  " + userCursor);
            if (userCursor != null) {
                // Only the value from the last row counts, since each row overwrites IsDebug; an
                // empty cursor leaves it null and the flag unchanged.
                while (userCursor.moveToNext()) {
                    Log.i("cmge_sdk", "===>  " + userCursor.getString(0));
                    IsDebug = userCursor.getString(0);
                }
                // Only the exact lowercase text debug turns the flag on.
                if ("debug".equals(IsDebug)) {
                    IsDebugOn = true;
                }
                userCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The instance is built only once, so later changes to the file, the provider or the static
     * context do not alter the cached result.
     */
    public static synchronized DebugHelper getInstance() {
        if (helper == null) {
            helper = new DebugHelper();
        }
        return helper;
    }

    public boolean isDebugOn() {
        return IsDebugOn;
    }

}
