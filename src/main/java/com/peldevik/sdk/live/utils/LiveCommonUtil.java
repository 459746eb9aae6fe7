/*
 * Helpers for app and device facts: app label, version code, package name, a 0/1 orientation code,
 * and notch detection. hasNotch uses the platform DisplayCutout on API 28 and above. Below that it
 * dispatches on Build.MANUFACTURER to vendor probes using reflection, system properties or system
 * features, and each probe turns failure into false. loadPicture downloads and decodes a bitmap on
 * the shared ThreadPoolUtils pool and reports the outcome through ILoadPicCallBack.
 */
package com.peldevik.sdk.live.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class LiveCommonUtil {

    public static final int FEATURE_NOTCH = 0x00000020;


    /**
     * A null context, or any Throwable from the label lookup, yields null. String.valueOf turns
     * the CharSequence label into a String.
     */
    public static synchronized String getAppName(Context context) {
        String result = null;
        if (context != null) {
            try {
                result = String.valueOf(context.getPackageManager()
                        .getApplicationLabel(context.getApplicationInfo()));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The callback runs on a pool thread, not the UI thread, so callers that touch views must post
     * back to the main thread themselves.
     */
    public static void loadPicture(String bmpUrl, final ILoadPicCallBack callBack) {
        ThreadPoolUtils.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                URL url = null;
                try {
                    url = new URL(bmpUrl);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                // A malformed URL leaves url null; that is reported as loadFailure before any
                // connection is attempted.
                if (url == null) {
                    callBack.loadFailure();
                    return;
                }
                HttpURLConnection httpConn = null;
                try {
                    httpConn = (HttpURLConnection) url.openConnection();
                    httpConn.setDoInput(true);
                    httpConn.connect();
                    InputStream is = httpConn.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    httpConn.disconnect();
                    is.close();
                    // decodeStream returns null for data it cannot decode, so a non-image response
                    // is reported as failure.
                    if (null != bitmap) {
                        callBack.loadSuccess(bitmap);
                    } else {
                        callBack.loadFailure();
                    }
                } catch (IOException e) {
                    callBack.loadFailure();
                    e.printStackTrace();
                } finally {
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                }
            }
        });
    }


    /**
     * Receives exactly one of the two calls per loadPicture request that completes through the
     * paths above.
     */
    public interface ILoadPicCallBack {

        void loadSuccess(Bitmap bmp);

        void loadFailure();
    }

    /**
     * On API 28 and above, getRootWindowInsets is null until the decor view is attached, so
     * calling this too early in the Activity lifecycle returns false. A cutout counts only if it
     * reports at least one bounding rect.
     */
    public static boolean hasNotch(Activity activity) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= 28) {
            View decorView = activity.getWindow().getDecorView();
            WindowInsets insets = decorView.getRootWindowInsets();
            if (insets != null) {
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout != null) {
                    if (displayCutout.getBoundingRects().size() > 0) {
                        ret = true;
                    }
                }
            }
        } else {
            //9.0以下的判断方式
            String manufacturer = Build.MANUFACTURER;
            // Without a manufacturer string there is no vendor probe to pick, so the answer is
            // false.
            if (TextUtils.isEmpty(manufacturer)) {
                return false;
            }
            // Manufacturer names are compared case-insensitively. Any other vendor on an older
            // release is treated as having no notch.
            if (manufacturer.equalsIgnoreCase("HUAWEI")) {
                ret = hasNotchAtHuawei(activity);
            } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                ret = hasNotchAtXiaomi(activity);
            } else if (manufacturer.equalsIgnoreCase("oppo")) {
                ret = hasNotchAtOppo(activity);
            } else if (manufacturer.equalsIgnoreCase("vivo")) {
                ret = hasNotchAtVivo(activity);
            } else if (manufacturer.equalsIgnoreCase("Meizu")) {
                ret = hasNotchAtMeizu(activity);
            } else {
                ret = false;
            }
        }
        return ret;
    }


    /**
     * 获取程序的版本号
     */
    public static int getVersionCode(Context mContext) {
        // Returns 0 for a null context or when the package lookup fails.
        int versionCode = 0;
        if (mContext != null) {
            // 获取packagemanager的实例
            PackageManager packageManager = mContext.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
                versionCode = packageInfo.versionCode;

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;

    }

    /**
     * A null context gives an empty string instead of null.
     */
    public static String getPackageName(Context mContext) {
        if (mContext == null) {
            return "";
        }
        String packageName = mContext.getPackageName();
        return packageName;
    }

    /**
     * 获取当前屏幕方向  0 竖屏 1 横屏
     * 判断横竖屏
     * 1：竖屏
     * 2：横屏
     */
    public static int getOrientationType(Context context) {
        // Maps landscape to 1 and portrait to 0. Any other configuration value, including
        // undefined, also gives 1. This matches LiveReportData's screenOrientation encoding.
        final int type;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            type = 1;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            type = 0;
        } else {
            //默认横屏
            type = 1;
        }
        return type;
    }


    /**
     * 是否有缺口：vivo
     *
     * @param cxt （cxt为泛型上下文，例如Activity、Application）
     */
    public static boolean hasNotchAtVivo(Context cxt) {
        // The class and method are loaded reflectively, so devices without them fall into a catch.
        // The return in finally guarantees false on any failure.
        boolean ret = false;
        try {
            ClassLoader cl = cxt.getClassLoader();
            @SuppressLint("PrivateApi") Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(ftFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }

    /**
     * 是否有缺口：oppo
     */
    public static boolean hasNotchAtOppo(Context cxt) {
        // True only when the package manager reports this vendor feature string; no reflection is
        // involved.
        return cxt.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 是否有缺口：小米
     */
    public static boolean hasNotchAtXiaomi(Context cxt) {
        // Calls SystemProperties.getInt("ro.miui.notch", 0) reflectively. Only a value of exactly
        // 1 gives true; 0, a missing property or any error gives false.
        boolean ret = false;
        try {
            ClassLoader classLoader = cxt.getClassLoader();
            @SuppressLint("PrivateApi") Class SystemProperties = classLoader.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = "ro.miui.notch";
            valueArgs[1] = 0;
            ret = (int) get.invoke(SystemProperties, valueArgs) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return ret;
        }
    }


    /**
     * 是否有缺口：华为刘海屏判断工具类
     */
    public static boolean hasNotchAtHuawei(Context cxt) {
        // Invokes a static no-argument method, hence the class object as receiver. Any failure is
        // logged and returns false through finally.
        boolean ret = false;
        try {
            ClassLoader cl = cxt.getClassLoader();
            @SuppressLint("PrivateApi") Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("test", "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("test", "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e("test", "hasNotchInScreen Exception");
        } finally {
            return ret;
        }
    }

    /**
     * Reads a static boolean field, so field.get takes null. Catching Throwable also turns linkage
     * errors into false.
     */
    public static boolean hasNotchAtMeizu(Context context) {
        boolean result = false;

        try {
            Class<?> clazz = Class.forName("flyme.config.FlymeFeature");
            Field field = clazz.getDeclaredField("IS_FRINGE_DEVICE");
            result = (boolean) field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {

        } finally {

            return result;
        }
    }

}
