package com.peldevik.sdk.account.db;

/**
 * Column codec of the legacy "session" table. The table holds its values as written.
 */
class DbCipher {

	/** Returns the stored column value. */
	static String decode(String value) {
		return value;
	}
}
