// Stand-in for the TDS common library's account type (com.tds.common.account.TdsAccount).
package com.tds.common.account;

/** A signed-in account: its token T and the MAC credentials that sign requests. */
public interface TdsAccount<T> {
    T getToken();

    String getKid();

    String getMacKey();
}
