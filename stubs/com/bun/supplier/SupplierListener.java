/*
 * Stand-in for the MSA device-id library (com.bun.supplier.SupplierListener): the callback type
 * that com.bun.miitmdid.c.d.a holds. Nothing in the project calls it.
 */
package com.bun.supplier;

public interface SupplierListener {
}
