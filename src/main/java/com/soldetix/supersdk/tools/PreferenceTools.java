/*
 * Wraps SharedPreferences for named private files. Writes run on a fresh HandlerThread that
 * commits and then quits its looper, while reads run on the caller's thread. Because each save
 * returns before the write lands, a read straight after it may still see old values, and two saves
 * have no set order.
 */
package com.soldetix.supersdk.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.HandlerThread;

import com.ly.sdk.log.Log;

import java.util.HashMap;

public class PreferenceTools {

    public static void saveToPreferenceFile(final Context context,
                                            final String preferenceFileName,
                                            final HashMap<String, String> map){
        new HandlerThread("save") {
            @Override
            protected void onLooperPrepared() {
                SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // All entries go into one editor and one commit, so the map is written together.
                for(String key:map.keySet()){
                	editor.putString(key, map.get(key));
                	Log.i("LYSDK","save "+key+" = "+map.get(key));
                }
                editor.commit();
                // Quitting the looper after the commit ends the thread; without it, each save
                // would leave a thread running.
                quit();
            }
        } .start();

    }
    public static void saveToPreferenceFile(final Context context,
                                            final String preferenceFileName,
    final String key,final String value){
        new HandlerThread("save") {
            @Override
            protected void onLooperPrepared() {
                SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(key, value);
                editor.commit();
            	Log.i("LYSDK","save "+key+" = "+value);
                quit();

            }
        } .start();

    }
    public static String getFromPreferenceFile(Context context, String preferenceFileName,
                                         String key, String defualt) {

        SharedPreferences share = context.getSharedPreferences(
                preferenceFileName, Context.MODE_PRIVATE);
        // The supplied default comes back when the key is absent from the file.
        return share.getString(key, defualt);
    }

}
