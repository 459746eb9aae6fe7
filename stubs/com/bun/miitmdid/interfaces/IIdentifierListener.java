/*
 * Stand-in for the MSA device-id library (com.bun.miitmdid.interfaces.IIdentifierListener).
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
	void OnSupport(boolean isSupported, IdSupplier supplier);
}
