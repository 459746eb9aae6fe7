/*
 * Bridges the asynchronous MDID SDK callback to synchronous callers. initSdk registers this
 * listener, OnSupport stores the OAID and wakes any waiters, and awaitOaid returns the value; the
 * two volatile fields are the shared state.
 */
package com.tds.tapdb.internal;

import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public final class OaidListener implements IIdentifierListener {
    public static final String mdidHelperClassName = "com.bun.miitmdid.core.MdidSdkHelper";
    private static final Object oaidLock = new Object();
    private static volatile String oaid;
    private static volatile boolean oaidReady;

    public static OaidListener newInstance() {
        return new OaidListener();
    }

    public static String awaitOaid() {
        String str;
        if (OaidListener.oaidReady) {
            str = OaidListener.oaid;
        } else {
            synchronized (OaidListener.oaidLock) {
                try {
                    OaidListener.oaidLock.wait(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                OaidListener.oaidReady = true;
                str = OaidListener.oaid;
            }
        }
        return str;
    }

    public void OnSupport(final boolean isSupported, final IdSupplier idSupplier) {
        if (isSupported && idSupplier != null) {
            OaidListener.oaid = idSupplier.getOAID();
        }
        // The flag is set before notifying, so a caller that enters awaitOaid afterwards skips the
        // wait.
        OaidListener.oaidReady = true;
        synchronized (OaidListener.oaidLock) {
            OaidListener.oaidLock.notifyAll();
        }
    }

    public int initSdk(final Context context) {
        int initSdk;
        // Below API 21 the SDK is not started and -1 is returned.
        if (Build.VERSION.SDK_INT >= 21) {
            initSdk = MdidSdkHelper.InitSdk(context, true, this);
        } else {
            initSdk = -1;
        }
        return initSdk;
    }
}
