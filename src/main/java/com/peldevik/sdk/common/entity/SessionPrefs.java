/*
 * Keeps the current login session in its own private preferences file, apart from the SdkExtPrefs
 * file, as string fields "a", "b", "d", "f", "g", "h" and int fields "c" and "e". parseJson
 * overwrites every field at once from the "Session" object of a response, exportSessionJson turns
 * the stored fields back into JSON, and clearSession resets them all. Absent values use "" for
 * strings and Integer.MIN_VALUE for the two int fields, while getSessionInt defaults to 0. The
 * parse and export paths go through LoginApiClient.appContext instead of a passed context, so they
 * do nothing until that static is set.
 */
package com.peldevik.sdk.common.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.login.helper.LoginApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionPrefs implements JsonEntity {
    /**
     * Separate file name from SdkExtPrefs.prefsName, so the session fields "a" to "h" never
     * collide with the short keys stored there.
     */
    private static final String sessionPrefsName = "csdksession";
    public static final String sessionKey = "Session";
    public static final String vipLevelKey = "vipLevel";
    public static final String vipValidKey = "vipValid";

    /**
     * Field "a"; "" when no session is stored, after clearSession, or with a null context.
     */
    public static String getSessionToken(Context c) {
        String token = "";
        if(c != null) {
            SharedPreferences settings = c.getSharedPreferences(sessionPrefsName, 0);
            if(settings != null) {
                token = settings.getString("a", "");
            }
        }

        return token;
    }

    /**
     * Returns an empty object when LoginApiClient.appContext is null. Each field is copied only
     * when it differs from its absent marker, so a cleared session exports as {} and an int field
     * stored as 5 appears as "c": 5. The vip keys and "yayatoken" are not exported.
     */
    public static JSONObject exportSessionJson() {
        JSONObject jObj = new JSONObject();
        if(LoginApiClient.appContext != null) {
            SharedPreferences settings = LoginApiClient.appContext
                    .getSharedPreferences(sessionPrefsName, 0);
            if (settings != null) {
                String f_a = settings.getString("a", "");
                String f_b = settings.getString("b", "");
                int f_c = settings.getInt("c", Integer.MIN_VALUE);
                String f_d = settings.getString("d", "");
                int f_e = settings.getInt("e", Integer.MIN_VALUE);
                String f_f = settings.getString("f", "");
                String f_g = settings.getString("g", "");
                String f_h = settings.getString("h", "");
                Logger2.log("-------取出SDK Session-------");

                try {
                    if (!f_a.equals("")) {
                        jObj.put("a", f_a);
                    }
                    if (!f_b.equals("")) {
                        jObj.put("b", f_b);
                    }
                    if (f_c != Integer.MIN_VALUE) {
                        jObj.put("c", f_c);
                    }

                    if (!f_d.equals("")) {
                        jObj.put("d", f_d);
                    }

                    if (f_e != Integer.MIN_VALUE) {
                        jObj.put("e", f_e);
                    }

                    if (!f_f.equals("")) {
                        jObj.put("f", f_f);
                    }

                    if (!f_g.equals("")) {
                        jObj.put("g", f_g);
                    }

                    if (!f_h.equals("")) {
                        jObj.put("h", f_h);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return jObj;
    }

    /**
     * The write goes through LoginApiClient.appContext, not c; getInstance(c) is called first and
     * appContext is then dereferenced without a null check, so this relies on that call having set
     * it. Only field "a" changes; the other fields keep their values.
     */
    public static void saveSessionToken(Context c, String token) {
        LoginApiClient.getInstance(c);
        SharedPreferences settings = LoginApiClient.appContext
                .getSharedPreferences(sessionPrefsName, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("a", token);
        editor.commit();
    }

    /**
     * Generic int writer, for keys such as vipLevelKey; a null context skips the write.
     */
    public static void putSessionInt(Context c, String key, int value) {
        if(c != null) {
            SharedPreferences settings = c.getSharedPreferences(sessionPrefsName, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    /**
     * Defaults to 0, not Integer.MIN_VALUE, for a missing key; after clearSession the vip keys
     * hold Integer.MIN_VALUE, so this then returns that value rather than 0.
     */
    public static int getSessionInt(Context c, String key) {
        int ret = 0;
        if(c != null) {
            SharedPreferences settings = c.getSharedPreferences(sessionPrefsName, 0);
            if(settings != null) {
                ret = settings.getInt(key, 0);
            }
        }

        return ret;
    }

    public static String getSessionFieldB(Context c) {
        String ret = "";
        if(c != null) {
            SharedPreferences settings = c.getSharedPreferences(sessionPrefsName, 0);
            if(settings != null) {
                ret = settings.getString("b", "");
            }
        }

        return ret;
    }

    /**
     * Falls back to field "c" as text when "h" is empty: with h "" and c 7 it returns "7", and
     * with both absent it returns "-2147483648", so the result is never "".
     */
    public static String getSessionFieldH(Context c) {
        String ret = "";
        if(c != null) {
            SharedPreferences settings = c.getSharedPreferences(sessionPrefsName, 0);
            if(settings != null) {
                ret = settings.getString("h", "");
            }
        }

        if(ret == null || "".equals(ret)) {
            ret = "" + getSessionFieldC(c);
        }

        return ret;
    }

    /**
     * Integer.MIN_VALUE marks an absent value, the same marker exportSessionJson skips.
     */
    public static int getSessionFieldC(Context c) {
        int ret = Integer.MIN_VALUE;
        if(c != null) {
            SharedPreferences settings = c.getSharedPreferences(sessionPrefsName, 0);
            if(settings != null) {
                ret = settings.getInt("c", Integer.MIN_VALUE);
            }
        }

        return ret;
    }

    public static String getSessionFieldD(Context c) {
        String ret = "";
        if(c != null) {
            SharedPreferences settings = c.getSharedPreferences(sessionPrefsName, 0);
            if(settings != null) {
                ret = settings.getString("d", "");
            }
        }

        return ret;
    }

    public static int getSessionFieldE(Context c) {
        int ret = Integer.MIN_VALUE;
        if(c != null) {
            SharedPreferences settings = c.getSharedPreferences(sessionPrefsName, 0);
            if(settings != null) {
                ret = settings.getInt("e", Integer.MIN_VALUE);
            }
        }

        return ret;
    }

    public static String getSessionFieldF(Context c) {
        String ret = "";
        if(c != null) {
            SharedPreferences settings = c.getSharedPreferences(sessionPrefsName, 0);
            if(settings != null) {
                ret = settings.getString("f", "");
            }
        }

        return ret;
    }

    /**
     * Field "g": the session's real-name query page; "" when absent.
     */
    public static String getSessionUrl(Context c) {
        String ret = "";
        if(c != null) {
            SharedPreferences settings = c.getSharedPreferences(sessionPrefsName, 0);
            if(settings != null) {
                ret = settings.getString("g", "");
            }
        }

        return ret;
    }

    /**
     * Overwrites rather than removes, in a single commit, so the whole reset is applied together.
     * It also resets "yayatoken" and the two vip keys, which parseJson does not write.
     */
    public static void clearSession(Context c) {
        if(c != null) {
            SharedPreferences settings = c.getSharedPreferences(sessionPrefsName, 0);
            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("a", "");
                editor.putString("b", "");
                editor.putInt("c", Integer.MIN_VALUE);
                editor.putString("d", "");
                editor.putInt("e", Integer.MIN_VALUE);
                editor.putString("f", "");
                editor.putString("g", "");
                editor.putString("yayatoken", "");
                editor.putString("h", "");
                editor.putInt(vipLevelKey, Integer.MIN_VALUE);
                editor.putInt(vipValidKey, Integer.MIN_VALUE);
                editor.commit();
            }
        }
    }

    @Override
    public String getShortName() {
        return "Session";
    }

    /**
     * Needs a JSON object under getShortName(); a null obj or a missing entry leaves storage
     * untouched. Otherwise all eight fields are rewritten in one commit, so a field missing from
     * the response is stored as "" or Integer.MIN_VALUE and erases the previous value. The vip
     * keys are not touched.
     */
    @Override
    public void parseJson(JSONObject obj) {
        if(obj != null) {
            JSONObject sessObj = (JSONObject) obj.opt(getShortName());
            if(sessObj != null) {
                if(LoginApiClient.appContext != null) {
                    SharedPreferences settings = LoginApiClient.appContext
                            .getSharedPreferences(sessionPrefsName, 0);
                    if (settings != null) {
                        Logger2.log("-------更新SDK Session-------");
                        String f_a = sessObj.optString("a", "").toString();
                        String f_b = sessObj.optString("b", "").toString();
                        int f_c = sessObj.optInt("c", Integer.MIN_VALUE);
                        String f_d = sessObj.optString("d", "").toString();
                        int f_e = sessObj.optInt("e", Integer.MIN_VALUE);
                        String f_f = sessObj.optString("f", "").toString();
                        String f_g = sessObj.optString("g", "").toString();
                        String f_h = sessObj.optString("h", "").toString();
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("a", f_a);
                        editor.putString("b", f_b);
                        editor.putInt("c", f_c);
                        editor.putString("d", f_d);
                        editor.putInt("e", f_e);
                        editor.putString("f", f_f);
                        editor.putString("g", f_g);
                        editor.putString("h", f_h);
                        editor.commit();
                    }
                }
            }
        }
    }

    @Override
    public JSONObject buildJson() {
        JSONObject jObj = new JSONObject();
        return jObj;
    }
}
