/*
 * Singleton entry point that the game calls for SDK features: protocol consent, login and account
 * switching, payment, role reporting, customer service, the floating dragon control, QR code
 * login, pay care and live streaming. Most methods check or forward their arguments and hand off
 * to an Activity or manager class, so the only state held here is the lazily created instance and
 * the userListener field. setUserListener must come before openPrivacyDailog, which does nothing
 * while the listener is null. onResume, onPause, onStop and onDestroy mirror the game's main
 * Activity lifecycle, and onGameQuit, reached from finish and onDestroy, clears session and login
 * state.
 */
package com.peldevik.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.peldevik.google.zxing.activity.CaptureActivity;
import com.peldevik.google.zxing.camera.CmgeCameraConfigurationManager;
import com.peldevik.sdk.analytics.StatisticsManager;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.RealNameSwitch;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.AppUtil;
import com.peldevik.sdk.common.util.IdentifierCache;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.NetworkUtil;
import com.peldevik.sdk.common.util.PointReporter;
import com.peldevik.sdk.dialog.ProtocolActivator;
import com.peldevik.sdk.dialog.ProtocolDialogHelper;
import com.peldevik.sdk.dialog.ProtocolPrefs;
import com.peldevik.sdk.live.ILiveStateCallBack;
import com.peldevik.sdk.live.LiveShowActivity;
import com.peldevik.sdk.live.LiveWebManager;
import com.peldevik.sdk.live.entity.CpLiveData;
import com.peldevik.sdk.login.DragonControllerView;
import com.peldevik.sdk.login.LoginActivity;
import com.peldevik.sdk.login.ManagementCenterActivity;
import com.peldevik.sdk.login.ServerCenterActivity;
import com.peldevik.sdk.login.helper.CmgeLoginManager;
import com.peldevik.sdk.login.thirdparty.TapTapLoginView;
import com.peldevik.sdk.login.views.LoginViewId;
import com.peldevik.sdk.login.views.QrCodeLoginDialog;
import com.peldevik.sdk.pay.CmgePayListener;
import com.peldevik.sdk.pay.PayActivity;
import com.peldevik.sdk.paycare.PayCareActivity;
import com.tormerel.jtlyanalytics.addiction.AddictionUtil;
import com.tormerel.jtlyanalytics.utils.AssetsUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class CmgeSdkManager {

    /**
     * Event name strings, each starting with EV-; nothing in this class reads them, so they exist
     * for callers to pass where an event type is wanted.
     */
    public static final String ROLE_ENTER_GAME = "EV-RoleLogin";//角色进入
    public static final String ROLE_EXIT_GAME = "EV-RoleLogout";//角色退出游戏
    public static final String ROLE_CREATE = "EV-CreateRole";//创建角色
    public static final String ROLE_LEVEL_UP = "EV-RoleLevelUp";//角色升级
    public static final String ROLE_SELECT_SERVER = "EV-SelectServer";//选择服务器
    public static final String ROLE_ENTER_COPY = "EV-EnterInstance";//角色进入副本
    public static final String ROLE_EXIT_COPY = "EV-QuitInstance";//角色退出副本
    public static final String ROLE_VIP_LEVELUP = "EV-VipLevelUp";//VIP等级提升
    public static final String ROLE_START_GUIDE = "EV-StartGuide";//开始新手引导
    public static final String PASS_KEY_GAMECARD = "EV-onPassKeyGameCard";//游戏卡
    public static final String TYPE_ACTIVATION = "EV-Activation";//激活
    public static final String ROLE_FINISH_GUIDE = "EV-FinishGuide";//完成新手引导
    public static final String ROLE_FINISH_LAUNCH = "EV-FinishLaunch";//完成启动
    public static final String TYPE_GAME_DELIVERY= "EV-Delivery"; // 游戏发货

    /**
     * Null until setUserListener runs; the consent flow in openPrivacyDailog reports its outcome
     * only through this listener.
     */
    public IUserCallback userListener = null;
    /**
     * Created on first use inside the synchronized getInstance and kept for the life of the
     * process.
     */
    private static CmgeSdkManager instance = null;

    /**
     * Shows the same consent dialog (mode 0) but only toasts the choice; unlike openPrivacyDailog
     * it stores no consent flags and calls no listener.
     */
    public void openPrivacyDailogOnly(Activity activity) {
        ProtocolDialogHelper.showDialog(activity, 0, new ProtocolDialogHelper.DialogCallback() {
            @Override
            public void onResult(boolean isOk) {
                if (isOk) {
                    Toast.makeText(activity, "点击了同意", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, "点击了拒绝", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 打开用户协议对话框
     *
     * @param activity
     */
    public void openPrivacyDailog(final Activity activity) {
        // The whole consent flow is skipped when no listener is set, so the game gets neither
        // agreeProtocol nor killApp in that case.
        if (userListener != null) {
            // Both stored flags must be true to take the fast path; a fresh install or a cleared
            // preference store falls through to the network check.
            final boolean isFirst = ProtocolPrefs.isFirstOpen(activity);
            boolean isAgreeProtocol = ProtocolPrefs.isProtocolStatus(activity);
            if (isFirst && isAgreeProtocol) {
                // 已经显示过,且用户同意协议
                userListener.agreeProtocol();
                // Buffered SDK events are flushed right after the game is told consent exists, on
                // this and every other agreement path.
                StatisticsManager.flushSdkEvents();
                // bindPhoneRequired is raised only on this already-agreed path, not on the paths
                // that record a new agreement.
                SdkConfig.bindPhoneRequired = true;

            } else {

                //判断网络
                if(NetworkUtil.isNetworkAvailable(activity)){
                    // The activator's answer chooses the branch: true means the dialog must be
                    // shown, false means agreement is recorded without showing anything.
                    ProtocolActivator.getInstance().activate(activity, new ProtocolActivator.ActivateCallback() {
                        @Override
                        public void onResult(boolean protocol) {
                            if (protocol) {

                                ProtocolDialogHelper.showDialog(activity, 0, new ProtocolDialogHelper.DialogCallback() {
                                    @Override
                                    public void onResult(boolean isOk) {
                                        if (isOk) {
                                            // Storing both flags makes the next call take the fast
                                            // path above instead of asking again.
                                            ProtocolPrefs.setFirstOpen(activity, true);
                                            ProtocolPrefs.setProtocolStatus(activity, true);
                                            // forceUpdateEnabled is set only when the user
                                            // actively accepts the dialog, not on the silent
                                            // agreement paths.
                                            SdkConfig.forceUpdateEnabled = true;
                                            userListener.agreeProtocol();
                                            StatisticsManager.flushSdkEvents();
                                        } else {
                                            // A refusal asks the game to shut down through
                                            // killApp; any exception from the game's handler is
                                            // swallowed, so the dialog callback itself never
                                            // throws.
                                            try{
                                                if (userListener != null) {
                                                    userListener.killApp();
                                                }
                                            }catch (Exception expr){
                                            }
                                        }
                                    }
                                });
                            } else {
                                // The activator said no dialog is needed, so agreement is stored
                                // and reported exactly as if the user had accepted.
                                ProtocolPrefs.setFirstOpen(activity, true);
                                ProtocolPrefs.setProtocolStatus(activity, true);

                                // 同意用户协议
                                userListener.agreeProtocol();
                                StatisticsManager.flushSdkEvents();
                            }
                        }
                    });
                }else{
                    // Offline case: consent is stored as given so the game can proceed without the
                    // dialog.
                    ProtocolPrefs.setFirstOpen(activity, true);
                    ProtocolPrefs.setProtocolStatus(activity, true);

                    // 同意用户协议
                    userListener.agreeProtocol();
                    StatisticsManager.flushSdkEvents();
                }

            }
        }
    }

    private CmgeSdkManager() {

    }

    /**
     * 获得实例
     *
     * @return
     */
    public static synchronized CmgeSdkManager getInstance() {
        // synchronized keeps two threads from each creating an instance on first use.
        if (instance == null) {
            instance = new CmgeSdkManager();
        }
        return instance;
    }

    /**
     * 设置用户回调
     *
     * @param listener
     */
    public void setUserListener(IUserCallback listener) {
        // Replaces any earlier listener; passing null disables the consent flow in
        // openPrivacyDailog.
        this.userListener = listener;
    }

    /**
     * 打开绑定手机界面
     *
     * @param activity 上下文
     * @param cback    用户回调
     */
    public void launchBindPhoneView(final Context activity, final IBindPhoneCallback cback) {
        // Logs the calling thread id before starting the bind phone screen, which helps tell UI
        // thread calls from background ones.
        Logger2.log("lauchBindPhoneView() called in thread [" + Thread.currentThread().getId() + "]");
        ManagementCenterActivity.startBindPhone(activity, cback);
    }

    /**
     * 打开用户管理中心
     *
     * @param context 上下文环境
     */
    public void openUserManagementCenter(final Context context) {
        Logger2.log("openUserManagementCenter() called in thread [" + Thread.currentThread().getId() + "]");
        ManagementCenterActivity.startAccountManagement(context);
    }

    /**
     * 登录login
     *
     * @param activity    activity
     * @param cback       用户回调
     * @param dialogTheme 登录窗口是否使用对话框主题
     */
    public void launchLoginActivity(Activity activity, ILoginCallback cback, boolean dialogTheme) {
        // A null activity or callback makes the call return silently with no login started.
        // Single-game mode is turned off before every login; the third argument, false here, is
        // true in switchLoginAccount.
        if (activity != null && cback != null) {
            RealNameSwitch.setSingleGame(activity, false);//关闭单机游戏模式
            LoginActivity.loginWithOptions(activity, false, false, cback ,dialogTheme);
        }
    }

    /**
     * 登录游戏
     *
     * @param activity    activity
     * @param fastPay     是否需要快捷充值
     * @param callback    用户回调
     * @param dialogTheme 登录窗口是否使用对话框主题
     */
    public void launchLoginActivity(Activity activity, boolean fastPay, ILoginCallback callback, boolean dialogTheme) {
        // Same as the overload above, except the caller's fastPay value is passed instead of a
        // fixed false.
        if (activity != null && callback != null) {
            RealNameSwitch.setSingleGame(activity, false);//关闭单机游戏模式
            LoginActivity.loginWithOptions(activity, fastPay, false, callback, dialogTheme);
        }
    }

    public void switchLoginAccount(Activity activity, ILoginCallback callback, boolean dialogTheme) {
        if (activity != null && callback != null) {
            // Any attached live web view is detached first (argument true), then login runs with
            // the third argument true to mark an account switch.
            LiveWebManager.getInstance().detachWebView(true);
            RealNameSwitch.setSingleGame(activity, false);//关闭单机游戏模式
            LoginActivity.loginWithOptions(activity, false, true, callback, dialogTheme);
        }
    }

    public void switchLoginAccount(Activity activity, boolean fastPay, ILoginCallback callback, boolean dialogTheme) {
        if (activity != null && callback != null) {
            // Same as the overload above, with the caller's fastPay value passed through.
            LiveWebManager.getInstance().detachWebView(true);
            RealNameSwitch.setSingleGame(activity, false);//关闭单机游戏模式
            LoginActivity.loginWithOptions(activity, fastPay, true, callback, dialogTheme);
        }
    }

    /**
     * 购买游戏点券
     *
     * @param context      上下文
     * @param serverId     游戏服务器id
     * @param server       游戏服务器名称
     * @param roleId       角色id
     * @param role         角色名称
     * @param money        支付金额
     * @param title        商品名称
     * @param callBackInfo 游戏回调信息
     * @param type         商品类型
     * @param rolePower    角色战力
     * @param gameOrderId  游戏订单号
     * @param amountType   商品购买支付类型
     * @param roleVip      玩家VIP等级
     * @param roleLevel    角色等级
     * @param listener     充值回调
     */
    public void pay(Context context, String serverId, String server,
                    String roleId, String role, int money, String title,
                    String callBackInfo, int type, int rolePower, String gameOrderId, String amountType, String roleVip, String roleLevel, final CmgePayListener listener) {
        // This overload has no props id or charge source, so it sends an empty propsId and a
        // chargeSource of 0 along with the role details.
        PayActivity.start(context, serverId, server, roleId, role, "", money, title, callBackInfo, type, 0, listener, rolePower, gameOrderId, amountType, roleVip, roleLevel);
    }

    /**
     * 购买游戏点券
     *
     * @param context      上下文
     * @param serverId     游戏服务器id
     * @param server       游戏服务器名称
     * @param roleId       角色id
     * @param role         角色名称
     * @param money        支付金额
     * @param title        商品名称
     * @param callBackInfo 游戏回调信息
     * @param type         商品类型
     * @param listener     充值回调
     */
    public void pay(Context context, final String serverId, final String server,
                    final String roleId, final String role, final int money,
                    String title, String callBackInfo, int type,
                    final CmgePayListener listener) {

        // Shortest overload: empty propsId, chargeSource 0, and none of the role power, order id
        // or VIP fields.
        PayActivity.start(context, serverId, server, roleId, role, "", money, title, callBackInfo, type, 0, listener);
    }

    /**
     * 购买游戏点券
     *
     * @param context      上下文
     * @param serverId     游戏服务器id
     * @param server       游戏服务器名称
     * @param roleId       角色id
     * @param role         角色名称
     * @param propsId      商品id
     * @param money        支付金额
     * @param title        商品名称
     * @param callBackInfo 游戏回调信息
     * @param type         商品类型
     * @param chargeSource 充值渠道
     * @param listener     充值回调
     */
    public void pay(Context context, final String serverId, final String server,
                    final String roleId, final String role, final String propsId, final int money,
                    String title, String callBackInfo, int type, int chargeSource,
                    final CmgePayListener listener) {

        // Passes the caller's propsId and chargeSource but none of the extended role and order
        // fields.
        PayActivity.start(context, serverId, server, roleId, role, propsId, money, title, callBackInfo, type, chargeSource, listener);
    }

    /**
     * 购买游戏点券
     *
     * @param context      上下文
     * @param serverId     游戏服务器id
     * @param server       游戏服务器名称
     * @param roleId       角色id
     * @param role         角色名称
     * @param propsId      商品id
     * @param money        支付金额
     * @param title        商品名称
     * @param callBackInfo 游戏回调信息
     * @param type         商品类型
     * @param chargeSource 充值渠道
     * @param rolePower    角色战力
     * @param gameOrderId  游戏订单号
     * @param amountType   商品购买支付类型
     * @param roleVip      玩家VIP等级
     * @param roleLevel    角色等级
     * @param listener     充值回调
     */
    public void pay(Context context, final String serverId, final String server,
                    final String roleId, final String role, final String propsId,
                    final int money, String title, String callBackInfo, int type,
                    int chargeSource, int rolePower, String gameOrderId,
                    String amountType, String roleVip, String roleLevel, final CmgePayListener listener) {
        // Full overload that forwards every field unchanged to PayActivity.
        PayActivity.start(context, serverId, server, roleId, role, propsId, money, title, callBackInfo,
                type, chargeSource, listener, rolePower, gameOrderId, amountType, roleVip, roleLevel);

    }

    /**
     * 退出
     *
     * @param activity
     */
    public void finish(Activity activity) {
        // Stops the statistics task and then runs the full onGameQuit teardown.
        AddictionUtil.getInstatnce().stopStaticscicsTask(activity);
        this.onGameQuit(activity);
    }

    /**
     * 手机模式登录
     *
     * @param activity        activity
     * @param callback        用户回调
     */
    public void lauchPhoneModelLogin(final Activity activity, final ILoginCallback callback) {
        if (activity != null && callback != null) {
            // Unlike switchPhoneModelLogin, this neither resets single-game mode nor detaches the
            // live web view; its second argument is false, where the switch variant passes true.
            LoginActivity.login(activity, false, callback, false);
        }
    }

    /**
     * 切换手机模式登录
     *
     * @param activity        activity
     * @param callback        用户回调
     */
    public void switchPhoneModelLogin(final Activity activity, final ILoginCallback callback) {
        if (activity != null && callback != null) {
            // Account switch in phone mode: detach the live view and leave single-game mode before
            // login is called with true.
            LiveWebManager.getInstance().detachWebView(true);
            RealNameSwitch.setSingleGame(activity, false);//关闭单机游戏模式
            LoginActivity.login(activity, true, callback, false);
        }
    }

    /**
     * 游戏主动发起实名认证
     */
    public void doRealName(Activity activity) {
        // Starts real-name verification on demand from the game rather than as part of login.
        LoginActivity.checkRealName(activity);
    }

    /**
     * 打开客服页面
     *
     * @param activity       activity
     */
    public void openServicer(Activity activity) {
        // The stored value is trimmed; if it is empty nothing opens.
        String url = SdkExtPrefs.getStoredZ(activity).trim();
        if (url == null || url.equals("")) {
            return;
        }
        Intent ntent = new Intent(activity, ServerCenterActivity.class);
        // NEW_TASK lets the screen start even when the calling context is not the top Activity's
        // task.
        ntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The view id is chosen by the stored value: one beginning with http opens
        // SERVICE_VIEW_ID, anything else, such as a bare number, opens CUSTOMER_SERVICES_VIEW_ID.
        if(url != null && !url.equals("") && url.startsWith("http")) {
            ntent.putExtra("mc_view_id", LoginViewId.SERVICE_VIEW_ID.getValue());
        }else{
            ntent.putExtra("mc_view_id", LoginViewId.CUSTOMER_SERVICES_VIEW_ID.getValue());
        }
        activity.startActivity(ntent);
    }

    /**
     * 游戏退出
     *
     * @param context context
     */
    public void onGameQuit(Context context) {

        // Pending SDK init and login are cancelled first, then the float is hidden and stored
        // state is reset: debug flag, base info, session, real-name defaults and the AppLog user
        // id.
        SdkInitializer.getInstance().cancelInit();

        CmgeLoginManager.cancelLogin();
        hideDragonController(context);
        SdkConfig.debugEnabled = false;
        SdkExtPrefs.clearBaseInfo(context);
        SessionPrefs.clearSession(context);
        RealNameSwitch.initDefaults(context);
        AppLog.setUserUniqueID("");
        AddictionUtil.getInstatnce().stopStaticscicsTask(context);

        // Statistics plugins are told to exit after the session is cleared, then the TapTap
        // session is logged out and the live web view detached.
        StatisticsManager.exitAll();


        //退出登录
        TapTapLoginView.tapTapLogout();

        LiveWebManager.getInstance().detachWebView(true);


    }

    /**
     * 游戏结束
     *
     * @param activity activity
     */
    public void onDestroy(Activity activity) {

        // Runs the same teardown as finish; only after that is the live WebView destroyed, and
        // only when one exists.
        AddictionUtil.getInstatnce().stopStaticscicsTask(activity);
        this.onGameQuit(activity);

        if (LiveWebManager.getInstance().getWebView() != null) {
            Log.e("LeakCanary", "game onDestroy");
            LiveWebManager.getInstance().destroyWebView();;
        }

    }

    /**
     * 游戏主Activity stop时调用
     *
     * @param activity activity
     */
    public void onStop(Activity activity) {
        // Hides the float and pauses the statistics task; unlike onPause it does not notify
        // StatisticsManager or the WebView.
        hideDragonController(activity);
        AddictionUtil.getInstatnce().stopStaticscicsTask(activity);
    }

    /**
     * 游戏主Activity pause时调用
     *
     * @param activity activity
     */
    public void onPause(Activity activity) {
        // Pausing hides the float, stops the statistics task, tells StatisticsManager, and pauses
        // the live WebView if one is held.
        hideDragonController(activity);
        AddictionUtil.getInstatnce().stopStaticscicsTask(activity);
        StatisticsManager.dispatchPause(activity);

        if (LiveWebManager.getInstance().getWebView() != null) {
            LiveWebManager.getInstance().getWebView().onPause();
            Log.e("LeakCanary", "game onPause");
        }


    }

    /**
     * 转发权限请求结果
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 授权结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only StatisticsManager receives these results here; nothing in this method reacts to the
        // camera request made by qrcodeScanLogin.
        StatisticsManager.dispatchPermissionResult(requestCode, permissions, grantResults);
    }


    /**
     * 游戏主Activity resume时调用
     *
     * @param activity activity
     */
    public void onResume(Activity activity) {
        // Counterpart of onPause: restarts the statistics task, notifies StatisticsManager and
        // resumes the live WebView if present.
        AddictionUtil.getInstatnce().startStaticscicsTask(activity);
        StatisticsManager.dispatchResume(activity);

        if (LiveWebManager.getInstance().getWebView() != null) {
            LiveWebManager.getInstance().getWebView().onResume();
            Log.e("LeakCanary", "onResume");
        }

    }


    /**
     * 显示浮标/火龙
     *
     * @param activity activity
     * @param x        浮标X坐标
     * @param y        浮标Y坐标
     */
    public void showDragonController(Activity activity, int x, int y) {
        // Logs the calling thread, then shows the float at (x, y) through the DragonControllerView
        // instance for this activity; each branch differs only in its log text.
        Logger2.log("showDragonController() called in thread [" + Thread.currentThread().getId() + "]");
        if (activity instanceof Activity) {
            Logger2.log("showDragonController() called by Activity");
            DragonControllerView.getInstance(activity).showDragon(x, y);
        } else {
            Logger2.log("showDragonController() called by Context");
            DragonControllerView.getInstance(activity).showDragon(x, y);
        }
    }

    /**
     * 显示浮标/火龙
     *
     * @param activity activity
     * @param x        浮标X坐标
     * @param y        浮标Y坐标
     * @param shake    是否抖动
     */
    public void showDragonController(Activity activity, int x, int y, boolean shake) {
        Logger2.log("showDragonController() called in thread [" + Thread.currentThread().getId() + "]");
        if (activity instanceof Activity) {
            Activity activity1 = activity;
            Context context = activity1.getBaseContext();

            // The shake flag is stored on DragonControllerView before showDragon runs.
            DragonControllerView.setIsshake(shake);
            DragonControllerView.getInstance(activity).showDragon(x, y);
            Logger2.log("showDragonController() called by Activity");
        } else {
            Logger2.log("showDragonController() called by Context");
            DragonControllerView.setIsshake(shake);
            DragonControllerView.getInstance(activity).showDragon(x, y);
        }
    }

    /**
     * 隐藏浮标/火龙
     *
     * @param invisibleCallerRef context
     */
    public void hideDragonController(Context invisibleCallerRef) {
        Logger2.log("hideDragonController() called in thread [" + Thread.currentThread().getId() + "]");
        // An Activity is cast and passed as one; any other Context goes to the Context overload of
        // getInstance, and either way the float is detached.
        if (invisibleCallerRef instanceof Activity) {
            Activity activity = (Activity) invisibleCallerRef;
            Context context = activity.getBaseContext();
            DragonControllerView.getInstance((Activity) invisibleCallerRef).detachDragon();
            Logger2.log("hideDragonController() called by Activity");
        } else {
            Logger2.log("hideDragonController() called by Context");
            DragonControllerView.getInstance(invisibleCallerRef).detachDragon();
        }
    }


    /**
     * 获得UUID
     *
     * @return
     */
    public String getUUID(Context context) {
        // Returns the same first UUID that the analytics proxy in CmgeSdkApplication reports.
        return AppUtil.getFirstUuid(context);
    }

    /**
     * 获得渠道类型
     *
     * @return
     */
    public String getChannelSortId(Context context) {
        return AssetsUtil.getChannelSortId(context);
    }

    /*
     * 获取当前游戏的id
     * */

    public String getProjectId(Context paramContext) {
        // The app id is trimmed and an empty result becomes "1"; for example, "  " yields "1"
        // while " 123 " yields "123".
        String projectId = AppUtil.getAppId(paramContext).trim();
        return projectId != null && projectId.equals("") ? "1" : projectId;
    }

    /**
     * 获得DID
     *
     * @return
     */
    public HashMap<String, String> getDivieceIds(Context context) {
        // Reads from the IdentifierCache singleton that CmgeSdkApplication initializes at startup.
        return IdentifierCache.getInstance().getDeviceIds();
    }

    /**
     * 角色上报
     * @param context    上下文
     * @param type       上报类型
     * @param serverId   游戏服务器id
     * @param serverName 游戏服务器名称
     * @param roleId     玩家角色ID
     * @param roleName   玩家角色名称
     * @param roleLevel  角色等级
     * @param extras     额外信息
     *
     */
    public void recordUserRole(Context context, String type, String serverId, String serverName, String roleId, String roleName, String roleLevel, String extras) {
        // Short role report; the detailed overload below adds position, power, VIP, order and
        // guide fields.
        PointReporter.reportRole(context, type, serverId, serverName, roleId, roleName, roleLevel, extras);
    }

    /**
     * 角色上报
     * @param context         上下文
     * @param type            上报类型
     * @param serverId        游戏服务器id
     * @param serverName      游戏服务器名称
     * @param roleId          玩家角色ID
     * @param roleName        玩家角色名称
     * @param roleLevel       角色等级
     * @param extras          额外信息
     * @param positionId      位置id
     * @param rolePower       角色战力
     * @param roleVip         玩家 VIP等级
     * @param gameOrderId     游戏订单号
     * @param amountType      商品购买支付类型
     * @param buyProductId    购买的商品id
     * @param gameOrderAmount 订单金额
     * @param gameGuideState  游戏新手引导状态
     *
     */
    public void recordUserRole(Context context, String type, String serverId, String serverName,
                               String roleId, String roleName, String roleLevel, String extras, int positionId,
                               int rolePower, String roleVip, String gameOrderId, String amountType,
                               String buyProductId, Double gameOrderAmount, int gameGuideState) {

        // All fields go to PointReporter unchanged; gameOrderAmount is a boxed Double and may be
        // passed as null.
        PointReporter.reportRoleDetailed(context, type, serverId, serverName, roleId, roleName, roleLevel, extras, positionId, rolePower, roleVip, gameOrderId, amountType, buyProductId, gameOrderAmount, gameGuideState);
    }

    /**
     * 记录有效用户
     *
     * @param context
     */
    public void recordValidUser(Context context) {
        // Marks the user as active by refreshing the reporting session.
        PointReporter.refreshSession(context);
    }


    /**
     * 二维码登录
     *
     * @param activity
     * @param callback
     */
    public void qrcodeLogin(final Activity activity, ILoginCallback callback) {
        // The dialog receives the login callback and reports its result there.
        new QrCodeLoginDialog(activity, callback).show();
    }

    /**
     * 扫码登录
     *
     * @param activity
     */
    public void qrcodeScanLogin(Activity activity) {

        // On API 23 and above without camera permission, the permission is requested with code 100
        // and the method returns; the scanner is not started in this call, so the game must call
        // again after the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !AppUtil.hasPermission(activity, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 100);
        } else{
            // With permission in hand, the scanner opens only if the camera configuration reports
            // support; otherwise a toast asks the user to enable camera access.
            if(CmgeCameraConfigurationManager.isSupportCamera()){
                activity.startActivity(new Intent(activity, CaptureActivity.class));
            }else{
                Toast.makeText(activity, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * 打开充值关怀页面
     * @param context
     * @param roleID
     * @param roleName
     * @param serverID
     * @param serverName
     * @param totalCharge
     * @param parentId
     */
    public void showPayCare(Activity context, String roleID, String roleName, String serverID, String serverName , int totalCharge , String parentId){
        // Forwards the role, server, total charge and parent id to the pay care screen.
        PayCareActivity.launch(context,roleID,roleName ,serverID, serverName, totalCharge, parentId);
    }

    //进入直播
    public void doLiveCenter(Activity activity, CpLiveData cplive, JSONObject unifiedParam, ILiveStateCallBack callback) {

        // A null activity or live data returns silently; unifiedParam may be null and is then left
        // out.
        if (activity == null || cplive == null) {
            return;
        }
        // The manager is bound to this activity and callback, and any current web view is detached
        // (argument false) before the live screen starts.
        LiveWebManager.getInstance().init(activity, callback);
        LiveWebManager.getInstance().detachWebView(false);
        Intent intent = new Intent(activity, LiveShowActivity.class);
        intent.putExtra("cpLiveData", cplive);
        if (unifiedParam != null) {
            // The JSON is passed as its string form under extParam, so the receiving screen must
            // parse it back.
            intent.putExtra("extParam", unifiedParam.toString());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);


    }

}
