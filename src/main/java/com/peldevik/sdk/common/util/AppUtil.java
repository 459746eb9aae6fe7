package com.peldevik.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.webkit.WebSettings;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.constant.SdkFileConstants;
import com.peldevik.sdk.common.entity.ContactInfo;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

/**
 * App and device facts, and the small local settings kept in the "cmge_sdk_local_config" prefs.
 * The String getters never return null.
 */
public class AppUtil {

	private static final String LOCAL_CONFIG = SdkFileConstants.LOCAL_CONFIG_NAME;
	private static final String KEY_FIRST_UUID = "first_uuid";
	private static final String KEY_UUID = "uuid";
	private static final String KEY_CONTACT_INFO = "contact_info";
	private static final String KEY_AUTO_LOGIN = "auto_login";

	/** Minimum time between two allowed clicks. */
	private static final long CLICK_INTERVAL_MS = 1000;
	private static long lastClickTime = 0;

	private static String webViewUserAgent = null;

	private static SharedPreferences localConfig(Context context) {
		return context.getSharedPreferences(LOCAL_CONFIG, Context.MODE_PRIVATE);
	}

	/**
	 * The game's project id (assets, then manifest PROJECT_ID, else "1").
	 */
	public static String getAppId(Context context) {
		String id = AssetsUtil.getProjectId(context);
		return id == null ? "" : id;
	}

	/** Same as getAppId. */
	public static String getProjectId(Context context) {
		return getAppId(context);
	}

	/**
	 * The id made on the first start of the SDK on this device, kept from then on.
	 */
	public static synchronized String getFirstUuid(Context context) {
		SharedPreferences prefs = localConfig(context);
		String uuid = prefs.getString(KEY_FIRST_UUID, "");
		if (uuid.length() == 0) {
			uuid = UuidUtil.randomUuid();
			prefs.edit().putString(KEY_FIRST_UUID, uuid).apply();
		}
		return uuid;
	}

	/**
	 * The uuid the server handed out (saveUuid); the first uuid until then.
	 */
	public static String getUuid(Context context) {
		String uuid = localConfig(context).getString(KEY_UUID, "");
		return uuid.length() > 0 ? uuid : getFirstUuid(context);
	}

	public static void saveUuid(Context context, String uuid) {
		saveString(context, KEY_UUID, uuid);
	}

	/** Same as getUuid. */
	public static String getUniqueId(Context context) {
		return getUuid(context);
	}

	public static void saveString(Context context, String key, String value) {
		if (context == null) {
			return;
		}
		localConfig(context).edit().putString(key, value == null ? "" : value).apply();
	}

	public static String getImei(Context context) {
		try {
			List<String> ids = TelephonyIdUtil.getDeviceIds(context);
			return ids == null || ids.isEmpty() ? "" : ids.get(0);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			List<String> ids = TelephonyIdUtil.getSubscriberIds(context);
			return ids == null || ids.isEmpty() ? "" : ids.get(0);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The IMSI of the default subscription.
	 */
	public static String getCurrentImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm == null ? null : tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/** The ANDROID_ID. */
	public static String getDeviceId(Context context) {
		try {
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneModel(Context context) {
		return Build.MODEL == null ? "" : Build.MODEL;
	}

	/**
	 * The WebView user agent, once known (prepare); "" before.
	 */
	public static String getUserAgent(Context context) {
		return webViewUserAgent == null ? "" : webViewUserAgent;
	}

	public static String getWebViewUserAgent(Context context) {
		if (webViewUserAgent == null) {
			try {
				webViewUserAgent = WebSettings.getDefaultUserAgent(context);
			} catch (Exception e) {
				return "";
			}
		}
		return webViewUserAgent == null ? "" : webViewUserAgent;
	}

	/** The country of the current locale, e.g. "CN". */
	public static String getRegionCode(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		return locale == null ? "" : locale.getCountry();
	}

	public static boolean hasPermission(Context context, String permission) {
		try {
			return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
		} catch (Exception e) {
			return false;
		}
	}

	/** Same as hasPermission. */
	public static boolean checkPermission(Context context, String permission) {
		return hasPermission(context, permission);
	}

	/** Lowercase hex MD5 of the UTF-8 bytes; "" for null. */
	public static String md5(String text) {
		if (text == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(text.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** Same as md5. */
	public static String digest(String text) {
		return md5(text);
	}

	/** Same as md5. */
	public static String encode(String text) {
		return md5(text);
	}

	public static void saveContactInfo(Context context, ContactInfo contactInfo) {
		saveString(context, KEY_CONTACT_INFO, contactInfo == null ? "" : contactInfo.toString());
	}

	public static ContactInfo getContactInfo(Context context) {
		return ContactInfo.parse(localConfig(context).getString(KEY_CONTACT_INFO, ""));
	}

	public static boolean isAutoLoginEnabled(Context context) {
		return localConfig(context).getBoolean(KEY_AUTO_LOGIN, SdkConfig.autoLoginEnabled);
	}

	public static void setAutoLoginEnabled(Context context, boolean enabled) {
		localConfig(context).edit().putBoolean(KEY_AUTO_LOGIN, enabled).apply();
	}

	/**
	 * False when the last allowed click was less than a second ago.
	 */
	public static synchronized boolean isClickAllowed() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < CLICK_INTERVAL_MS) {
			return false;
		}
		lastClickTime = now;
		return true;
	}

	/** Same as isClickAllowed. */
	public static boolean checkClickInterval() {
		return isClickAllowed();
	}

	/**
	 * Called on the main thread when the login screen opens; learns the WebView user agent.
	 */
	public static void prepare(Activity activity) {
		getWebViewUserAgent(activity);
	}

	/**
	 * The account an old SDK left in NDQ.DAT on external storage: the file holds
	 * "username:password" through CipherUtil. Null when there is none.
	 */
	public static Pair<String, String> readOldAccountFile(Context context) {
		try {
			File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
					+ SdkFileConstants.NDQ_FILE_PATH);
			if (!file.exists() || file.length() == 0) {
				return null;
			}
			byte[] buffer = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			int len;
			try {
				len = in.read(buffer);
			} finally {
				in.close();
			}
			if (len <= 0) {
				return null;
			}
			byte[] plain = CipherUtil.decrypt(buffer, 0, len);
			if (plain == null) {
				return null;
			}
			String text = new String(plain, "utf-8");
			int split = text.indexOf(':');
			if (split <= 0) {
				return null;
			}
			return new Pair<String, String>(text.substring(0, split), text.substring(split + 1));
		} catch (Exception e) {
			Logger2.log("AppUtil", "readOldAccountFile: " + e);
			return null;
		}
	}
}
