/*
 * Builds the headers that identify the device: the Android ID and a device ID from GUIDHelper,
 * each added only when non-empty. One shared instance is reached through getInstance. init must
 * run first, or getCommonHeaders returns an empty map.
 */
package com.tds.moment;

import android.content.Context;
import android.text.TextUtils;

import com.tds.moment.utils.DeviceUtils;
import com.tds.common.utils.GUIDHelper;

import java.util.HashMap;
import java.util.Map;

public class NetConfig {
    public static final String HEADER_ANDROID_ID = "Android-ID";
    public static final String HEADER_DEVICE_ID = "Device-ID";
    private boolean initialized = false;
    private Map<String, String> commonHeaders = new HashMap<>();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static class Holder {
        static NetConfig INSTANCE = new NetConfig();
    }

    public static NetConfig getInstance() {
        return Holder.INSTANCE;
    }

    public void init(Context context) {
        GUIDHelper.INSTANCE.init(context);
        initialized = true;
        makeCommonHeaders(context);
    }

    private void makeCommonHeaders(Context context) {
        String androidId = DeviceUtils.getAndroidId(context);
        String deviceId = GUIDHelper.INSTANCE.getUID();
        if (!TextUtils.isEmpty(androidId)) {
            commonHeaders.put(HEADER_ANDROID_ID, androidId);
        }

        if (!TextUtils.isEmpty(deviceId)) {
            commonHeaders.put(HEADER_DEVICE_ID, deviceId);
        }
    }

    public Map<String, String> getCommonHeaders() {
        // Returns the live map, so a caller's changes are seen by every other caller.
        return commonHeaders;
    }
}
