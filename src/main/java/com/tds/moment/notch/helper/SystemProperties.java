/*
 * Reads Android system properties through reflection, since android.os.SystemProperties is looked
 * up by name. A lazily made singleton resolves the class and its static get(String) method once
 * and stores that method in a static field. get then invokes it, and a null key, a failed lookup
 * or a thrown exception all yield an empty string.
 */
package com.tds.moment.notch.helper;

import android.util.Log;

import java.lang.reflect.Method;

public class SystemProperties {
    private static final String TAG = SystemProperties.class.getSimpleName();

    private static SystemProperties sSystemProperties;

    private static Method getStringProperty;

    /**
     * Double-checked locking so concurrent first callers share one instance.
     */
    public static SystemProperties getInstance() {
        if (sSystemProperties == null) {
            synchronized (SystemProperties.class) {
                if (sSystemProperties == null) {
                    sSystemProperties = new SystemProperties();
                }
            }
        }
        return sSystemProperties;
    }

    private SystemProperties() {
        Class<?> SystemPropertiesClass = getClass("android.os.SystemProperties");
        getStringProperty = getMethod(SystemPropertiesClass);
    }

    private Class getClass(String name) {
        Class<?> systemPropertiesClass = null;
        try {
            systemPropertiesClass = Class.forName(name);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getMessage());
            try {
                // Falls back to the system class loader when Class.forName fails. If both fail,
                // null is returned and getMethod skips the lookup.
                systemPropertiesClass = ClassLoader.getSystemClassLoader().loadClass(name);
            } catch (ClassNotFoundException e1) {
                Log.e(TAG, e1.getMessage());
            }
        }
        return systemPropertiesClass;
    }

    private Method getMethod(Class clz) {
        Method getString = null;
        if (clz != null) {
            try {
                // Only the one-argument String overload is used, so a missing property comes back
                // null rather than a default.
                getString = clz.getMethod("get", String.class);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return getString;
    }

    public final String get(String key) {
        if (key == null) {
            return "";
        }
        String ret = "";
        try {
            // A null receiver invokes the method statically. The value is trimmed, so " 1 " reads
            // as "1", and a null result becomes "".
            String value = (String) (getStringProperty != null ? getStringProperty.invoke(null, key) : null);
            ret = value != null ? value.trim() : "";
        } catch (Exception ignored) {
        }
        return ret;
    }
}
