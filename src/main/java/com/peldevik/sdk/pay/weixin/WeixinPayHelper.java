/*
 * Manages a separate payment plugin app. It copies a bundled APK from assets to app-specific
 * external storage and opens the system installer on it. It checks whether the plugin package is
 * installed with a version code at or above a value kept in a string resource. It starts the
 * plugin's entry activity with a WeixinCharge in the intent extras. installPluginApk relies on
 * copyAssetToFile and opens the installer only when that copy succeeded.
 */
package com.peldevik.sdk.pay.weixin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.peldevik.sdk.utils.ResUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class WeixinPayHelper {
	private static String pluginPackageName = "com.peldevik.weixin.pay";
	private static String altPluginPackageName = "com.shengliyouxi.weixin.pay";
	private static String pluginEntryActivity = "com.peldevik.weixin.pay.wxapi.WXPayEntryActivity";

	/**
	 * Bundle key under which launchPayPlugin stores the charge; the receiving activity has to read
	 * the same key.
	 */
	private static String extraKey = "weixin";

    public static void installPluginApk(Activity act) {
        final String filePath = act.getExternalFilesDir(null) + "/t.apk";
        boolean isSuccess = copyAssetToFile(act, "slyx_weixin_plug.apk", filePath);
        if(isSuccess){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            File file = new File(filePath);
            // 安卓7.0以上兼容
            // Android 7.0 uri处理
            if (Build.VERSION.SDK_INT >= 24) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // If getUriForFile throws, the exception is swallowed and the intent is started
                // without any data set.
                try {
                    Uri uri = FileProvider.getUriForFile(act, act.getPackageName() + ".fileprovider", file);
                    intent.setDataAndType(uri,
                            "application/vnd.android.package-archive");
                } catch (Exception e) {
                }
            } else {
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
            }
            act.startActivity(intent);
        }
    }

	public static void launchPayPlugin(Activity act, WeixinCharge charge) {
		// The entry activity is addressed explicitly by package and class name. The action string
		// is also set, but the explicit component decides which activity starts.
		ComponentName name = new ComponentName(pluginPackageName, pluginPackageName + ".wxapi.WXPayEntryActivity");
		Intent intent = new Intent();
		Bundle args = new Bundle();
		args.putParcelable(extraKey, charge);
		intent.putExtras(args);
		intent.setComponent(name);
		intent.setAction(altPluginPackageName);
		act.startActivity(intent);
	}

	/**
	 * Scans every installed package for the plugin name, ignoring case. The minimum version is
	 * read and parsed as an int only on a match, so a non-numeric resource throws
	 * NumberFormatException. Returns false when the package is absent or older, e.g. an installed
	 * versionCode of 3 against a resource value of "5".
	 */
	public static boolean isPluginInstalled(Context context) {
		boolean isAvailable = false;
		PackageInfo packageInfo;
		String v = "";
		List<PackageInfo> pkgList = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < pkgList.size(); i++) {
			packageInfo = pkgList.get(i);
			if (packageInfo.packageName.equalsIgnoreCase(pluginPackageName)) {
				v = context.getResources().getString(ResUtil.getStringId(context, "slyx_wxapk_version"));
				
				if (packageInfo.versionCode >= Integer.parseInt(v)) {
					isAvailable = true;
					break;
				}

			}
		}

		return isAvailable;
	}


    /**
     * Copies in 1 KB chunks until read returns -1 or 0. Returns true only when the copy and both
     * closes in the try block succeed. createNewFile leaves an existing file in place, and
     * FileOutputStream truncates it, so an older copy is overwritten.
     */
    public static boolean copyAssetToFile(Context context, String sourcePath, String destPath) {
        boolean retVal = false;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(sourcePath);
            File outFile = new File(destPath);
            outFile.createNewFile();
            out = new FileOutputStream(outFile);
            byte[] buf = new byte[1024];
            int len;
            while ( (len = in.read(buf)) > 0 ) {
                out.write(buf, 0, len);
            }
            out.close();
            in.close();
            retVal = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            // Closing again here releases the streams when an exception interrupts the copy. After
            // a successful copy the streams are already closed, and closing them a second time is
            // allowed.
            try {
                if(in != null) in.close();
                if(out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return retVal;
    }
}
