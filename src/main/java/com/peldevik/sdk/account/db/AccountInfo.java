package com.peldevik.sdk.account.db;

/**
 * One row of the legacy "session" table.
 */
public class AccountInfo {
	public int userId;
	public String userName;
	public String password;
	public int money;
	public String email;
	public int autoLogin;
	public long lastLoginTime;
}
