/*
 * Holds the current user's id, name and login type as mutable fields.
 */
package com.tds.tapdb.internal;

import com.tds.tapdb.sdk.LoginType;

public class UserInfo {
    private String userId;
    private String userName;
    /**
     * Starts as LoginType.NONE, and setLoginType ignores null, so getLoginType never returns null.
     * The reporters call name() on it without a check.
     */
    private LoginType loginType = LoginType.NONE;

    public UserInfo(String userId) {
        this.userId = userId;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setLoginType(LoginType loginType) {
        if (loginType != null) {
            this.loginType = loginType;
        }
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
