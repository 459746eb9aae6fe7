/*
 * Immutable result of server login built by LYProxy.auth. It holds the numeric user ID, the
 * channel-side user ID and names, the token and an extension string.
 */
package com.ly.sdk.verify;

/**
 * LYSDK服务器登录认证结果
 */
public class UToken {
    private final int userID;
    private final String sdkUserID;
    private final String username;
    private final String sdkUsername;
    private final String token;
    private final String extension;

    public UToken(int userID, String sdkUserID, String username, String sdkUsername, String token, String extension) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
        this.extension = extension;
    }

    /**
     * Only userID, sdkUserID and token have getters. username, sdkUsername and extension can be
     * read only through toString.
     */
    public int getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        // Prints all six fields, including the token value itself.
        return "UToken{userID=" + userID + ", sdkUserID=" + sdkUserID + ", username=" + username
                + ", sdkUsername=" + sdkUsername + ", token=" + token + ", extension=" + extension + "}";
    }
}
