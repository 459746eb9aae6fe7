/*
 * Collects device identifiers and subscriber identifiers for each SIM slot it can reach.
 * getDeviceIds and getSubscriberIds query the named telephony services first, then the reflective
 * dual-SIM routes (MSimTelephonyManager, the Gemini methods, TelephonyManager.getDefault(int)) and
 * PhoneConstants slot ids; each helper returns null when its route is absent or fails. Results
 * pass through isValidId and are deduplicated as HashMap keys, so the returned order is not the
 * discovery order. getTelephonyManager and getPhoneManager return null without the
 * READ_PHONE_STATE permission, and SdkConfig.bindPhoneRequired gates the device-ID reads of the
 * service loop and the reads in most reflective helpers.
 */
package com.peldevik.sdk.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.peldevik.sdk.common.constant.SdkConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelephonyIdUtil {
	/**
	 * Mode values tell the helpers whether to read getDeviceId or getSubscriberId; any other value
	 * leaves both ids empty in most helpers and makes getGeminiIds return null.
	 */
	private static final int MODE_DEVICE_ID = 0;
	private static final int MODE_SUBSCRIBER_ID = 1;

	// 依次尝试的电话服务名
	private static String[] PHONE_SERVICE_NAMES = new String[] { Context.TELEPHONY_SERVICE, "phone1", "phone2", "SpreadDoubleSim" };

	private static final String SPREAD_DOUBLE_SIM_KEY = "SpreadDoubleSim";

	/**
	 * Valid means 11 to 19 characters and, after trimming, not one repeated character, so fifteen
	 * copies of the same digit are rejected; length is measured on id as passed, so callers trim
	 * first.
	 */
	public static Boolean isValidId(String id) {
		if (id == null) {
			return false;
		}
		Integer idLen = id.length();
		return (idLen > 10 && idLen < 20 && !isAllSameChar(id.trim()));
	}

	public static List<String> getDeviceIds(Context context) {
		// The keys of this map serve as the set of unique ids.
		Map<String, String> distinctCheckMap = new HashMap<String, String>();
		List<String> distinctList = new ArrayList<String>();

		List<String> deviceIds = new ArrayList<String>();
		String deviceId = "";
		for (String name : PHONE_SERVICE_NAMES) {
			TelephonyManager mng = TelephonyManagerFactory.getTelephonyManagerSafely(context, name);
			if (mng != null && SdkConfig.bindPhoneRequired)
				try {
					deviceId = mng.getDeviceId();
					if (deviceId != null && isValidId(deviceId.trim())) {
						deviceIds.add(deviceId);
					}
				} catch (Exception e) {
				}
		}

		// MSimTelephonyManager 双卡接口
		List<String> multiSimIds = getMultiSimIds(context, MODE_DEVICE_ID);
		if (null != multiSimIds && multiSimIds.size() > 0) {
			deviceIds.addAll(multiSimIds);
		}

		// for gemini的兼容
		List<String> geminiIds = getGeminiIds(context, MODE_DEVICE_ID);
		if (null != geminiIds && geminiIds.size() > 0) {
			deviceIds.addAll(geminiIds);
		}

		// TelephonyManager.getDefault 双卡接口
		List<String> dualSimIds = getDualSimIds(context, MODE_DEVICE_ID);
		if (null != dualSimIds && dualSimIds.size() > 0) {
			deviceIds.addAll(dualSimIds);
		}

		List<String> phoneSubscriberIds = getSimIdsFromPhoneConstants(context, MODE_DEVICE_ID);
		if (null != phoneSubscriberIds && phoneSubscriberIds.size() > 0) {
			deviceIds.addAll(phoneSubscriberIds);
		}

		// 如果ID为空或者不合法，将其过滤掉
		for (String Id : deviceIds) {
			if (Id != null && isValidId(Id.trim())) {
				distinctCheckMap.put(Id, "");
			}
		}

		// HashMap iteration order is unspecified, so callers cannot rely on slot order in the
		// result.
		for (String Id : distinctCheckMap.keySet()) {
			distinctList.add(Id);
		}

		return distinctList;
	}

	/**
	 * 通过MSimTelephonyManager获取双卡的ID
	 */
	public static List<String> getMultiSimIds(Context context, int mode) {
		// Null means this route is unavailable or failed; an empty list means it ran but found no
		// valid id, as when bindPhoneRequired is false and both ids stay "".
		List<String> ids = null;
		try {
			// Class.forName throws on devices without this class, and the catch turns that into
			// null.
			Class<?> telephonyManager = Class.forName("android.telephony.MSimTelephonyManager");
			Object msimTelephonyManager = context.getSystemService("phone_msim");

			if (msimTelephonyManager == null) {
				return null;
			}
			Method getDeviceId = null, getDeviceId2 = null;
			Class<?>[] parameterTypes = { int.class };
			String firstId = "", secondId = "";

			if (SdkConfig.bindPhoneRequired) {
				if (mode == MODE_DEVICE_ID) {
					getDeviceId = telephonyManager.getMethod("getDeviceId", parameterTypes);
					// Slots 0 and 1 are queried; a null return makes trim throw, which discards
					// both ids.
					firstId = ((String) getDeviceId.invoke(msimTelephonyManager, 0)).trim();
					secondId = ((String) getDeviceId.invoke(msimTelephonyManager, 1)).trim();

				} else if (mode == MODE_SUBSCRIBER_ID) {
					getDeviceId2 = telephonyManager.getMethod("getSubscriberId", parameterTypes);
					firstId = ((String) getDeviceId2.invoke(msimTelephonyManager, 0)).trim();
					secondId = ((String) getDeviceId2.invoke(msimTelephonyManager, 1)).trim();

				}
			}
			ids = new ArrayList<String>();
			if (isValidId(firstId)) {
				ids.add(firstId);
			}
			if (isValidId(secondId)) {
				ids.add(secondId);
			}
		} catch (Exception e) {
			ids = null;
		}

		return ids;
	}

	private static TelephonyManager getTelephonyManager(Context context, String serviceName) {
		if (context == null) {
			return null;
		}

		// Without READ_PHONE_STATE no manager is returned, so the callers fall back to null or an
		// empty result.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}

		// Unknown service names give null or another type, and the instanceof check rejects both.
		Object tEletMng = context.getSystemService(serviceName);
		if (tEletMng instanceof TelephonyManager) {
			TelephonyManager telMng = (TelephonyManager) tEletMng;
			return telMng;
		}
		return null;
	}

	private static class TelephonyManagerFactory {
		/**
		 * Wraps getTelephonyManager so any exception is logged through Logger2 and becomes null,
		 * letting the collector loop go on to the next name.
		 */
		public static TelephonyManager getTelephonyManagerSafely(Context context, String serviceName) {
			try {
				return getTelephonyManager(context, serviceName);
			} catch (Exception e) {
				Logger2.log("Invoke TelephonyManagerFactory factory fail," + e.getMessage());
			}
			return null;
		}
	}

	private static Boolean isAllSameChar(String number) {
		if (number == null) {
			return false;
		}
		Boolean bRet = true;
		// An empty string gets '0' as its start and passes the empty loop, so it counts as
		// all-same; isValidId never reaches it below 11 characters.
		char start = number.length() > 0 ? number.charAt(0) : '0';
		for (int i = 0; i < number.length(); i++) {
			if (start != number.charAt(i)) {
				bRet = false;
				break;
			}
		}
		return bRet;
	}

	/**
	 * 获取各卡的IMSI
	 */
	public static List<String> getSubscriberIds(Context context) {
		Map<String, String> distinctCheckMap = new HashMap<String, String>();
		List<String> resultList = new ArrayList<String>();

		// 如果能获取IMSI则获取IMSI
		try {
			List<String> imsiList = new ArrayList<String>();

			for (String name : PHONE_SERVICE_NAMES) {
				TelephonyManager mng = TelephonyManagerFactory.getTelephonyManagerSafely(context, name);
				if (null != mng) {
					// Unlike getDeviceIds, this loop reads subscriber ids without checking
					// bindPhoneRequired and without an inner try, so one exception ends the whole
					// collection and the method returns the still-empty resultList.
					String imsi = mng.getSubscriberId();
					if (imsi != null && isValidId(imsi.trim())) {
						imsiList.add(imsi);
					}
				}
			}

			// MSimTelephonyManager 双卡接口
			List<String> multiSimIds = getMultiSimIds(context, MODE_SUBSCRIBER_ID);
			if (null != multiSimIds && multiSimIds.size() > 0) {
				imsiList.addAll(multiSimIds);
			}
			// for gemini的兼容
			List<String> geminiIds = getGeminiIds(context, MODE_SUBSCRIBER_ID);
			if (null != geminiIds && geminiIds.size() > 0) {
				imsiList.addAll(geminiIds);
			}

			// TelephonyManager.getDefault 双卡接口
			List<String> dualSimIds = getDualSimIds(context, MODE_SUBSCRIBER_ID);
			if (null != dualSimIds && dualSimIds.size() > 0) {
				imsiList.addAll(dualSimIds);
			}

			List<String> phoneSubscriberIds = getSimIdsFromPhoneConstants(context, MODE_SUBSCRIBER_ID);
			if (null != phoneSubscriberIds && phoneSubscriberIds.size() > 0) {
				imsiList.addAll(phoneSubscriberIds);
			}

			// 如果IMSI为空或者不合法，将其过滤掉
			for (String IMSI : imsiList) {
				if (IMSI != null && isValidId(IMSI.trim())) {
					distinctCheckMap.put(IMSI, "");
				}
			}

			for (String IMSI : distinctCheckMap.keySet()) {
				resultList.add(IMSI);
			}
		} catch (Exception e) {
			// 当获取IMSI异常时不继续获取后面的ID
		}

		return resultList;
	}

	private static List<String> getGeminiIds(Context context, int mode) {
		List<String> ids = null;
		try {
			TelephonyManager mng = getPhoneManager(context);
			if (mng == null) {
				return null;
			}

			String firstId = "";
			String secondId = "";

			int slotId1 = 0;
			int slotId2 = 1;

			// Slot numbers come from the static fields GEMINI_SIM_1 and GEMINI_SIM_2 when present;
			// if either lookup fails, both fall back to 0 and 1.
			Class phoneClass = Class.forName("com.android.internal.telephony.Phone");

			Field f1 = null;
			try {
				f1 = phoneClass.getField("GEMINI_SIM_1");
				f1.setAccessible(true);
				slotId1 = (Integer) f1.get(null);

				Field f2 = phoneClass.getField("GEMINI_SIM_2");
				f2.setAccessible(true);
				slotId2 = (Integer) f2.get(null);

			} catch (Exception e2) {
				slotId1 = 0;
				slotId2 = 1;
			}

			String methodName = "";
			if (mode == MODE_DEVICE_ID) {
				methodName = "getDeviceIdGemini";
			} else if (mode == MODE_SUBSCRIBER_ID) {
				methodName = "getSubscriberIdGemini";
			}
			// getDeclaredMethod finds only methods declared on TelephonyManager itself, and a
			// missing one turns the result into null; unlike the other reflective helpers this
			// path does not check bindPhoneRequired.
			java.lang.reflect.Method getDeviceIdGemini = TelephonyManager.class.getDeclaredMethod(methodName, int.class);

			firstId = ((String) getDeviceIdGemini.invoke(mng, slotId1)).trim();
			secondId = ((String) getDeviceIdGemini.invoke(mng, slotId2)).trim();

			ids = new ArrayList<String>();
			if (isValidId(firstId)) {
				ids.add(firstId);
			}
			if (isValidId(secondId)) {
				ids.add(secondId);
			}
		} catch (Exception e) {
			ids = null;
		}

		return ids;
	}

	public static String getSimOperator(Context context) {
		try {
			TelephonyManager mng = getPhoneManager(context);
			// Returns "" rather than null when no manager is available or the call throws.
			return (mng == null) ? "" : mng.getSimOperator();
		} catch (Exception e) {
			return "";
		}
	}

	private static List<String> getDualSimIds(Context context, int mode) {
		List<String> ids = null;
		try {
			TelephonyManager mng = getPhoneManager(context);
			if (mng == null) {
				return null;
			}

			String firstId = "";
			String secondId = "";

			int slotId1 = 0;
			int slotId2 = 1;

			Class phoneClass = Class.forName("com.android.internal.telephony.Phone");

			Field f1 = null;
			try {
				f1 = phoneClass.getField("GEMINI_SIM_1");
				f1.setAccessible(true);
				slotId1 = (Integer) f1.get(null);

				Field f2 = phoneClass.getField("GEMINI_SIM_2");
				f2.setAccessible(true);
				slotId2 = (Integer) f2.get(null);

			} catch (Exception e2) {
				slotId1 = 0;
				slotId2 = 1;
			}

			// getDefault(int) is invoked with mng as receiver and yields a separate manager for
			// each slot.
			Method dualMethod = TelephonyManager.class.getMethod("getDefault", int.class);

			TelephonyManager firstSlotM = (TelephonyManager) dualMethod.invoke(mng, slotId1);

			TelephonyManager secondSlotM = (TelephonyManager) dualMethod.invoke(mng, slotId2);

			if (SdkConfig.bindPhoneRequired) {
				if (mode == MODE_DEVICE_ID) {
					// The inner try keeps whatever was read before a failure: if the second slot
					// throws, firstId is still validated and may be returned alone.
					try {
						firstId = (firstSlotM.getDeviceId()).trim();
						secondId = (secondSlotM.getDeviceId()).trim();
					} catch (Exception e) {
					}
				} else if (mode == MODE_SUBSCRIBER_ID) {
					try {
						firstId = (firstSlotM.getSubscriberId()).trim();
						secondId = (secondSlotM.getSubscriberId()).trim();
					} catch (Exception e) {
					}
				}
			}
			ids = new ArrayList<String>();
			if (isValidId(firstId)) {
				ids.add(firstId);
			}
			if (isValidId(secondId)) {
				ids.add(secondId);
			}
		} catch (Exception e) {
			ids = null;
		}

		return ids;
	}

	public static String getNetworkOperatorName(Context context) {
		try {
			TelephonyManager mng = getPhoneManager(context);
			return (mng == null) ? "" : mng.getNetworkOperatorName();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 通过PhoneConstants的SIM_ID获取双卡的ID
	 */
	private static List<String> getSimIdsFromPhoneConstants(Context context, int mode) {
		List<String> ids = null;
		try {
			TelephonyManager mng = getPhoneManager(context);
			if (mng == null) {
				return null;
			}

			String firstId = "";
			String secondId = "";

			// Same slot-resolution pattern as the Gemini routes, but with SIM_ID_1 and SIM_ID_2
			// from PhoneConstants.
			Class phoneConstantClass = Class.forName("com.android.internal.telephony.PhoneConstants");
			Field f1 = null;
			int simId1 = 0;
			int simId2 = 1;
			try {
				f1 = phoneConstantClass.getField("SIM_ID_1");
				f1.setAccessible(true);
				simId1 = (Integer) f1.get(null);

				Field f2 = phoneConstantClass.getField("SIM_ID_2");
				f2.setAccessible(true);
				simId2 = (Integer) f2.get(null);

			} catch (Exception e) {
				simId1 = 0;
				simId2 = 1;
			}

			if (SdkConfig.bindPhoneRequired) {
				if (mode == MODE_DEVICE_ID) {
					// Here getDeviceId(int) and getSubscriberId(int) are looked up as declared
					// methods and called on the default manager with each slot id.
					java.lang.reflect.Method dualMethod = TelephonyManager.class.getDeclaredMethod("getDeviceId", int.class);
					firstId = ((String) dualMethod.invoke(mng, simId1)).trim();
					secondId = ((String) dualMethod.invoke(mng, simId2)).trim();
				} else if (mode == MODE_SUBSCRIBER_ID) {
					java.lang.reflect.Method subscriberIdMethod = TelephonyManager.class.getDeclaredMethod("getSubscriberId", int.class);
					firstId = ((String) subscriberIdMethod.invoke(mng, simId1)).trim();
					secondId = ((String) subscriberIdMethod.invoke(mng, simId2)).trim();
				}
			}

			ids = new ArrayList<String>();
			if (isValidId(firstId)) {
				ids.add(firstId);
			}
			if (isValidId(secondId)) {
				ids.add(secondId);
			}
		} catch (Exception e) {
			ids = null;
		}

		return ids;
	}

	/**
	 * Same checks as getTelephonyManager but always for the default telephony service; used by
	 * every reflective helper except getMultiSimIds and by the two operator getters.
	 */
	private static TelephonyManager getPhoneManager(Context context) {
		if (context == null) {
			return null;
		}

		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}

		Object tEletMng = context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tEletMng instanceof TelephonyManager) {
			TelephonyManager telMng = (TelephonyManager) tEletMng;
			return telMng;
		}
		return null;
	}
}
