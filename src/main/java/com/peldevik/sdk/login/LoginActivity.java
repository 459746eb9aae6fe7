/*
 * Runs the SDK's login screen and the checks that follow a successful login. The static entry
 * points store the caller's callback and mode flags in static fields. They then either show an
 * auto-login dialog over the calling activity, using the stored last account, phone code or
 * third-party id, or launch this activity. The activity shows a start screen while the SDK
 * initializer runs, then hosts a stack of BaseView pages inside one scroll view and swaps the
 * content on every push or pop. After authentication, notifyLoginSucceeded chains optional
 * activation, real-name, face-check and minor-hint dialogs before onLoginSucceeded starts
 * addiction tracking and reports code 0; quits, failures and logouts report -2, -1 and -3.
 */
package com.peldevik.sdk.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.sdk.CmgeSdkManager;
import com.peldevik.sdk.ILoginCallback;
import com.peldevik.sdk.LoginResult;
import com.peldevik.sdk.RealNameInfo;
import com.peldevik.sdk.SdkInitializer;
import com.peldevik.sdk.analytics.StatisticsManager;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.util.AppUtil;
import com.peldevik.sdk.common.util.CallbackHolder;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.PreferenceHelper;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.util.StringUtil;
import com.peldevik.sdk.common.entity.Account;
import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.ContactInfo;
import com.peldevik.sdk.common.entity.RealNameSwitch;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.common.views.FaceCheckDialog;
import com.peldevik.sdk.common.views.FaceCheckFailDialog;
import com.peldevik.sdk.common.views.FacePermissionsDialog;
import com.peldevik.sdk.common.views.KindlyHintDialog;
import com.peldevik.sdk.common.views.RealNameDialog;
import com.peldevik.sdk.common.views.RealnameWarnDialog;
import com.peldevik.sdk.login.message.KickAddictionUserEntity;
import com.peldevik.sdk.login.helper.AccountStore;
import com.peldevik.sdk.login.helper.AccountStore2;
import com.peldevik.sdk.login.helper.InputValidator;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.views.AutoLoginView;
import com.peldevik.sdk.login.views.FindPasswordView;
import com.peldevik.sdk.login.views.LoginView;
import com.peldevik.sdk.login.views.LoginViewId;
import com.peldevik.sdk.login.views.MLoginCommonView;
import com.peldevik.sdk.login.views.MLoginSafeView;
import com.peldevik.sdk.login.views.RegisterView;
import com.peldevik.sdk.login.views.ActivateDialog;
import com.peldevik.sdk.pay.common.views.PaySuccessDialog;
import com.peldevik.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.addiction.AddictionCallBackInterface;
import com.tormerel.jtlyanalytics.addiction.AddictionUtil;
import com.tormerel.jtlyanalytics.addiction.entity.AddictionRealNameInfo;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;
import com.tormerel.jtlyanalytics.plugin.point.entity.ClickData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Stack;

/**
 * Hosts the login pages and acts as click listener for the back, close, retry and customer-service
 * views; the BaseActivity overrides below are the hooks the pages call to push, pop and style the
 * screen.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private static final int DEFAULT_REQUEST_CODE = 0x3e8;
    private static final String THEME_KEY = "THEME";

    /**
     * Activity passed to the latest startLogin call; the addiction callback and checkRealName use
     * it as their context, and it is only ever assigned in startLogin.
     */
    private static Activity currentActivity = null;
    /**
     * The live LoginActivity between onCreate and onDestroy, null otherwise;
     * requestCameraPermission uses it to choose between asking directly and routing through
     * PermissionHelpActivity.
     */
    private static Activity topActivity = null;

    /**
     * Copied from startLogin's quickMode argument; when true, auto-login is skipped, showLoginPage
     * goes straight to the page stack without clearing the session or re-running init, and
     * onLoginQuit leaves debugEnabled untouched.
     */
    public static boolean quickLoginMode = false;

    /**
     * Callback of the most recent startLogin; codes sent through it are 0 SUCCEEDED, -1
     * LOGIN_FAIL, -2 USER_QUIT and -3 LOGIN_LOGOUT.
     */
    private static ILoginCallback loginCallback = null;
    /**
     * Holds startLogin's firstMode argument; it is handed to SdkInitializer.init and reused when a
     * cancelled activation restarts the login.
     */
    private static boolean quickLoginEnabled = false;
    /**
     * Selects the mobile safe/common pages instead of LoginView in showLoginView; login() sets it
     * true and loginWithOptions() sets it false.
     */
    private static boolean mobileLoginMode = false;
    /**
     * Read from the THEME_KEY intent extra in initLogin; updateContent uses it for the LoginView
     * background and the activation-cancel path passes it back into startLogin.
     */
    private static boolean themeTranslucent = false;
    /**
     * Static so the activation listener can dismiss it and onBackPressed can ignore back presses
     * while it is showing.
     */
    private static ActivateDialog activateDialog = null;

    /**
     * Base context set in onCreate before any resource lookup; every ResUtil id lookup in the
     * instance goes through it.
     */
    Context appContext = null;
    PackageManager packageManager;
    /**
     * Filled from the hotline string resource with its "x" placeholder replaced by the phone
     * number; stays empty when no phone is found.
     */
    String hotlineNumber = "";
    /**
     * Customer-service URL shown as an underlined link on the start screen and saved to
     * preferences under wxQRcodeUrl.
     */
    String weixinUrl = "";
    ImageView backButton = null;
    ImageView closeButton = null;

    private View rootView = null;
    private LinearLayout titleBar = null;
    private LinearLayout loginRootView = null;
    private TextView titleDescView = null;

    private LinearLayout titleStepsLayout = null;
    private Button step1Button = null;
    private Button step2Button = null;


    private ScrollView contentScrollView = null;

    private TextView startDisplayText = null;
    private TextView hotlineText = null;
    private TextView qqText = null;
    private Button confirmButton = null;

    /**
     * Shared fill-parent params used each time a page is added to the scroll view.
     */
    private FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * Page history: the top entry is the page on screen; an empty stack on back means the user
     * quits the login.
     */
    private Stack<BaseView> viewStack = new Stack<BaseView>();
    private LayoutInflater layoutInflater;
    private LoginView loginView;
    /**
     * Static so the permission-result handlers, including the one installed on
     * PermissionHelpActivity, can resume face authentication after the camera is granted.
     */
    private static FaceCheckDialog faceCheckDialog;
    /**
     * At most one waiting dialog exists; showWaitingDialog cancels the previous one before
     * creating a new one.
     */
    private Dialog waitingDialog = null;
    private MLoginSafeView safeLoginView = null;
    private MLoginCommonView commonLoginView = null;
    private ImageView rotateImage = null;
    /**
     * Built lazily by getRotateAnimation and reused for every init retry on the start screen.
     */
    private RotateAnimation rotateAnimation = null;
    /**
     * Protocol notice dialog shown after init; its click handler cancels it and clears this field.
     */
    private PaySuccessDialog protectDialog = null;

    /**
     * Final step of every successful path: records first-login time, feeds age data to addiction
     * tracking, logs analytics, then reports code 0. With no callback stored, none of that runs
     * and only a log line is written, but a LoginActivity is still finished.
     */
    public static void onLoginSucceeded(Activity activity, final LoginResult result) {
        if (loginCallback != null) {
            RealNameSwitch realNameSwitch = new RealNameSwitch();
            // The first-login time is written once: only when the user is real-named and no time
            // has been stored yet, using a year-month-day pattern with Chinese unit characters.
            if (realNameSwitch.isRealNamed(activity) && SdkExtPrefs.getDanjiFirstLoginTime(activity).trim().length() == 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                String startTime = sdf.format(new Date(System.currentTimeMillis()));
                SdkExtPrefs.setDanjiFirstLoginTime(activity, startTime);
                SdkExtPrefs.setFirstLoginFlag(activity, false);
            }
            SdkConfig.debugEnabled = true;
            // Age -1 means unknown: a missing realNameInfo becomes (false, -1); otherwise named is
            // true unless age is -1, so age 16 gives (true, 16) and age -1 gives (false, -1).
            if (null == result.realNameInfo) {
                AddictionUtil.getInstatnce().updateRealNameInfo(result.userId, new AddictionRealNameInfo(false, -1));
            } else {
                AddictionUtil.getInstatnce().updateRealNameInfo(result.userId, new AddictionRealNameInfo(-1 != result.realNameInfo.age, result.realNameInfo.age));
            }
            // The callback is installed before the statistics task starts so exit and real-name
            // prompts from tracking reach addictionCallback; the task runs against
            // currentActivity, not the activity argument.
            AddictionUtil.getInstatnce().setCallBack(addictionCallback);
            AddictionUtil.getInstatnce().startStaticscicsTask(currentActivity);
            /* 行为点 登录 */
            int age = null == result.realNameInfo ? -1 : result.realNameInfo.age;
            Point.doPoint(activity, new ActionData("EV-Login", result.userId, age, -1 == age ? false : true));
            StatisticsManager.registerByLogin("login");
            loginCallback.callback(0, "SUCCEEDED", result);
            // The pending flag is raised only when a login notice text was configured, after the
            // callback has already been told of success.
            if (!TextUtils.isEmpty(SdkConfig.loginNotice)) {
                SdkConfig.loginNoticePending = true;
            }

        } else {
            Logger2.log("logincallback is null");
        }

        // Only a LoginActivity is finished, so a success reached through the auto-login dialog
        // leaves the caller's own activity open.
        if (null != activity && activity instanceof LoginActivity) {
            Logger2.log("succesFinish LoginActivity Finished");
            activity.finish();
        }
    }

    /**
     * True only for ages 1 to 17; 0, the unknown value -1 and 18 upward all return false, e.g. 17
     * is true and 18 is false.
     */
    public static boolean isAgeMinor(int age) {
        if (age > 0 && age < 18) {
            return true;
        }

        return false;
    }

    /**
     * Entry point after credentials are accepted. With needcallAciver equal to 1 the activation
     * dialog runs first and its success leads into the real-name gate; any other value runs the
     * gate at once. A null activity returns without reporting anything.
     */
    public static void notifyLoginSucceeded(final Activity activity, final LoginResult loginResult, final int needcallAciver) {

        Logger2.log("Text = " + SdkConfig.noticeTitle);
        Logger2.log("Text = " + SdkConfig.noticeContent);
        Logger2.log("Text = " + SdkConfig.noticeExtra);
        Logger2.log("Text = " + SdkConfig.FACEID);
        if (null == activity) {
            return;
        }

        final RealNameSwitch realNameSwitch = new RealNameSwitch();
        // The switch is loaded once here and captured by the listeners, so the real-name and
        // face-check types used later are the values stored at this moment.
        realNameSwitch.loadFromPrefs(activity);

        if (1 == needcallAciver) {
            Logger2.log("notifyLoginSucceeded ActivateDialog");
            activateDialog = new ActivateDialog(activity, new ActivateDialog.ActivateListener() {
                @Override
                public void onActivateResult(ActivateDialog.ActivateResult result, String msg) {
                    switch (result) {
                        case ACTIVATE_CANCEL:
                            if (null != activateDialog) {
                                activateDialog.dismiss();
                            }

                            // Cancelling from the auto-login dialog (caller is not a
                            // LoginActivity) reopens login with quickMode true and autoLogin
                            // false, so the full activity launches and skips the start-screen
                            // init.
                            if (!(activity instanceof LoginActivity)) {
                                LoginActivity.startLogin(activity, quickLoginEnabled, true, loginCallback, false, themeTranslucent, mobileLoginMode);
                            }
                            showToast(activity, msg);
                            break;
                        case ACTIVATE_SUCCESS:

                            if (null != activateDialog) {
                                activateDialog.dismiss();
                            }

                            // Not yet real-named: MUST shows the mandatory warning, NOT_MUST
                            // offers the optional dialog, and any other type falls to the FACEID
                            // checks; already real-named users succeed at once.
                            if (!realNameSwitch.isRealNamed(activity)) {
                                if (RealNameSwitch.RealNameType.MUST == realNameSwitch.getRealNameType2()) {
                                    showRealNameDialog(activity, loginResult);
                                } else if (RealNameSwitch.RealNameType.NOT_MUST == realNameSwitch.getRealNameType2()) {
                                    RealNameDialog realNameDialog = new RealNameDialog(activity, new RealNameDialog.ResultListener() {
                                        @Override
                                        public void onResult(RealNameDialog.Result callback, String msg) {
                                            if (RealNameDialog.Result.SUCCESS == callback) {
                                                verifyRealName(activity, loginResult);
                                            } else {
                                                // Any non-success result of the optional dialog
                                                // still completes the login, only without real-name
                                                // data.
                                                onLoginSucceeded(activity, loginResult);
                                            }
                                        }
                                    });

                                    realNameDialog.show();
                                } else {
                                    // FACEID 0 starts face check and -1 shows the failure dialog;
                                    // every other value skips face checking.
                                    if (SdkConfig.FACEID == 0) {
                                        showFaceCheckDialog(activity, loginResult, realNameSwitch.getFaceCheckType2());
                                    } else if (SdkConfig.FACEID == -1) {
                                        showLoginFailDialog(activity);
                                    } else {
                                        // The kind-hint dialog appears only when an age is known
                                        // and between 1 and 17; whatever the user picks, login
                                        // completes and a click point is recorded.
                                        if (null != loginResult.realNameInfo && isAgeMinor(loginResult.realNameInfo.age)) {
                                            KindlyHintDialog kindlyHintDialog = new KindlyHintDialog(activity, SdkConfig.kindlyHintContent, new KindlyHintDialog.ResultListener() {
                                                @Override
                                                public void onResult(KindlyHintDialog.Result result, String msg) {
                                                    onLoginSucceeded(activity, loginResult);
                                                    Point.doCLICK(activity, new ClickData("EV-ClickKLAT01", SessionPrefs.getSessionFieldH(activity) + ""));
                                                }
                                            });

                                            kindlyHintDialog.show();
                                        } else {
                                            onLoginSucceeded(activity, loginResult);
                                        }
                                    }
                                }
                            } else {
                                onLoginSucceeded(activity, loginResult);
                            }
                            break;
                        default:
                            // Any other activation result only shows its message; the dialog is
                            // not dismissed and no callback code is sent.
                            showToast(activity, msg);
                            break;
                    }
                }
            });

            activateDialog.show();
            return;
        } else {

            Logger2.log("notifyLoginSucceeded");

            // Same decision tree as the activation-success branch above, run without an activation
            // step.
            if (!realNameSwitch.isRealNamed(activity)) {
                if (RealNameSwitch.RealNameType.MUST == realNameSwitch.getRealNameType2()) {
                    showRealNameDialog(activity, loginResult);
                } else if (RealNameSwitch.RealNameType.NOT_MUST == realNameSwitch.getRealNameType2()) {
                    RealNameDialog realNameDialog = new RealNameDialog(activity, new RealNameDialog.ResultListener() {
                        @Override
                        public void onResult(RealNameDialog.Result callback, String msg) {
                            if (RealNameDialog.Result.SUCCESS == callback) {
                                verifyRealName(activity, loginResult);
                            } else {
                                onLoginSucceeded(activity, loginResult);
                            }
                        }
                    });

                    realNameDialog.show();
                } else {
                    if (SdkConfig.FACEID == 0) {
                        showFaceCheckDialog(activity, loginResult, realNameSwitch.getFaceCheckType2());
                    } else if (SdkConfig.FACEID == -1) {
                        showLoginFailDialog(activity);
                    } else {

                        if (null != loginResult.realNameInfo && isAgeMinor(loginResult.realNameInfo.age)) {
                            KindlyHintDialog kindlyHintDialog = new KindlyHintDialog(activity, SdkConfig.kindlyHintContent, new KindlyHintDialog.ResultListener() {
                                @Override
                                public void onResult(KindlyHintDialog.Result result, String msg) {
                                    onLoginSucceeded(activity, loginResult);
                                    Point.doCLICK(activity, new ClickData("EV-ClickKLAT01", SessionPrefs.getSessionFieldH(activity) + ""));
                                }
                            });

                            kindlyHintDialog.show();
                        } else {
                            onLoginSucceeded(activity, loginResult);
                        }
                    }
                }
            } else {
                onLoginSucceeded(activity, loginResult);
            }
        }
    }

    /**
     * Only the ALI type shows the face-check dialog; Tencent and any other type complete the login
     * immediately. In the dialog, success completes login, a camera-permission result starts the
     * permission flow, and any other result reports -1 LOGIN_FAIL and finishes a LoginActivity.
     */
    public static void showFaceCheckDialog(final Activity activity, final LoginResult loginResult, RealNameSwitch.FaceCheckType faceCheckType) {
        Logger2.log("showFaceCheckDialog faceCheckType == " + faceCheckType);
        if (RealNameSwitch.FaceCheckType.ALI == faceCheckType) {
            faceCheckDialog = new FaceCheckDialog(activity, new FaceCheckDialog.ResultListener() {
                @Override
                public void onResult(FaceCheckDialog.Result result, String msg) {
                    if (result == FaceCheckDialog.Result.SUCCESS) {
                        onLoginSucceeded(activity, loginResult);
                    } else if (result == FaceCheckDialog.Result.REQUESCAMERAPERMISSION) {
                        requestCameraPermission(activity);
                    } else {
                        if (loginCallback != null) {
                            loginCallback.callback(-1, "LOGIN_FAIL", null);
                        } else {
                            Logger2.log("logincallback is null");
                        }
                        Logger2.log("notifyLoginQuit LoginActivity Finished");
                        if (activity instanceof LoginActivity) {
                            activity.finish();
                        }
                    }
                }
            });
            faceCheckDialog.show();
        } else if (RealNameSwitch.FaceCheckType.Tencent == faceCheckType) {
            onLoginSucceeded(activity, loginResult);
        }else {
            onLoginSucceeded(activity, loginResult);
        }
    }

    /**
     * Blank or null messages and a null activity are ignored; the toast is posted to the UI thread
     * so background callbacks can call this.
     */
    @SuppressLint("NewApi")
    public static void showToast(final Activity activity, final String message) {
        if (null != activity && null != message && !message.trim().isEmpty()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shows AutoLoginView in a dialog over the caller instead of launching this activity; type 1
     * means account and password, 11 means phone and code, and other types carry a third-party id
     * with an empty password.
     */
    private static void showAutoLoginDialog(Activity activity, int type, String userName, String pwd, boolean quickLoginEnable,
                                            ILoginCallback callback, boolean translucent, boolean fastPayMode) {
        View rootView = activity.getWindow().getDecorView();
        final Dialog dialog = new Dialog(activity, ResUtil.getStyleId(activity, "slyx_quick_login_dialog"));
        // Outside touches cannot dismiss the dialog, so it closes only through AutoLoginView's own
        // handling.
        dialog.setCanceledOnTouchOutside(false);
        AutoLoginView loginView = new AutoLoginView(activity, type, dialog, userName, pwd, quickLoginEnable, callback, translucent, fastPayMode);
        loginView.setFocusable(true);
        loginView.setFocusableInTouchMode(true);

        // The window is configured and shown only when the caller has a decor view; otherwise the
        // dialog is built but never shown.
        if (null != rootView) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(loginView);
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            window.setGravity(Gravity.TOP);
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Top-aligned and full width; height wraps in landscape and fills in portrait, where
            // any non-portrait orientation counts as landscape.
            if (isLandscape(activity)) {
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            }
            layoutParams.alpha = 0.7f;
            // layoutInDisplayCutoutMode exists only from API 28, so older devices skip it.
            if (Build.VERSION.SDK_INT >= 28) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            window.getDecorView().setSystemUiVisibility(0x00000500);
            window.setAttributes(layoutParams);
            dialog.show();
        }
    }

    /**
     * Mobile-mode entry: firstMode is false, the caller's quickLoginEnable becomes quickMode, and
     * auto-login follows the app setting.
     */
    public static synchronized void login(Activity activity, boolean quickLoginEnable, ILoginCallback callback, boolean translucent) {
        startLogin(activity, false, quickLoginEnable, callback, AppUtil.isAutoLoginEnabled(activity), translucent, true);
    }

    /**
     * Non-mobile entry: quickLoginEnable becomes firstMode and quickLoginMode becomes quickMode;
     * both entry points are synchronized on the class, like startLogin.
     */
    public static synchronized void loginWithOptions(Activity activity, boolean quickLoginEnable, boolean quickLoginMode, final ILoginCallback callback, boolean translucent) {
        startLogin(activity, quickLoginEnable, quickLoginMode, callback, AppUtil.isAutoLoginEnabled(activity), translucent, false);
    }

    /**
     * A null activity or callback returns silently with no static state changed. Otherwise the
     * flags are stored, and auto-login is tried only when quickMode is false, autoLogin is true
     * and the network is up. When no stored credentials pass validation, the full login activity
     * is launched.
     */
    public static synchronized void startLogin(Activity activity, boolean firstMode, boolean quickMode, ILoginCallback callback, boolean autoLogin, boolean translucent, boolean mobileMode) {
        if (activity == null || callback == null) {
            return;
        } else {
            currentActivity = activity;
            // extraFlag receives the number of stored accounts at the time login starts.
            SdkExtPrefs.extraFlag = AccountStore2.getInstance(activity).getAccounts().size();

            loginCallback = callback;
            quickLoginEnabled = firstMode;
            quickLoginMode = quickMode;
            mobileLoginMode = mobileMode;

            // Login state is reset to false before any UI appears, so it stays false if the user
            // quits.
            SdkExtPrefs.setLoginState(activity, false);

            if (!quickMode && autoLogin && NetworkUtil.isConnected(activity.getBaseContext())) {
                // The last login type chooses the stored credentials: 1 for account and password,
                // 11 for phone and code, anything else for a third-party id.
                int loginFlag = SdkExtPrefs.getLastLoginType(activity);

                if (1 == loginFlag) {
                    String userName = null;
                    String pwd = null;
                    Account account = AccountStore.getLastAccount(activity);
                    if (null != account) {
                        userName = account.username;
                        pwd = account.password;
                    }

                    // Both checks must return successResult; if either fails, control falls
                    // through to the full login screen.
                    if (InputValidator.successResult == InputValidator.checkUsername(userName, activity)
                            && InputValidator.successResult == InputValidator.checkPassword(pwd, activity)) {
                        showAutoLoginDialog(activity, 1, userName, pwd, firstMode, callback, translucent, mobileMode);
                        return;
                    }
                } else if(11 == loginFlag) {
                    String userName = null;
                    String pwd = null;
                    pwd = SdkExtPrefs.getPhoneVercode(activity);
                    userName = SdkExtPrefs.getLoginPhone(activity);

                    if (InputValidator.successResult == InputValidator.checkPhone(userName, activity)
                            && InputValidator.successResult == InputValidator.checkVerifyCode(pwd, activity)) {
                        showAutoLoginDialog(activity, 11, userName, pwd, firstMode, callback, translucent, mobileMode);
                        return;
                    }
                } else {
                    // Every other type, including 0, is treated as third-party; an empty stored id
                    // falls through to the full login screen.
                    String user = SdkExtPrefs.getLastLoginForThirdId(activity);
                    if (!TextUtils.isEmpty(user)) {
                        showAutoLoginDialog(activity, loginFlag, user, "", firstMode, callback, translucent, mobileMode);
                        return;
                    }
                }
            }

            Intent intent = new Intent(activity, LoginActivity.class);
            // The translucent flag travels in the intent because the new instance reads it back in
            // initLogin.
            intent.putExtra(THEME_KEY, translucent);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * With no live LoginActivity, the request goes through PermissionHelpActivity and a static
     * callback that resumes face auth on grant. Otherwise topActivity asks directly: if the camera
     * is already granted nothing happens, a rationale case asks again, a first denial-free case
     * asks and remembers it, and later cases show a dialog leading to system settings.
     */
    public static void requestCameraPermission(Activity activity) {
        if (null == topActivity) {
            Intent tempIntent = new Intent();
            tempIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            tempIntent.setClass(activity, PermissionHelpActivity.class);

            // The static callback is set before startActivity so it is already in place when the
            // helper receives the permission result.
            PermissionHelpActivity.callback = new PermissionHelpActivity.PermissionResultCallback() {
                @Override
                public void onResult(int requestCode, String[] permissions, int[] grantResults) {
                    switch (requestCode) {
                        case 0xCF7: {
                            // Only index 0 is checked because a single permission is requested
                            // under 0xCF7.
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                // 授权成功
                                faceCheckDialog.startFaceAuth();
                            }
                            break;
                        }

                        default: {
                            break;
                        }
                    }
                }
            };
            activity.startActivity(tempIntent);

        } else {
            if (ContextCompat.checkSelfPermission(topActivity,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(topActivity,Manifest.permission.CAMERA)) {
                    requestPermission(Manifest.permission.CAMERA);
                } else {
                    // shouldShowRequestPermissionRationale is false both before the first request
                    // and after a permanent denial; the stored flag separates these, so only the
                    // first time asks and later times show the settings dialog.
                    if (!PreferenceHelper.getBoolean(topActivity, "cmge_sdk_local_config", "faceCheck_requestCameraPermission")) {

                        requestPermission(Manifest.permission.CAMERA);
                        PreferenceHelper.putBoolean(topActivity, "cmge_sdk_local_config", "faceCheck_requestCameraPermission", true);
                    } else {

                        FacePermissionsDialog dialog = new FacePermissionsDialog(topActivity, new FacePermissionsDialog.ResultListener() {
                            @Override
                            public void onResult(FacePermissionsDialog.Result result, String errorMessage) {
                                // Any dialog result opens the general system settings screen in a
                                // new task.
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(android.provider.Settings.ACTION_SETTINGS);
                                topActivity.startActivity(intent);
                            }
                        });
                        dialog.show();
                    }
                }
            }
        }
    }

    /**
     * Always requests against topActivity with code 0xCF7, so the answer arrives in
     * onRequestPermissionsResult below; it is only called from the branch where topActivity is
     * non-null.
     */
    private static void requestPermission(String permission) {
        List<String> permissionList = new ArrayList<>();
        permissionList.add(permission);
        ActivityCompat.requestPermissions(topActivity, permissionList.toArray(new String[permissionList.size()]), 0xCF7);
    }

    /**
     * Installed by onLoginSucceeded on the addiction tracker; all three handlers use
     * currentActivity as their context.
     */
    public static AddictionCallBackInterface addictionCallback = new AddictionCallBackInterface() {

        @Override
        public void exit(final int tag) {
            // The kick request runs on a background thread and code -3 is reported immediately,
            // without waiting for that request.
            new Thread() {
                public void run() {
                    KickAddictionUserEntity entity = new KickAddictionUserEntity(tag);
                    LoginApiClient.getInstance(currentActivity).kickAddictionUser(entity);
                }
            }.start();
            if (loginCallback != null) {
                loginCallback.callback(-3, "LOGIN_LOGOUT", null);
                Logger2.log("logincallback is USER_LOGOUT");
            } else {
                Logger2.log("logincallback is null");
            }
        }

        @Override
        public void continuegame() {
            // Continuing the game only records a click point with the session field.
            Point.doCLICK(currentActivity,new ClickData("EV-ClickRNTP03",""+SessionPrefs.getSessionFieldH(currentActivity)));
        }

        // Queries real-name status when a bind URL exists and the type is not NOT_NEED; on success
        // the SDK manager's user listener and the addiction tracker receive the returned age with
        // named set to true.
        @Override
        public void toreal() {

            RealNameSwitch realNameSwitch = new RealNameSwitch();
            realNameSwitch.loadFromPrefs(currentActivity);

            final String bindUrl = SdkExtPrefs.getRealnameUrl(currentActivity);

            if (null != bindUrl && !bindUrl.trim().equals("") && RealNameSwitch.RealNameType.NOT_NEED != realNameSwitch.getRealNameType2()) {
                CallbackHolder.getInstance().queryRealName(currentActivity, bindUrl, new CallbackHolder.BindResultCallback() {
                    @Override
                    public void onResult(boolean bindResult, RealNameInfo info) {
                        if (bindResult && CmgeSdkManager.getInstance().userListener != null) {
                            CmgeSdkManager.getInstance().userListener.updateReal(info);
                            AddictionUtil.getInstatnce().updateRealNameInfo(new AddictionRealNameInfo(true, info.age));
                        }
                    }
                });
            }

        }

    };

    /**
     * Runs the bind flow when a bind URL exists and the type is not NOT_NEED, otherwise completes
     * login at once. After bind, success or a NOT_MUST type continues to either face check or
     * success depending on VERIFYFACE_AFTERREALNAME. A failed bind under any other type reports -2
     * USER_QUIT and finishes a LoginActivity.
     */
    private static void verifyRealName(final Activity act, final LoginResult loginResult) {
        final RealNameSwitch realSwitch = new RealNameSwitch();
        realSwitch.loadFromPrefs(act);
        final String bindUrl = SdkExtPrefs.getRealnameUrl(act);
        if (null != bindUrl && !bindUrl.trim().equals("") && RealNameSwitch.RealNameType.NOT_NEED != realSwitch.getRealNameType2()) {
            CallbackHolder.getInstance().bindRealName(act, bindUrl, new CallbackHolder.BindResultCallback() {
                @Override
                public void onResult(boolean res, RealNameInfo info) {
                    // For example, a failed bind with MUST quits, while a failed bind with
                    // NOT_MUST still continues, just without real-name data.
                    if (res || RealNameSwitch.RealNameType.NOT_MUST == realSwitch.getRealNameType2()) {

                        if (res) {
                            // Info and phone are attached before face check so onLoginSucceeded
                            // sees the bound age.
                            loginResult.realNameInfo = info;
                            loginResult.phoneNumber = SessionPrefs.getSessionFieldD(act);
                        }

                        Logger2.log("Global.VERIFYFACE_AFTERREALNAME" + SdkConfig.VERIFYFACE_AFTERREALNAME);
                        Logger2.log("realSwitch.getFaceCheckType2() " + realSwitch.getFaceCheckType2());
                        // A value of 0 sends the user through face check after real-name binding;
                        // any other value completes the login directly.
                        if (SdkConfig.VERIFYFACE_AFTERREALNAME == 0) {
                            showFaceCheckDialog(act, loginResult, realSwitch.getFaceCheckType2());
                        } else {
                            onLoginSucceeded(act, loginResult);
                        }
                    } else {
                        if (null != loginCallback) {
                            loginCallback.callback(-2, "USER_QUIT", null);
                        } else {
                            Logger2.log("logincallback is null");
                        }
                        Logger2.log("notifyLoginQuit LoginActivity Finished");
                        if (act instanceof LoginActivity) {
                            act.finish();
                        }
                    }
                }
            });
        } else {
            onLoginSucceeded(act, loginResult);
        }
    }

    /**
     * Mandatory real-name path: confirming starts verifyRealName; any other result reports -2
     * USER_QUIT and finishes a LoginActivity.
     */
    public static void showRealNameDialog(final Activity activity, final LoginResult loginResult) {
        RealnameWarnDialog realnameWarnDialog = new RealnameWarnDialog(activity, new RealnameWarnDialog.ResultListener() {
            @Override
            public void onResult(RealnameWarnDialog.Result result, String msg) {
                if (RealnameWarnDialog.Result.SUCCESS == result) {
                    verifyRealName(activity, loginResult);
                } else {
                    loginCallback.callback(-2, "USER_QUIT", null);
                    if (activity instanceof LoginActivity) {
                        activity.finish();
                    }
                }
            }
        });

        realnameWarnDialog.show();
    }

    /**
     * Any result of the failure dialog reports -1 LOGIN_FAIL; the activity is not finished here.
     */
    private static void showLoginFailDialog(Activity activity) {
        FaceCheckFailDialog faceCheckFailDialog = new FaceCheckFailDialog(activity, new FaceCheckFailDialog.ResultListener() {
            @Override
            public void onResult(FaceCheckFailDialog.Result result, String msg) {
                loginCallback.callback(-1, "LOGIN_FAIL", null);
            }
        });
        faceCheckFailDialog.show();
    }

    private static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Re-queries real-name data only when a session URL exists, the tracker has real-name info,
     * and its age is negative (unknown); e.g. age -1 triggers a query while age 0 does not. Prefs
     * and the query use currentActivity rather than the activity argument.
     */
    public static void checkRealName(final Activity activity) {
        String url = SessionPrefs.getSessionUrl(activity);
        if (null == url || "".equals(url)) {
            return;
        } else {
            if (null == AddictionUtil.getInstatnce().addictionRealNameInfo || AddictionUtil.getInstatnce().addictionRealNameInfo.getAge() >= 0) {
                return;
            } else {
                RealNameSwitch realNameSwitch = new RealNameSwitch();
                realNameSwitch.loadFromPrefs(currentActivity);

                final String bindUrl = SdkExtPrefs.getRealnameUrl(currentActivity);

                if (null != bindUrl && !bindUrl.trim().equals("")) {
                    CallbackHolder.getInstance().queryRealName(currentActivity, bindUrl, new CallbackHolder.BindResultCallback() {
                        @Override
                        public void onResult(boolean bindResult, RealNameInfo info) {
                            if (bindResult && CmgeSdkManager.getInstance().userListener != null) {
                                CmgeSdkManager.getInstance().userListener.updateReal(info);
                                AddictionUtil.getInstatnce().updateRealNameInfo(new AddictionRealNameInfo(true, info.age));
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * On API 28 and above, lets the content draw into the display cutout; older versions keep the
     * default window.
     */
    private void setFullScreenCutout() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            //设置绘制区域为凹口区
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(0x00000500);
        }
    }

    /**
     * Reads the theme flag first because later views depend on it; on M and above it consults
     * isPermissionGranted, which returns true, so showLoginPage runs on every version.
     */
    private void initLogin() {

        themeTranslucent = getIntent().getBooleanExtra(THEME_KEY, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isPermissionGranted()) {
                showLoginPage();
            }
        } else {
            showLoginPage();
        }
    }

    /**
     * Quick mode goes straight to the page stack; otherwise the session is cleared, the start
     * screen shown and SDK init started.
     */
    private void showLoginPage() {

        if (quickLoginMode) {
            showLoginView();
        } else {
            SessionPrefs.clearSession(appContext);
            initStartView();
            checkNetworkAndInit();
        }
    }

    /**
     * Binds the start screen. The hotline comes from the contact info phone or, failing that, the
     * SERVICES_PHONE meta-data. The service URL comes from the contact info or a string resource
     * with an orientation suffix, and the result is saved to preferences.
     */
    private void initStartView() {
        setContentView(ResUtil.getLayoutId(appContext, "slyx_start_view"));
        startDisplayText = (TextView) findViewById(ResUtil.getId(appContext, "slyx_start_display_tv"));
        hotlineText = (TextView) findViewById(ResUtil.getId(appContext, "slyx_start_hotline_tv"));

        qqText = (TextView) findViewById(ResUtil.getId(appContext, "slyx_start_qq_tv"));
        qqText.setOnClickListener(this);

        confirmButton = (Button) findViewById(ResUtil.getId(appContext, "slyx_start_confirm_btn"));
        confirmButton.setOnClickListener(this);
        rotateImage = (ImageView) findViewById(ResUtil.getId(appContext, "slyx_start_img_rotate"));
        packageManager = this.getPackageManager();
        ContactInfo contact = AppUtil.getContactInfo(getBaseContext());
        if (null == contact || null == contact.phone || "".equals(contact.phone)) {
            try {
                ApplicationInfo ai = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                String phoneNumber = "";
                // Any exception while reading the meta-data is logged and leaves hotlineNumber
                // empty.
                if (null != bundle.get("SERVICES_PHONE")) {
                    phoneNumber = bundle.get("SERVICES_PHONE").toString();
                }

                if (null != phoneNumber && !"".equals(phoneNumber)) {
                    hotlineNumber = StringResUtil.getString(getBaseContext(), ResUtil.getStringId(appContext, "cmge_hotline"));
                    // String.replace swaps every lowercase "x" in the template, so a template
                    // "Tel: x" with phone 12345 becomes "Tel: 12345".
                    hotlineNumber = hotlineNumber.replace("x", phoneNumber);
                }
            } catch (Exception e) {
                Logger2.log(e.getMessage());
            }
        } else {
            hotlineNumber = StringResUtil.getString(getBaseContext(), ResUtil.getStringId(appContext, "cmge_hotline"));
            hotlineNumber = hotlineNumber.replace("x", contact.phone);
        }

        if (null == contact || null == contact.wxQRcodeUrl || "".equals(contact.wxQRcodeUrl)) {
            try {
                String weixinTempUrl = StringResUtil.getString(getBaseContext(), ResUtil.getStringId(appContext, "slyx_weixin_kefu_url")).trim();
                if (null != weixinTempUrl && !"".equals(weixinTempUrl)) {
                    weixinUrl = weixinTempUrl;
                    //屏幕横向
                    if (Configuration.ORIENTATION_LANDSCAPE == this.getResources().getConfiguration().orientation) {
                        weixinUrl += ("0");
                    } else if (Configuration.ORIENTATION_PORTRAIT == this.getResources().getConfiguration().orientation) {
                        weixinUrl += ("1");
                    }
                }
            } catch (Exception e) {
                Logger2.log(e.getMessage());
            }
        } else {
            weixinUrl = contact.wxQRcodeUrl;
        }

        // The link text is underlined only when some service URL was found.
        if (null != weixinUrl && !"".equals(weixinUrl)) {
            qqText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }

        // commit writes synchronously; an empty string is stored when no URL was found.
        SharedPreferences sharedPreferences = getSharedPreferences("csdkbaseinfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("wxQRcodeUrl", weixinUrl);
        editor.commit();

        hotlineText.setText(hotlineNumber);

    }

    /**
     * One full turn about the view's center every 1500 ms, repeating forever at constant speed.
     */
    private RotateAnimation getRotateAnimation() {
        if (null == rotateAnimation) {
            rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(1500);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }

        return rotateAnimation;
    }

    /**
     * Shows the spinner and hides the retry UI. Without a network it restores the retry button
     * with an error text; pressing it calls this method again. With a network it runs
     * SdkInitializer, and on success opens the login pages; on failure it shows the error and
     * keeps the retry button.
     */
    private void checkNetworkAndInit() {

        confirmButton.setVisibility(View.GONE);
        startDisplayText.setVisibility(View.GONE);
        rotateImage.setVisibility(View.VISIBLE);

        rotateImage.startAnimation(getRotateAnimation());
        if (!NetworkUtil.isConnected(getBaseContext())) {
            showToastMsg(StringResUtil.getString(getBaseContext(), ResUtil.getStringId(appContext, "slyx_no_netwrok_connected")));
            rotateImage.clearAnimation();
            rotateImage.setVisibility(View.GONE);
            startDisplayText.setText(StringResUtil.getString(getBaseContext(),
                    ResUtil.getStringId(appContext, "cmge_sdk_init_local_network_error")));
            startDisplayText.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        } else {
            SdkInitializer.getInstance().init(this, false, quickLoginEnabled, new SdkInitializer.InitCallback() {
                @Override
                public void onResult(boolean success, String errorMessage, String protTitle, String protMsg) {
                    rotateImage.clearAnimation();
                    rotateImage.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.VISIBLE);
                    startDisplayText.setVisibility(View.VISIBLE);
                    // onDestroy calls cancelInit, so a result arriving after the activity is gone
                    // does not build login views.
                    if (success && !SdkInitializer.getInstance().isInitCanceled()) {
                        showLoginView();
                        if (!StringUtil.isBlank(protTitle) && !StringUtil.isBlank(protMsg)) {
                            // The digest is saved before the dialog shows, so a given protocol
                            // text appears once unless the always-shown flag is set; a changed
                            // text gives a new digest and shows again.
                            String msgDigest = AppUtil.digest(protMsg);
                            if (!msgDigest.equals(SdkExtPrefs.getProtocolDigest(LoginActivity.this)) || SdkExtPrefs.isProtocolAlwaysShown(LoginActivity.this)) {
                                SdkExtPrefs.setProtocolDigest(LoginActivity.this, msgDigest);
                                protectDialog = new PaySuccessDialog(LoginActivity.this, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        protectDialog.cancel();
                                        protectDialog = null;
                                    }

                                }, protTitle, StringUtil.toHalfWidth(protMsg));
                                protectDialog.show();
                            }
                        }
                        Point.doPoint(LoginActivity.this, new ActionData("EV-Activation", 100));
                    } else {
                        // An empty error message keeps the network-error or previous text on
                        // screen.
                        if (null != errorMessage && !"".equals(errorMessage)) {
                            startDisplayText.setText(errorMessage);
                        }
                    }
                }
            });
        }
    }

    private boolean checkPermission(List<String> permissionList, String permission) {
        int checkPermission = ContextCompat.checkSelfPermission(this, permission);
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);
            boolean showRequested = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            return showRequested;
        } else {
            return true;
        }
    }

    /**
     * Installs the inflated root layout and binds the title widgets; it must run before any page
     * is pushed because updateContent adds pages into contentScrollView. The title bar and close
     * button start hidden until a page asks for them.
     */
    private void initLoginLayout() {

        setContentView(rootView);

        titleBar = (LinearLayout) findViewById(ResUtil.getId(appContext, "slyx_title_bar"));
        loginRootView = (LinearLayout) findViewById(ResUtil.getId(appContext, "slyx_login_root_view"));

        titleBar.setVisibility(View.GONE);

        backButton = (ImageView) findViewById(ResUtil.getId(appContext, "slyx_back"));
        backButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(ResUtil.getId(getBaseContext(), "slyx_title_close"));
        closeButton.setVisibility(View.GONE);
        closeButton.setOnClickListener(this);
        titleDescView = (TextView) findViewById(ResUtil.getId(appContext, "slyx_title_desc"));

        titleStepsLayout = (LinearLayout) findViewById(ResUtil.getId(appContext, "slyx_title_steps"));
        step1Button = (Button) findViewById(ResUtil.getId(appContext, "slyx_step1"));
        step1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step buttons act on whatever page is on top: back or forward steps for password
                // recovery, step one or two for registration, nothing for other pages.
                if (viewStack.peek() instanceof FindPasswordView) {
                    ((FindPasswordView) viewStack.peek()).showPreviousStep();

                } else if (viewStack.peek() instanceof RegisterView) {
                    ((RegisterView) viewStack.peek()).showStepOne();
                }
            }
        });
        step2Button = (Button) findViewById(ResUtil.getId(appContext, "slyx_step2"));
        step2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewStack.peek() instanceof FindPasswordView) {
                    ((FindPasswordView) viewStack.peek()).showNextStep();

                } else if (viewStack.peek() instanceof RegisterView) {
                    ((RegisterView) viewStack.peek()).showStepTwo();
                }
            }
        });

        contentScrollView = (ScrollView) findViewById(ResUtil.getId(appContext, "slyx_login_content"));

    }

    /**
     * In mobile mode, with register switch "1" and last type 11 the safe page opens, with switch
     * "1" or last type 1 otherwise the common page opens, and with neither the safe page opens;
     * non-mobile mode always opens LoginView.
     */
    private void showLoginView() {
        initLoginLayout();
        if (mobileLoginMode) {
            String reg = SdkExtPrefs.getRegisterSwitch(this);
            int type = SdkExtPrefs.getLastLoginType(this);
            if (reg.equals("1") || 1 == type) {
                if (11 == type) {
                    safeLoginView = new MLoginSafeView(this);
                    pushViewToStack(safeLoginView);
                } else {
                    commonLoginView = new MLoginCommonView(this);
                    pushViewToStack(commonLoginView);
                }
            } else {
                safeLoginView = new MLoginSafeView(this);
                pushViewToStack(safeLoginView);
            }
        } else {
            loginView = new LoginView(this, themeTranslucent);
            pushViewToStack(loginView);
        }
    }

    private boolean isPermissionGranted() {
        return true;
    }

    /**
     * Reports -2 USER_QUIT and finishes; debugEnabled is cleared only outside quick mode.
     */
    public void onLoginQuit() {
        if (!quickLoginMode) {
            SdkConfig.debugEnabled = false;
        }
        if (loginCallback != null) {
            loginCallback.callback(-2, "USER_QUIT", null);
        } else {
            Logger2.log("logincallback is null");
        }
        Logger2.log("notifyLoginQuit LoginActivity Finished");
        this.finish();
    }

    public void refresh(boolean refreshFlag) {
    }

    /**
     * Refreshes stored accounts only when the LoginView is the page currently on top.
     */
    public void refreshLoginView() {
        synchronized (this) {
            if (viewStack.size() > 0 && viewStack.peek() instanceof LoginView && null != loginView) {
                loginView.refreshAccount();
            }
        }
    }

    /**
     * Does nothing when no service URL is stored; otherwise opens the management center on the
     * service page in a new task.
     */
    public void openWeixinService(Activity activity) {

        String url = SdkExtPrefs.getWxQrCodeUrl(this);
        if (null == url || url.trim().equals("")) {
            return;
        }

        Intent intent = new Intent(activity, ManagementCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("mc_view_id", LoginViewId.WEIXIN_KEIFU_VIEW_ID.getValue());
        activity.startActivity(intent);

    }

    @Override
    public void cancelWaitingDialog() {
        // The field is cleared even when the dialog was already hidden, so the next
        // showWaitingDialog starts fresh.
        if (null != waitingDialog && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        waitingDialog = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results for request code 11101 are forwarded to the QQ login sub-view of LoginView when
        // it exists.
        if (requestCode == 11101) {
            if (loginView != null && loginView.qqLoginView != null) {
                loginView.qqLoginView.activityResult(requestCode, resultCode, intent);
            }
        }

    }

    /**
     * Back is ignored while the activation dialog shows or the top page blocks it. Otherwise the
     * top page is popped, so for a stack of LoginView under RegisterView one back shows LoginView
     * and a second back empties the stack and quits with -2. On the start screen the stack is
     * already empty, so back quits.
     */
    @Override
    public void onBackPressed() {

        synchronized (this) {
            if ((null == activateDialog || !activateDialog.isShowing()) && (viewStack.size() <= 0 || !viewStack.peek().isBackBlocked())) {
                popViewFromStack();
                if (viewStack.size() > 0) {
                    updateContent(viewStack.peek());
                } else {
                    if (rotateImage != null) {
                        rotateImage.clearAnimation();
                    }
                    this.onLoginQuit();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Back and close both hide the keyboard first, then share the back-press logic; the
        // confirm button retries init and the service text opens the service page.
        if (v.getId() == ResUtil.getId(appContext, "slyx_back") || v.getId() == ResUtil.getId(appContext, "slyx_title_close")) {
            InputMethodManager methodManager = (InputMethodManager) v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (methodManager.isActive()) {
                methodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            onBackPressed();
        } else if (v.getId() == ResUtil.getId(appContext, "slyx_start_confirm_btn")) {
            checkNetworkAndInit();

        } else if (v.getId() == ResUtil.getId(appContext, "slyx_start_qq_tv")) {
            openWeixinService(this);
        }
    }

    /**
     * topActivity is set first so permission requests target this instance; requestWindowFeature
     * must come before any setContentView, and appContext must be set before the layout lookup
     * that uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topActivity = LoginActivity.this;
        Logger2.log("oncreate() callled");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setFullScreenCutout();
        layoutInflater = LayoutInflater.from(getBaseContext());
        appContext = getBaseContext();
        rootView = layoutInflater.inflate(ResUtil.getLayoutId(appContext, "slyx_login_activity"), null);
        viewStack.clear();
        AppUtil.prepare(this);
        initLogin();
    }

    /**
     * Cancelling init stops the pending callback from touching views, and clearing topActivity
     * routes later camera requests through PermissionHelpActivity.
     */
    @Override
    public void onDestroy() {
        Logger2.log("LoginActivity == onDestroy");
        SdkInitializer.getInstance().cancelInit();
        topActivity = null;
        super.onDestroy();
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 0xCF7: {
                // faceCheckDialog is checked for null because a grant may arrive when no face
                // check was created.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && faceCheckDialog != null) {
                    // 授权成功
                    faceCheckDialog.startFaceAuth();
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Removes the top page without changing the screen; callers such as onBackPressed show the new
     * top themselves. An empty stack is a no-op.
     */
    @Override
    public void popViewFromStack() {
        if (viewStack.size() > 0) {
            View removeView = viewStack.pop();
        }
    }

    /**
     * Delegates to onBackPressed, so the same blocking rules apply and popping the last page quits
     * the login.
     */
    @Override
    public void popViewFromStackWithUpdatedContent() {
        onBackPressed();
    }

    @Override
    public void pushViewToStack(BaseView cv) {
        // Push comes before display so that peek() already returns the new page when updateContent
        // runs.
        viewStack.push(cv);
        updateContent(cv);
    }

    @Override
    public void setTitleDesc(int visibility, String contentString) {
        // Visibility is always applied, while a null text keeps the previous description.
        titleDescView.setVisibility(visibility);
        if (null != contentString) {
            titleDescView.setText(contentString);
        }
    }

    @Override
    public void setTitleStep1Content(String contentString) {
        step1Button.setText(contentString);
    }

    @Override
    public void setTitleStep2Content(String contentString) {
        step2Button.setText(contentString);
    }

    @Override
    public void showBottomBar(boolean visibility) {
    }

    @Override
    public void showLogoBar(int visibility) {
    }

    @Override
    public void showMenuDeal(int vilibility, int payconfirmFlag) {
    }

    @Override
    public void showMenuItems(int vilibility, int visibleItem) {
    }

    @Override
    public void showTitileCloseButton(boolean visible) {
        // The close and back icons are mutually exclusive: showing one hides the other.
        if (true == visible) {
            closeButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        } else {
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void showTitleBar(boolean visible) {
        // Showing the bar pads the root view with the safe insets; hiding it resets the padding to
        // zero.
        if (visible) {
            if (null != titleBar) {
                titleBar.setVisibility(View.VISIBLE);
            }
            if (null != appContext && null != loginRootView) {
                InputValidator.applySafeInsets(this, loginRootView);
            }

        } else {
            if (null != titleBar) {
                titleBar.setVisibility(View.GONE);
            }
            if (null != loginRootView) {
                loginRootView.setPadding(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void showTitleSteps(int vilibility, int visibleStep) {
        titleStepsLayout.setVisibility(vilibility);
        // Only steps 1 and 2 change the selection; any other value leaves both buttons as they
        // were.
        if (visibleStep == 1) {
            step1Button.setSelected(true);
            step2Button.setSelected(false);
        } else if (visibleStep == 2) {
            step1Button.setSelected(false);
            step2Button.setSelected(true);
        }

    }

    @Override
    public void showToastMsg(final String msg) {
        // Posted to the UI thread so pages can call it from background work.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Replaces any earlier waiting dialog. Back can cancel it but outside touches cannot;
     * cancelling toasts a message and calls onShown(true) on the top page when one exists.
     */
    @Override
    public void showWaitingDialog() {
        cancelWaitingDialog();
        View contentView = layoutInflater.inflate(ResUtil.getLayoutId(appContext, "slyx_waiting_dialog"), null);
        LinearLayout entitiView = (LinearLayout) contentView.findViewById(ResUtil.getId(appContext, "slyx_waiting_dialog_layout"));
        ImageView waitingAnimation = (ImageView) contentView.findViewById(ResUtil.getId(appContext, "slyx_waiting_img"));
        Animation animation = AnimationUtils.loadAnimation(LoginActivity.this, ResUtil.getAnimId(appContext, "slyx_waiting_anim"));
        waitingAnimation.startAnimation(animation);
        waitingDialog = new Dialog(this, ResUtil.getStyleId(appContext, "slyx_waiting_dialog"));
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setContentView(entitiView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        waitingDialog.setCancelable(true);
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (viewStack.size() > 0) {
                    showToastMsg(StringResUtil
                            .getString(getBaseContext(), ResUtil.getStringId(appContext, "slyx_operate_cancelled")));
                    viewStack.peek().onShown(true);
                }
            }
        });
        waitingDialog.show();
    }

    public void updateContent(View cv) {
        // The scroll view holds exactly one page: old content is removed before the new page is
        // added.
        contentScrollView.setVisibility(View.VISIBLE);
        contentScrollView.removeAllViews();

        // The default background is set first and is replaced only for LoginView with the
        // translucent theme.
        rootView.setBackgroundColor(StringResUtil.getColor(appContext, ResUtil.getColorId(appContext,
                "slyx_color_bacgrount")));
        if (cv instanceof LoginView && themeTranslucent) {
            rootView.setBackgroundColor(StringResUtil.getColor(appContext, ResUtil.getColorId(appContext,
                    "slyx_background_translant_color")));
        }
        contentScrollView.addView(cv, contentLayoutParams);

    }

}
