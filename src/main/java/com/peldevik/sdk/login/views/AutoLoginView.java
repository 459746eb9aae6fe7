/*
 * Shows a dialog body announcing an automatic login, then performs it. The constructor fills in
 * the title and starts a one-second CountDownTimer. When the timer finishes, a network check and
 * SdkInitializer.init run, an optional notice dialog may appear, and autoLogin submits the saved
 * credentials through CmgeLoginManager. A failure along that chain dismisses the dialog and opens
 * the manual LoginActivity flow. The button and the Back key both call finishLogin, which cancels
 * init, login and the timer, and uses the autoLoginOk and loginOk flags to decide whether to open
 * LoginActivity.
 */
package com.peldevik.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.sdk.ILoginCallback;
import com.peldevik.sdk.LoginResult;
import com.peldevik.sdk.SdkInitializer;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.util.AppUtil;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.util.StringUtil;
import com.peldevik.sdk.login.LoginActivity;
import com.peldevik.sdk.login.helper.CmgeLoginManager;
import com.peldevik.sdk.pay.common.views.PaySuccessDialog;
import com.peldevik.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

/**
 * <p/>
 * 自动登录提示对话框
 * <p/>
 */
public class AutoLoginView extends LinearLayout implements View.OnClickListener
{
    /**
     * 自动登录提示对话框
     * <p/>
     */
    private View contentView;
    private Button confirmButton;
    private TextView titleView;
    private Activity activity;
    private String userName, password;
    private Dialog dialog;
    private boolean needFastPay;
    private ILoginCallback mLoginCallback;
    private CountDownTimer countDownTimer;
    private int loginType;
    private boolean dialogTheme = false;

    /**
     * autoLoginOk becomes true once init succeeds and loginOk once the credential login succeeds;
     * finishLogin reads both to pick its outcome.
     */
    private boolean autoLoginOk = false;
    private boolean loginOk = false;
    private boolean phoneModel = false;

    private PaySuccessDialog confirmDialog = null;

    public AutoLoginView(final Activity context, int loginType, Dialog dialog, String account,
        String password, boolean fastPayment, ILoginCallback callback, boolean dialogTheme,
        boolean isPhoneModel) {

        super(context);
        setOrientation(VERTICAL);
        /**
         * <p/>
         * 保存当前参数 <p/>
         */
        this.activity = context;
        this.mLoginCallback = callback;
        this.dialog = dialog;
        this.userName = account;
        this.password = password;
        this.dialogTheme = dialogTheme;
        needFastPay = fastPayment;
        this.loginType = loginType;
        this.phoneModel = isPhoneModel;

        setClickable(true);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        int layout = ResUtil.getLayoutId(context, "slyx_login_popuwindow");
        contentView = layoutInflater.inflate(layout, null);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        int buttonId = ResUtil.getId(context, "slyx_login_popuwind_bt");
        confirmButton = (Button)contentView.findViewById(buttonId);
        confirmButton.setEnabled(true);
        confirmButton.setOnClickListener(this);
        int titleId = ResUtil.getId(context, "slyx_popuwind_title");
        titleView = (TextView)contentView.findViewById(titleId);
        LinearLayout.LayoutParams lp =
            new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, lp);
        int textId = ResUtil.getStringId(context, "slyx_login_popuwind_title");
        String title = context.getResources().getString(textId);
        // For login types 1 and 11, every "x" in the title string becomes the user name.
        // String.replace swaps all occurrences, so any other x in the text changes too. Other
        // types get a generic polite pronoun.
        if (1 == loginType || 11 == loginType) {

            title = title.replace("x", userName);
        }
        else {

            title = title.replace("x", "您");
        }
        titleView.setText(title);
        startCountDown();

        // Back is consumed after finishLogin runs; other keys return false and pass on.
        this.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {

                boolean successResult = false;

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    finishLogin();
                    successResult = true;
                }

                // 继续处理其他KEYCODE
                return successResult;
            }
        });

    }

    private void finishLogin() {

        // Init and login are canceled and the timer stopped before any LoginActivity start. The
        // init callback checks isInitCanceled and treats a canceled init like a failed one.
        SdkInitializer.getInstance().cancelInit();
        CmgeLoginManager.cancelLogin();
        if (countDownTimer != null)
            countDownTimer.cancel();
        // If init and login both succeeded, nothing is opened. If init succeeded but login has
        // not, LoginActivity starts with its third argument true. If init did not succeed, it
        // starts with false. The dialog is dismissed in every case.
        if (autoLoginOk) { // 自动登录
            if (!loginOk) {
                LoginActivity.startLogin(activity, needFastPay, true, mLoginCallback, false,
                    dialogTheme, phoneModel);
            }
        }
        else {
            LoginActivity.startLogin(activity, needFastPay, false, mLoginCallback, false,
                dialogTheme, phoneModel);
        }
        dialog.dismiss();
    }

    /**
     * 一秒后检查网络并初始化，成功后自动登录
     */
    public void startCountDown() {

        // A single 1000 ms interval: onTick does nothing and onFinish fires about one second after
        // start.
        countDownTimer = new CountDownTimer(1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                // Without a network, init is skipped entirely and the flow falls back to manual
                // login.
                if (!NetworkUtil.isNetworkAvailable(activity.getBaseContext())) {
                    showToast(StringResUtil.getString(activity.getBaseContext(),
                        ResUtil.getStringId(activity, "slyx_no_netwrok_connected")));
                    dialog.dismiss();
                    LoginActivity.startLogin(activity, needFastPay, false, mLoginCallback, false,
                        dialogTheme, phoneModel);
                }
                else {
                    SdkInitializer.getInstance().init(activity, true, needFastPay,
                        new SdkInitializer.InitCallback() {
                            @Override
                            public void onResult(boolean isSuccess, String msg, String title,
                                String content) {

                                // A failed or canceled init shows its message when non-empty,
                                // dismisses the dialog and opens manual login; autoLoginOk stays
                                // false.
                                if (!isSuccess
                                    || SdkInitializer.getInstance().isInitCanceled()) {

                                    if (msg != null && !"".equals(msg)) {
                                        showToast(msg);
                                    }
                                    if (dialog != null)
                                        dialog.dismiss();
                                    LoginActivity.startLogin(activity, needFastPay, false,
                                        mLoginCallback, false, dialogTheme, phoneModel);
                                    return;
                                }
                                autoLoginOk = isSuccess;

                                // A non-blank title and content mean a notice. The content is
                                // encoded with AppUtil and compared with the stored id. When it
                                // matches and the stored open flag is false, the notice is skipped
                                // and login proceeds. Otherwise the new id is stored, and the user
                                // must confirm the notice dialog before autoLogin runs.
                                if (!StringUtil.isBlank(title) && !StringUtil.isBlank(content)) {

                                    final String currentCouponNoticeId = content;
                                    final String lastCouponNoticeId =
                                        AppUtil.encode(currentCouponNoticeId);
                                    if (lastCouponNoticeId
                                        .equals(SdkExtPrefs.getCouponNoticeId(activity))
                                        && !SdkExtPrefs.isCouponNoticeOpen(activity)) {
                                        Point.doPoint(activity, new ActionData("EV-Activation", 100));
                                        autoLogin(loginType, userName, password);
                                    }
                                    else {
                                        SdkExtPrefs.setCouponNoticeId(activity, lastCouponNoticeId);
                                        confirmDialog =
                                            new PaySuccessDialog(activity, new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    // Closes and clears the notice dialog, then
                                                    // continues with the login it was holding back.
                                                    confirmDialog.cancel();
                                                    confirmDialog = null;
                                                    autoLogin(loginType, userName, password);
                                                }
                                            }, title, StringUtil.toHalfWidth(currentCouponNoticeId));
                                        confirmDialog.show();
                                    }
                                }
                                else {
                                    Point.doPoint(activity, new ActionData("EV-Activation", 100));
                                    autoLogin(loginType, userName, password);
                                }

                            }
                        });
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Submits the given credentials with the given login type, and the result callback dismisses
     * the dialog. Success sets loginOk and reports through notifyLoginSucceeded. Failure shows
     * msg, stops and clears the timer, and opens manual login.
     */
    public void autoLogin(int type, final String username, final String password) {

        CmgeLoginManager.loginByCredentials(activity, true, type,
            new CmgeLoginManager.LoginCallback() {
                @Override
                public void call(LoginResult result, int activateFlag, boolean actionOk,
                    String msg) {

                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (actionOk) {
                        loginOk = actionOk;
                        LoginActivity.notifyLoginSucceeded(activity, result, activateFlag);
                    }
                    else {
                        showToast(msg);
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        LoginActivity.startLogin(activity, needFastPay, false, mLoginCallback,
                            false, dialogTheme, phoneModel);
                    }
                }
            }, username, password);
    }

    public void showToast(final String msg) {

        // Posts to the UI thread so callers on any thread can show a toast; msg is final so the
        // Runnable can capture it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onClick(View v) {

        // Only the confirm button responds, and it ends the flow the same way Back does.
        if (v.getId() == confirmButton.getId()) {

            finishLogin();
        }
    }
}
