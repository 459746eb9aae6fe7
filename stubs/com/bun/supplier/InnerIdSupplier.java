/*
 * Stand-in for the MSA device-id library (com.bun.supplier.InnerIdSupplier): the interface that
 * com.bun.miitmdid.c.d.a implements. Nothing in the project calls it.
 */
package com.bun.supplier;

public interface InnerIdSupplier {
	void a(SupplierListener listener);

	boolean a();

	String getOAID();

	String getVAID();

	String getAAID();

	String getUDID();

	boolean isSupported();

	void shutDown();
}
