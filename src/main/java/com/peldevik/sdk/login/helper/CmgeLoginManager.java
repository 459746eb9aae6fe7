/*
 * Runs the SDK's guest login and its phone or third-party login as background tasks, and reports
 * each outcome through a LoginCallback. A static busy flag, switched only by toggleBusy, lets one
 * login start at a time. currentTask holds the running task so that cancelLogin can stop it. Each
 * task sends its request through LoginApiClient. On a zero result code, buildLoginResult turns the
 * response into a LoginResult and also saves the account details for that login type. When the
 * server marks the login as not normal, the user must first answer the protocol dialog, and
 * declining may finish the activity and kill the app.
 */
package com.peldevik.sdk.login.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.peldevik.sdk.CmgeSdkManager;
import com.peldevik.sdk.LoginResult;
import com.peldevik.sdk.RealNameInfo;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.AppUtil;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.event.EventHelper;
import com.peldevik.sdk.dialog.ProtocolDialogHelper;
import com.peldevik.sdk.login.message.ProtocolIdentifyEntity;
import com.peldevik.sdk.login.model.OneKeyGameRespResult;
import com.peldevik.sdk.login.model.UserLoginBundle;
import com.peldevik.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

/**
 * 登录管理
 */
public class CmgeLoginManager {

    /**
     * Set while a login task is in flight. It is read and written only inside toggleBusy, which is
     * synchronized on the class, so two logins cannot both pass the check.
     */
    private static boolean loginBusy;
    /**
     * Task of the login now running, or null. Each task clears it when it finishes or is
     * cancelled, and cancelLogin cancels it and clears it.
     */
    private static BaseAsyncTask<Result> currentTask = null;

    /**
     * 登录结果回调
     */
    public interface LoginCallback {
        /**
         * On success loginResult is filled, isfangchenmi carries the server's authType, ok is true
         * and errMsg is null. On failure loginResult is null, isfangchenmi is 0, ok is false and
         * errMsg holds the server message or the network error text.
         */
        abstract void call(LoginResult loginResult, final int isfangchenmi, boolean ok, final String errMsg);
    }

    /**
     * 解析登录返回结果，并存储
     */
    public static synchronized LoginResult buildLoginResult(final Activity activity, final int type, final String account, final String credential,
                                                            final String uid, final long memberId, final String appId,
                                                            final String phone, final boolean pwdPrompt, final RealNameInfo realNameInfo) {
        // The four session values are read from SessionPrefs as they stand at call time. They go
        // into the LoginResult next to the ids the caller passes in.
        String fieldH = SessionPrefs.getSessionFieldH(activity);
        String field = SessionPrefs.getSessionToken(activity);
        int field2 = SessionPrefs.getSessionFieldE(activity);
        String fieldD = SessionPrefs.getSessionFieldD(activity);
        LoginResult data = new LoginResult(fieldH, field, field2, uid, memberId, appId, fieldD, phone, pwdPrompt, realNameInfo);
        data.uuid = AppUtil.getUuid(activity);
        // Saves the login in a store chosen by type. Type 1 (guest) saves account, credential and
        // memberId. Type 11 (phone) saves account and credential as phone and code. Any other type
        // keeps only the account as the last third-party id.
        if (1 == type) {//游客
            AccountStore.saveAccount(activity, account, credential, memberId);
        } else if (11 == type) {//手机
            SdkExtPrefs.setLoginPhoneAndCode(activity, account, credential);
        } else {//第三方
            SdkExtPrefs.setLastLoginForThirdId(activity, account);
        }
        // Recorded for every type, after the type-specific save.
        SdkExtPrefs.setLastLoginType(activity, type);
        return data;
    }

    /**
     * 登录前先取消进行中的登录
     */
    public static void cancelLogin() {
        // The reference is cleared right after cancelling, so the next login can store its own
        // task without waiting for the cancelled one to report.
        if (currentTask != null) {
            currentTask.cancel(true);
            currentTask = null;
        }
    }

    /**
     * 游客登录
     */
    public static void guestRegister(final Activity activity, LoginCallback loginCallback) {
        // toggleBusy(true) returns false when a login is already running, so a second guest
        // request made while busy is dropped without calling loginCallback.
        if (toggleBusy(true)) {
            cancelLogin();
            currentTask = new BaseAsyncTask() {
                @Override
                protected void onPostExecute(Object o) {
                    handleResult((Result) o);
                }

                @Override
                protected Object doInBackground() {
                    return requestRegister();
                }

                @Override
                protected void onCancelled() {
                    StringResUtil.getString(activity, ResUtil.getStringId(activity, "cmge_login_cancle"));
                    // Cancellation only releases the busy flag and the task reference;
                    // loginCallback is not called on this path.
                    toggleBusy(false);
                    currentTask = null;
                }

                @Override
                public Activity getOwnerActivity() {
                    return activity;
                }

                protected Result requestRegister() {
                    // SdkConfig.forceUpdateEnabled is sent with the request. A successful guest
                    // login sets it to false, so later guest requests send false.
                    ProtocolIdentifyEntity protocolIdentifyEntity = new ProtocolIdentifyEntity(SdkConfig.forceUpdateEnabled);
                    LoginApiClient client = LoginApiClient.getInstance(activity);
                    Result response = client.oneKeyGame(protocolIdentifyEntity);
                    return response;
                }

                protected void handleResult(Result result) {
                    // Starts as the network error text. It is replaced by the server's message
                    // only when that message is non-empty, and it stays unchanged when result is
                    // null.
                    String msg = StringResUtil.getString(activity, ResUtil.getStringId(activity, "cmge_netwrok_error"));
                    if (null != result) {
                        // The cast relies on oneKeyGame returning a OneKeyGameRespResult.
                        final OneKeyGameRespResult respResult = (OneKeyGameRespResult) result;
                        if (0 == result.code) { //登录成功
                            EventHelper.onRegister("Account");
                            Point.doPoint(activity, new ActionData("EV-Register", SessionPrefs.getSessionFieldH(activity)));
                            // Type 1 makes buildLoginResult save a guest account. The response's
                            // appId, gameId, token, timestamp and sign fill the account,
                            // credential, uid, memberId and appId parameters in that order, and
                            // the literal ANDROID fills phone.
                            final LoginResult loginResult = buildLoginResult(activity, 1, respResult.oneKeyGameResp.appId, respResult.oneKeyGameResp.gameId,
                                    respResult.oneKeyGameResp.token, respResult.oneKeyGameResp.timestamp, respResult.oneKeyGameResp.sign, "ANDROID",
                                    respResult.loginConfig.flagEnabled, respResult.loginConfig.extraConfig.realNameInfo);
                            final int isfangchenmi = respResult.loginConfig.authType;
                            SdkConfig.forceUpdateEnabled = false;
                            //判断是否需要弹窗 用户协议--1
                            if (!respResult.loginConfig.isNormalLogin()) {
                                // The busy flag and task are released right after the dialog is
                                // shown, so another login can start while the dialog is open. The
                                // callback fires only later, when the user answers.
                                ProtocolDialogHelper.showDialog(activity, 1, new ProtocolDialogHelper.DialogCallback() {
                                    @Override
                                    public void onResult(boolean agree) {
                                        if (agree) {
                                            loginCallback.call(loginResult, isfangchenmi, true, null);
                                        } else {
                                            // Declining finishes the activity and asks the user
                                            // listener, if set, to kill the app only when the
                                            // activity is a BaseActivity. Otherwise nothing
                                            // happens and loginCallback is never called.
                                            if (activity instanceof BaseActivity) {
                                                activity.finish();
                                                if (CmgeSdkManager.getInstance().userListener != null) {
                                                    CmgeSdkManager.getInstance().userListener.killApp();
                                                }
                                            }
                                        }
                                    }
                                });
                                currentTask = null;
                                toggleBusy(false);
                                return;
                            }
                            // Normal login: the success callback fires at once, then the flag and
                            // task are released.
                            loginCallback.call(loginResult, isfangchenmi, true, null);
                            currentTask = null;
                            toggleBusy(false);
                            return;
                        }
                        if (null != result.message && !result.message.equals("")) {
                            msg = result.message;
                        }
                    }
                    // Reached for a null result or a non-zero code, with msg chosen above.
                    loginCallback.call(null, 0, false, msg);
                    currentTask = null;
                    toggleBusy(false);
                }
            };
            currentTask.execute();
        }
    }

    /**
     * 手机/第三方登录
     */
    public static synchronized void loginByCredentials(final Activity activity, final boolean isGuest, final int i, final LoginCallback callback, final String... params) {
        // A null or empty first value fails at once through the callback with the network error
        // text, before the busy check. When it passes, params[1] is also read later, so callers
        // supply at least two values.
        if (params == null || TextUtils.isEmpty(params[0])) {
            callback.call(null, 0, false, (StringResUtil.getString(activity, ResUtil.getStringId(activity, "cmge_netwrok_error"))));
            return;
        }
        // As in guestRegister, a call made while another login is busy returns without any
        // callback.
        if (toggleBusy(true)) {
            cancelLogin();
            BaseAsyncTask base = new BaseAsyncTask() {
                @Override
                protected Object doInBackground() {
                    return requestLogin();
                }

                @Override
                protected void onPostExecute(Object result) {
                    handleResult((Result) result);
                }

                @Override
                public Activity getOwnerActivity() {
                    return activity;
                }

                @Override
                protected void onCancelled() {
                    final String msg = StringResUtil.getString(activity, ResUtil.getStringId(activity, "cmge_login_cancle"));
                    // For guest logins a cancel is silent. Other logins receive the cancel text as
                    // a failure.
                    if (!isGuest) {
                        callback.call(null, 0, false, msg);
                    }
                    currentTask = null;
                    toggleBusy(false);
                }

                protected Result requestLogin() {
                    final LoginApiClient client = LoginApiClient.getInstance(activity);
                    // For type 11 the second value goes in the fourth argument of userLogin and
                    // the second argument is empty. For any other type it goes in the second
                    // argument and the fourth is empty. For example, i = 11 with params {phone,
                    // code} calls userLogin(phone, "", 11, code).
                    final Result result = 11 == i ? client.userLogin(params[0], "", i, params[1]) : client.userLogin(params[0], params[1], i, "");
                    return result;
                }

                protected void handleResult(Result result) {
                    String msg = StringResUtil.getString(activity, ResUtil.getStringId(activity, "cmge_netwrok_error"));
                    if (null != result) {
                        UserLoginBundle userLoginBundle = (UserLoginBundle) result;
                        if (0 == result.code) {  //登录成功
                            final int isfangchenmi = userLoginBundle.extraInfo.authType;
                            // Passing i as the type makes buildLoginResult store phone and code
                            // for type 11, or the third-party id for any other type except 1.
                            final LoginResult loginResult = buildLoginResult(activity, i, params[0], params[1], userLoginBundle.userLogin.supportSmsPrices,
                                    userLoginBundle.userLogin.timestamp, userLoginBundle.userLogin.sign, "ANDROID",
                                    userLoginBundle.extraInfo.flagEnabled, userLoginBundle.extraInfo.extraConfig.realNameInfo);
                            //是否需要弹窗 用户协议--1
                            if (!userLoginBundle.extraInfo.isNormalLogin()) {
                                ProtocolDialogHelper.showDialog(activity, 1, new ProtocolDialogHelper.DialogCallback() {
                                    @Override
                                    public void onResult(boolean agree) {
                                        if (agree) {
                                            callback.call(loginResult, isfangchenmi, true, null);
                                        } else {
                                            // Unlike the guest flow, declining asks the user
                                            // listener to kill the app whatever the activity type,
                                            // while finish is called only on a BaseActivity.
                                            if (activity instanceof BaseActivity) {
                                                activity.finish();
                                                if (CmgeSdkManager.getInstance().userListener != null) {
                                                    CmgeSdkManager.getInstance().userListener.killApp();
                                                }
                                            } else {
                                                if (CmgeSdkManager.getInstance().userListener != null) {
                                                    CmgeSdkManager.getInstance().userListener.killApp();
                                                }
                                            }
                                        }
                                    }
                                });
                                currentTask = null;
                                toggleBusy(false);
                                return;
                            }
                            // When isGuest is true and isCanceled() returns true, both the
                            // callback and the EV-Activation point are skipped. Non-guest logins
                            // always report.
                            if (!isGuest || !isCanceled()) {
                                callback.call(loginResult, isfangchenmi, true, null);
                                Point.doPoint(activity, new ActionData("EV-Activation", 300));
                            }
                            currentTask = null;
                            toggleBusy(false);
                            return;
                        }
                        if (null != result.message && !result.message.equals("")) {
                            msg = result.message;
                        }
                    }
                    // The same guest-and-cancelled rule suppresses the failure callback.
                    if (!isGuest || !isCanceled()) {
                        callback.call(null, 0, false, msg);
                    }
                    currentTask = null;
                    toggleBusy(false);
                }
            };
            currentTask = base;
            base.execute();
        }
    }

    /**
     * Returns true only when the flag actually changes. On an idle state, toggleBusy(true) sets
     * the flag and returns true, and a second toggleBusy(true) returns false. toggleBusy(false)
     * returns true only if the flag was set. Callers start a login only on true and ignore the
     * return value when releasing.
     */
    private static synchronized boolean toggleBusy(boolean value) {
        boolean isBusy = false;
        if (value) {
            if (!loginBusy) {
                isBusy = true;
                loginBusy = true;
            }
        } else if (loginBusy) {
            loginBusy = false;
            isBusy = true;
        }
        return isBusy;
    }

}
