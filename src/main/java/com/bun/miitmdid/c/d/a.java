/*
 * Exposes the InnerIdSupplier calls, including the OAID, VAID, AAID and UDID getters, the support
 * check and shutdown, as native methods. The Java class holds only state for native code: the
 * Context from the constructor, a listener slot, a flag that starts false and three strings that
 * start empty.
 */
package com.bun.miitmdid.c.d;

import android.content.Context;
import android.support.annotation.Keep;

import com.bun.supplier.InnerIdSupplier;
import com.bun.supplier.SupplierListener;

/**
 * Field and method names are kept because the native implementation looks them up by name.
 */
@Keep
public class a implements InnerIdSupplier {

    @Keep
    private boolean e = false;

    @Keep
    private Context a;

    @Keep
    private SupplierListener f;

    @Keep
    private String b = "";

    @Keep
    private String c = "";

    @Keep
    private String d = "";

    @Keep
    public a(Context context) {
        // Stores the caller's Context as given, without taking its application context, so an
        // Activity passed in stays referenced by this supplier.
        a = context;
    }

    @Keep
    static native Context access$2600(a supplier);

    @Keep
    static native String access$3000(a supplier, String name);

    @Keep
    private native void b();

    @Keep
    static native void access$3100(a supplier);

    @Override
    @Keep
    public native void a(SupplierListener listener);

    @Override
    @Keep
    public native boolean a();

    @Override
    @Keep
    public native String getOAID();

    @Override
    @Keep
    public native String getVAID();

    @Override
    @Keep
    public native String getAAID();

    @Override
    @Keep
    public native String getUDID();

    @Override
    @Keep
    public native boolean isSupported();

    @Override
    @Keep
    public native void shutDown();
}
