package com.peldevik.sdk.common.entity;

/**
 * A saved login account as the login views list it.
 */
public class Account {
	public String username = "";
	public String password = "";
	public boolean autoLogin = false;
	/** Session token and random number the account was last saved with; null when unknown. */
	public String token = null;
	public String randomNum = null;

	public Account() {
	}

	/**
	 * autoLogin 1 marks the account for auto login.
	 */
	public Account(String username, String password, int autoLogin) {
		this.username = username;
		this.password = password;
		this.autoLogin = 1 == autoLogin;
	}
}
