// Stand-in for the TDS common library's inter-SDK call registry (com.tds.common.isc.IscServiceManager).
package com.tds.common.isc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SDKs register a service object under a name; others call its public methods by name:
 * service("TapLogin").method("currentAccessToken").call().
 */
public final class IscServiceManager {
    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();

    private IscServiceManager() {
    }

    /** The target is an object, or a Class whose static methods serve. */
    public static void register(String name, Object target) {
        SERVICES.put(name, target);
    }

    public static ServiceCall service(String name) {
        return new ServiceCall(name);
    }

    public static class ServiceCall {
        private final String service;

        ServiceCall(String service) {
            this.service = service;
        }

        public MethodCall method(String method) {
            return new MethodCall(service, method);
        }
    }

    public static class MethodCall {
        private final String service;
        private final String method;

        MethodCall(String service, String method) {
            this.service = service;
            this.method = method;
        }

        /** Calls the first public method of that name whose parameters take the arguments. */
        public Object call(Object... args) throws IscException {
            Object target = SERVICES.get(service);
            if (target == null) {
                throw new IscException("no service " + service);
            }
            Class<?> clz = target instanceof Class ? (Class<?>) target : target.getClass();
            Object[] a = args == null ? new Object[0] : args;
            for (Method m : clz.getMethods()) {
                if (m.getName().equals(method) && fits(m.getParameterTypes(), a)) {
                    try {
                        return m.invoke(Modifier.isStatic(m.getModifiers()) ? null : target, a);
                    } catch (InvocationTargetException e) {
                        throw new IscException(service + "." + method + " failed", e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IscException(service + "." + method + " failed", e);
                    }
                }
            }
            throw new IscException("no method " + service + "." + method);
        }

        private static boolean fits(Class<?>[] types, Object[] args) {
            if (types.length != args.length) return false;
            for (int i = 0; i < types.length; i++) {
                if (args[i] == null) {
                    if (types[i].isPrimitive()) return false;
                } else if (!box(types[i]).isInstance(args[i])) {
                    return false;
                }
            }
            return true;
        }

        private static Class<?> box(Class<?> t) {
            if (!t.isPrimitive()) return t;
            if (t == int.class) return Integer.class;
            if (t == long.class) return Long.class;
            if (t == boolean.class) return Boolean.class;
            if (t == double.class) return Double.class;
            if (t == float.class) return Float.class;
            if (t == short.class) return Short.class;
            if (t == byte.class) return Byte.class;
            return Character.class;
        }
    }
}
