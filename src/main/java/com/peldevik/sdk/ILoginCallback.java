/*
 * Callback the login flow uses to report its outcome: a status code (0 for success, negative
 * values for failure, quit and logout), a matching description string and a LoginResult.
 */
package com.peldevik.sdk;

/**
 * 用户登录回调接口
 */
public interface ILoginCallback {

    /**
     * 登录成功
     */
    public final static int SUCCEEDED = 0;

    /**
     * 登录失败
     */
    public final static int USER_FAIL = -1;

    /**
     * 用户退出登录
     */
    public final static int USER_QUIT = -2;

    /**
     * 用户注销登录状态
     */
    public final static int USER_LOGOUT = -3;

    /**
     * 登录成功
     */
    public final static String SUCCEEDED_DES = "SUCCEEDED";

    /**
     * 登录失败
     */
    public final static String USER_FAIL_DES = "LOGIN_FAIL";

    /**
     * 用户退出登录
     */
    public final static String USER_QUIT_DES = "USER_QUIT";

    /**
     * 用户注销登录状态
     */
    public final static String USER_LOGOUT_DES = "LOGIN_LOGOUT";

    public void callback(int status, String resultDes, LoginResult result);

}
