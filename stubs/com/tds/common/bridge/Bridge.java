// Stand-in for the TDS common library's engine bridge dispatcher (com.tds.common.bridge): the host
// registers service objects and passes the engine's calls on by service and method name.
package com.tds.common.bridge;

import android.app.Activity;

import com.tds.common.bridge.annotation.BridgeMethod;
import com.tds.common.bridge.annotation.BridgeParam;
import com.tds.common.bridge.annotation.BridgeService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dispatches an engine call {"service":"TDSMomentService","method":"openTapMoment","args":{"config":1}}
 * to the registered object whose interface carries that @BridgeService name, on the method with
 * that @BridgeMethod name. Activity and BridgeCallback parameters get the host's activity and
 * callback; the others are read from "args" by their @BridgeParam key.
 */
public final class Bridge {
    private static final Map<String, Entry> SERVICES = new ConcurrentHashMap<>();

    private Bridge() {
    }

    private static class Entry {
        final Object target;
        final Class<?> service;

        Entry(Object target, Class<?> service) {
            this.target = target;
            this.service = service;
        }
    }

    /** Registers the object under each @BridgeService name its interfaces carry. */
    public static void register(IBridgeService service) {
        List<Class<?>> todo = new ArrayList<>();
        for (Class<?> c = service.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) todo.add(i);
        }
        for (int k = 0; k < todo.size(); k++) {
            Class<?> i = todo.get(k);
            BridgeService name = i.getAnnotation(BridgeService.class);
            if (name != null) {
                SERVICES.put(name.value(), new Entry(service, i));
            }
            for (Class<?> s : i.getInterfaces()) todo.add(s);
        }
    }

    /** Throws IllegalArgumentException for an unknown service or method, or an unreadable command. */
    public static void call(Activity activity, String command, BridgeCallback callback) {
        try {
            JSONObject json = new JSONObject(command);
            String serviceName = json.getString("service");
            String methodName = json.getString("method");
            JSONObject args = json.optJSONObject("args");
            if (args == null) args = new JSONObject();
            Entry entry = SERVICES.get(serviceName);
            if (entry == null) {
                throw new IllegalArgumentException("no bridge service " + serviceName);
            }
            for (Method m : entry.service.getMethods()) {
                BridgeMethod bm = m.getAnnotation(BridgeMethod.class);
                if (bm == null || !bm.value().equals(methodName)) continue;
                Class<?>[] types = m.getParameterTypes();
                Annotation[][] notes = m.getParameterAnnotations();
                Object[] values = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    if (Activity.class.isAssignableFrom(types[i])) {
                        values[i] = activity;
                    } else if (types[i] == BridgeCallback.class) {
                        values[i] = callback;
                    } else {
                        BridgeParam p = null;
                        for (Annotation a : notes[i]) {
                            if (a instanceof BridgeParam) p = (BridgeParam) a;
                        }
                        if (p == null) {
                            throw new IllegalArgumentException(methodName + ": parameter " + i + " has no @BridgeParam");
                        }
                        values[i] = convert(args.opt(p.value()), types[i], p.arrayClz());
                    }
                }
                m.invoke(entry.target, values);
                return;
            }
            throw new IllegalArgumentException("no bridge method " + serviceName + "." + methodName);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) throw (RuntimeException) cause;
            throw new IllegalStateException(cause);
        } catch (IllegalArgumentException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalArgumentException("bad bridge command " + command, e);
        }
    }

    private static Object convert(Object value, Class<?> type, Class<?> arrayClz) throws Exception {
        boolean missing = value == null || value == JSONObject.NULL;
        if (type == int.class) return missing ? 0 : ((Number) value).intValue();
        if (type == long.class) return missing ? 0L : ((Number) value).longValue();
        if (type == double.class) return missing ? 0d : ((Number) value).doubleValue();
        if (type == boolean.class) return !missing && (Boolean) value;
        if (missing) return null;
        if (type == String.class) return value.toString();
        if (type.isArray()) {
            JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray(value.toString());
            Class<?> element = arrayClz != Object.class ? arrayClz : type.getComponentType();
            Object out = Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                Array.set(out, i, convert(array.opt(i), element, Object.class));
            }
            return out;
        }
        return value;
    }
}
