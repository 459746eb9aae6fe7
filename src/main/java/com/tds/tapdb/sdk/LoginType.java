package com.tds.tapdb.sdk;

/**
 * How the user signed in; sent by name as "login_type".
 */
public enum LoginType {
    NONE
}
