/*
 * Stand-in for the MSA device-id library (com.bun.miitmdid.interfaces.IdSupplier).
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
	String getOAID();
}
