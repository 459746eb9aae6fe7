/*
 * Calls into the optional class com.xd.xdsdk.XDSDK by reflection, so this module compiles without
 * that dependency. Each call finds the class and its OnResultListener by name, wraps an
 * InvokeHandler in a dynamic Proxy that implements the listener, and invokes the static method.
 * Results come back through InvokeHandler.onResult as a code and a message. Reflection or call
 * failures are reported at once with code -1 and the exception message. Where hasXDSdk guards a
 * call and the class is absent, the handler is never called. validateTapToken and bindTapAccount
 * run without that guard, so absence reaches them as -1 through the catch.
 */
package com.tds.moment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

public class XDSDKHelper {

    /**
     * Returns true only if both classes load and getCurrentTapToken(boolean, listener) is
     * declared; any exception is printed and gives false. The lookup runs again on every call.
     */
    public static boolean hasXDSdk() {
        boolean result = true;
        try {
            Class<?> xdClass = Class.forName("com.xd.xdsdk.XDSDK");
            Class listenerClass = Class.forName("com.xd.xdsdk.OnResultListener");

            xdClass.getDeclaredMethod("getCurrentTapToken", boolean.class, listenerClass);
        } catch (Exception e) {
            System.out.println(e);
            result = false;
        }
        return result;

    }

    public static void getCurrentTapToken(boolean ask, final InvokeHandler handler) {

        if (hasXDSdk()) {
            try {
                Class<?> xdClass = Class.forName("com.xd.xdsdk.XDSDK");
                Class listenerClass = Class.forName("com.xd.xdsdk.OnResultListener");

                Method method = xdClass.getDeclaredMethod("getCurrentTapToken", boolean.class, listenerClass);
                // The proxy routes every listener method call to handler.invoke, which turns the
                // arguments into onResult.
                Object listenerProxy = Proxy.newProxyInstance(XDSDKHelper.class.getClassLoader(), new Class[]{listenerClass}, handler);

                // The receiver is null because the target is static. Exceptions thrown inside the
                // target arrive wrapped and are handled by the catch below.
                method.invoke(null, ask, listenerProxy);

            } catch (Exception e) {
                e.printStackTrace();
                // The handler gets code -1 here, the same code InvokeHandler uses when the
                // listener's arguments cannot be read.
                handler.onResult(-1, e.getLocalizedMessage());
            }
        }


    }

    public static void getUserInfo(final InvokeHandler handler) {
        if (hasXDSdk()) {
            try {
                Class<?> xdClass = Class.forName("com.xd.xdsdk.XDSDK");
                Class listenerClass = Class.forName("com.xd.xdsdk.OnResultListener");

                Method method = xdClass.getDeclaredMethod("getCurrentUserInfo", listenerClass);
                Object listenerProxy = Proxy.newProxyInstance(XDSDKHelper.class.getClassLoader(), new Class[]{listenerClass}, handler);

                method.invoke(null, listenerProxy);

            } catch (Exception e) {
                e.printStackTrace();
                handler.onResult(-1, e.getLocalizedMessage());
            }
        }
    }

    public static void openBindTapDialog(final InvokeHandler handler) {
        if (hasXDSdk()) {
            try {
                Class<?> xdClass = Class.forName("com.xd.xdsdk.XDSDK");
                Class listenerClass = Class.forName("com.xd.xdsdk.OnResultListener");

                Method method = xdClass.getDeclaredMethod("openBindTapDialog", listenerClass);
                Object listenerProxy = Proxy.newProxyInstance(XDSDKHelper.class.getClassLoader(), new Class[]{listenerClass}, handler);

                method.invoke(null, listenerProxy);

            } catch (Exception e) {
                e.printStackTrace();
                handler.onResult(-1, e.getLocalizedMessage());
            }
        }
    }

    /**
     * Takes no handler, so both absence and failure are silent apart from the printed stack trace.
     */
    public static void sendRealNameInfo(String name, String identity){
        if (hasXDSdk()) {
            try {
                Class<?> xdClass = Class.forName("com.xd.xdsdk.XDSDK");
                Method method = xdClass.getDeclaredMethod("sendRealNameInfo" , String.class , String.class);
                method.invoke(null , name , identity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void getTapToken(final InvokeHandler handler) {

        if (hasXDSdk()) {
            try {
                Class<?> xdClass = Class.forName("com.xd.xdsdk.XDSDK");
                Class listenerClass = Class.forName("com.xd.xdsdk.OnResultListener");

                Method method = xdClass.getDeclaredMethod("getTapToken", listenerClass);
                Object listenerProxy = Proxy.newProxyInstance(XDSDKHelper.class.getClassLoader(), new Class[]{listenerClass}, handler);

                method.invoke(null, listenerProxy);

            } catch (Exception e) {
                e.printStackTrace();
                handler.onResult(-1, e.getLocalizedMessage());
            }
        }

    }

    /**
     * Runs without hasXDSdk; a missing class becomes onResult(-1, message) through the catch.
     */
    public static void validateTapToken(JSONObject jsonObject, final InvokeHandler handler) {

        try {
            Class<?> xdClass = Class.forName("com.xd.xdsdk.XDSDK");
            Class listenerClass = Class.forName("com.xd.xdsdk.OnResultListener");

            Method method = xdClass.getDeclaredMethod("validateTapToken", JSONObject.class, listenerClass);
            Object listenerProxy = Proxy.newProxyInstance(XDSDKHelper.class.getClassLoader(), new Class[]{listenerClass}, handler);

            method.invoke(null, jsonObject, listenerProxy);

        } catch (Exception e) {
            e.printStackTrace();
            handler.onResult(-1, e.getLocalizedMessage());
        }
    }

    public static void bindTapAccount(JSONObject jsonObject, final InvokeHandler handler) {

        try {
            Class<?> xdClass = Class.forName("com.xd.xdsdk.XDSDK");
            Class listenerClass = Class.forName("com.xd.xdsdk.OnResultListener");

            Method method = xdClass.getDeclaredMethod("bindTapAccount", JSONObject.class, listenerClass);
            Object listenerProxy = Proxy.newProxyInstance(XDSDKHelper.class.getClassLoader(), new Class[]{listenerClass}, handler);

            method.invoke(null, jsonObject, listenerProxy);

        } catch (Exception e) {
            e.printStackTrace();
            handler.onResult(-1, e.getLocalizedMessage());
        }
    }

    /**
     * Turns any listener call into onResult. code and message are set only when there are at least
     * two arguments and both casts succeed. For example, (0, "ok") gives onResult(0, "ok"), while
     * a single argument gives (-1, null).
     */
    public static abstract class InvokeHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            int code = -1;
            String message = null;
            try {
                if (args != null && args.length > 1) {
                    int argCode = (Integer) args[0];
                    String argMessage = (String) args[1];
                    code = argCode;
                    message = argMessage;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            onResult(code, message);

            return null;
        }

        public abstract void onResult(int code, String message);
    }
}
