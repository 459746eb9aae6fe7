/*
 * Connects the host LYSDK framework to the channel SDK manager. A lazily created singleton reads
 * the login style and floating-controller mode from the host's SDK parameters, registers lifecycle
 * and user callbacks, and forwards login, account switch, payment, exit, role events and real-name
 * queries, turning each channel result into a host callback. initSDK must run first: login is
 * refused until the channel's privacy dialog reports agreement through agreeProtocol, which sets
 * the init flag. The real-name info captured at login is kept in a static field and answers later
 * real-name queries, while the anti-addiction flag from the latest login or switch feeds
 * realNameRegister.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.peldevik.sdk.CmgeSdkManager;
import com.peldevik.sdk.ILoginCallback;
import com.peldevik.sdk.IUserCallback;
import com.peldevik.sdk.LoginResult;
import com.peldevik.sdk.RealNameInfo;
import com.peldevik.sdk.pay.CmgePayListener;
import com.peldevik.sdk.pay.common.entity.PayCallbackInfo;
import com.ly.sdk.ActivityCallbackAdapter;
import com.ly.sdk.LYSDK;
import com.ly.sdk.PayParams;
import com.ly.sdk.SDKParams;
import com.ly.sdk.UserExtraData;
import com.ly.sdk.protocol.IProtocolListener;
import com.ly.sdk.verify.LRealNameInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSSuperSDKSDK {
    /**
     * Floating-controller modes, compared by int value with the CHANNLE_FLOATDIALOG_SETTING
     * parameter: 0 shows the controller silently, 2 shows it with vibration, and 1 or any other
     * value shows nothing.
     */
    enum FloatStting {
        OPEN_FLOATDIALOG(0),      //开启
        CLOSE_FLOATDIALOG(1),    //关闭
        VIBRATE_FLOATDIALOG(2);     //震动

        int type;

        FloatStting(int type) {
            this.type = type;
        }

        int getValue() {
            return type;
        }
    }

    /**
     * Activity given to initSDK; onPause hides the controller through it, so it stays null until
     * initSDK has run.
     */
    private Context context = null;

    private static CSSuperSDKSDK instance = null;
    /**
     * From CHANNLE_LOGINTYPE: 1 picks the phone-model login, 2 the login activity with true, and
     * any other value the login activity with false.
     */
    private int loginType = 0;
    private int floatDialogSetting = FloatStting.OPEN_FLOATDIALOG.type;
    /**
     * Set from the latest successful login or switch, reset to false at the start of each login,
     * and read by realNameRegister.
     */
    private boolean preventAddiction = false;
    /**
     * Static, so it outlives any instance; it stays null until a login succeeds, and switchLogin
     * leaves it unchanged.
     */
    private static RealNameInfo realNameInfo;//实名信息
    /**
     * Set only by agreeProtocol of the listener registered in initSDK; login refuses to proceed
     * while it is false.
     */
    private boolean init = false;

    /**
     * Reads the host parameters at once, so they must already be loaded when getInstance is first
     * called.
     */
    public CSSuperSDKSDK() {
        praseParams();
    }

    public static synchronized CSSuperSDKSDK getInstance() {
        if (instance == null) {
            instance = new CSSuperSDKSDK();
        }
        return instance;
    }

    /**
     * Only the float-setting read is guarded: if it throws, the mode falls back to 0 (open), while
     * an exception from the login-type read is not caught here.
     */
    private void praseParams() {
        SDKParams params = LYSDK.getInstance().getSDKParams();
        loginType = params.getInt("CHANNLE_LOGINTYPE");//1:web，2：账号登录，其他值走默认样式
        try {
            floatDialogSetting = params.getInt("CHANNLE_FLOATDIALOG_SETTING");//悬浮窗设置
        }catch (Exception e){
            floatDialogSetting = FloatStting.OPEN_FLOATDIALOG.type;
        }
    }

    /**
     * Registers lifecycle forwarding and the user listener before opening the privacy dialog, so
     * the listener is already in place when the user agrees; the sdkParams argument is not read.
     */
    public void initSDK(Activity activity, SDKParams sdkParams) {
        this.context = activity;
        // Only pause, resume, stop and destroy reach the channel; every other lifecycle callback
        // is left empty.
        LYSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void onPause() {
                // Hides the floating controller before the channel's own pause handling; onResume
                // shows it again.
                CmgeSdkManager.getInstance().hideDragonController(CSSuperSDKSDK.this.context);
                CmgeSdkManager.getInstance().onPause(activity);
            }

            @Override
            public void onRestart() {

            }

            // Shows the controller again according to the configured mode before forwarding the
            // resume, so mode 1 keeps it hidden after every pause.
            @Override
            public void onResume() {
                //根据配置展示悬浮窗
                if (FloatStting.OPEN_FLOATDIALOG.getValue() == floatDialogSetting) {
                    //静音模式
                    CmgeSdkManager.getInstance().showDragonController(activity, 0, 300);
                } else if (FloatStting.VIBRATE_FLOATDIALOG.getValue() == floatDialogSetting) {
                    //震动模式
                    CmgeSdkManager.getInstance().showDragonController(activity, 0, 300, true);
                }
                CmgeSdkManager.getInstance().onResume(activity);
            }

            @Override
            public void onStop() {
                CmgeSdkManager.getInstance().onStop(activity);
            }

            @Override
            public void onDestroy() {
                CmgeSdkManager.getInstance().onDestroy(activity);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onCreate() {
            }
        });
        CmgeSdkManager.getInstance().setUserListener(new IUserCallback() {
            // Answers from the info saved at login, not from the info argument: a saved age of 30
            // reports (true, 30), while no login yet or age 0 reports (false, -1).
            @Override
            public void updateReal(RealNameInfo info) {
                // 以登录时保存的实名信息回调结果
                if (realNameInfo != null && realNameInfo.age > 0) {
                    LYSDK.getInstance().onRealNameResult(new LRealNameInfo(true, realNameInfo.age));
                } else {
                    LYSDK.getInstance().onRealNameResult(new LRealNameInfo(false, -1));
                }
            }

            @Override
            public void killApp() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void agreeProtocol() {
                // Reports init success to the host, then unlocks login.
                LYSDK.getInstance().onResult(1, "init success");
                init = true;
            }

        });
        // Agreement arrives later through agreeProtocol, so init stays false until the user
        // accepts.
        CmgeSdkManager.getInstance().openPrivacyDailog(activity);


        Log.d("LYSDK", "CMGE初始化===========");

    }

    public void login(final Activity activity) {
        // Before agreement the host gets code 5 and the channel login is never started.
        if (!init) {
            LYSDK.getInstance().onResult(5, "sdk login fail,must agreeProtocol first");
            Toast.makeText(activity, "", 1).show();
            Log.d("LYSDK", "CMGE 还未同意隐私协议，调用登录失败");
        } else {
            // Parameters are read again on every login, so later changes to login type or float
            // mode take effect here.
            praseParams();
            preventAddiction = false;
            ILoginCallback callBack = new ILoginCallback() {
                @Override
                public void callback(int code, String msg, LoginResult loginResult) {
                    // Code 0 is success; any other code is treated as failure or the user quitting
                    // and reported as code 5.
                    if (code == 0) {
                        Log.e("cmge_sdk_login_succeeded", msg);
                        if (loginResult.antiAddiction) {
                            preventAddiction = true;
                        } else {
                            preventAddiction = false;
                        }

                    /*
                     * Json功能是一个把Json对象和字符串JSON进行转换的类。
                     * 使用JSONObject创建一个Json对象：
                     * put(key, value):将一个名称和值对应。
                     */
                        Map<String, Object> map = new HashMap<String, Object>();
                        // The four login fields become one JSON object string, e.g. keys userid,
                        // username, timestamp and sign, which is the host's login payload.
                        map.put("userid", loginResult.userId);
                        map.put("username", loginResult.userName);
                        map.put("timestamp", loginResult.timestamp);
                        map.put("sign", loginResult.sign);
                        JSONObject array = new JSONObject(map);
                        LYSDK.getInstance().onLoginResult(array.toString());

                        // Saved after the host is told of the login; callRealName, checkRealName
                        // and updateReal read it later.
                        realNameInfo = loginResult.realNameInfo;

                        //登录成功,展示悬浮窗
                        if (FloatStting.OPEN_FLOATDIALOG.getValue() == floatDialogSetting) {
                            //静音模式
                            CmgeSdkManager.getInstance().showDragonController(activity, 0, 300);
                        } else if (FloatStting.VIBRATE_FLOATDIALOG.getValue() == floatDialogSetting) {
                            //震动模式
                            CmgeSdkManager.getInstance().showDragonController(activity, 0, 300, true);
                        }
                    } else {
                        Log.e("cmge_sdk_login_user_quit", msg);
                        LYSDK.getInstance().onResult(5, "sdk login fail");
                    }
                }

            };
            // Login type 1 uses phone-model login, 2 passes true to the login activity, and
            // anything else passes false.
            if (1 == loginType) {
                //web登录
                CmgeSdkManager.getInstance().lauchPhoneModelLogin(activity, callBack);
            } else if (2 == loginType) {
                CmgeSdkManager.getInstance().launchLoginActivity(activity, callBack, true);
            } else {
                //默认弹出登录框
                CmgeSdkManager.getInstance().launchLoginActivity(activity, callBack, false);
            }
        }
    }

    /**
     * The host price is divided by 100 with integer division before it is passed, e.g. 600 becomes
     * 6; the channel status 0 reports code 10 and any other status code 11.
     */
    public void pay(final PayParams data) {
        Log.e("U8SDK", "进行支付");
        CmgeSdkManager.getInstance().pay(LYSDK.getInstance().getContext(),
                data.getServerId(),
                data.getServerName(),
                data.getRoleId(),
                data.getRoleName(),
                data.getProductId(),
                data.getPrice() / 100,
                "游戏充值",
                data.getOrderID(),
                1,
                0,
                new CmgePayListener() {
                    @Override
                    public void onPayFinish(PayCallbackInfo callback) {
                        int statusCode = callback.statusCode;
                        if (statusCode == 0) {
                            LYSDK.getInstance().onResult(10, "sdk pay success");
                        } else {
                            LYSDK.getInstance().onResult(11, "sdk pay failed.");
                        }
                    }
                });
    }

    /**
     * 退出恢复调用
     */
    public void exit(Activity activity) {
        //显示退出弹框
        LYSDK.getInstance().runOnMainThread(new Runnable() {
            public void run() {
                // Builds the dialog on the host's current activity, not on the activity argument,
                // and on the main thread as dialogs require.
                AlertDialog.Builder builder = new AlertDialog.Builder(LYSDK.getInstance().getContext());
                builder.setTitle("确认退出？");
                // Because the dialog is cancelable, it can be dismissed without pressing either
                // button, and then no onExit code is sent.
                builder.setCancelable(true);
                builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Activity context = LYSDK.getInstance().getContext();
                        // The channel is told the game is quitting before the host receives exit
                        // code 36; cancelling sends 37 instead.
                        CmgeSdkManager.getInstance().onGameQuit(context);
                        LYSDK.getInstance().onExit(36);
                    }
                });
                builder.setNeutralButton("取  消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        //如果渠道没有退出界面，可以回调用户动画状态
                        LYSDK.getInstance().onExit(37);
                    }
                });
                builder.show();
            }
        });
    }

    public void submitExtraData(UserExtraData extraData) {
        // Types outside 1 to 11, e.g. 0 or 12, keep this default and are recorded as a role login.
        String eventName = "EV-RoleLogin";
        switch (extraData.getDataType()) {
            case 1:
                eventName = "EV-SelectServer";
                break;
            case 2:
                eventName = "EV-CreateRole";
                break;
            case 3:
                eventName = "EV-RoleLogin";
                break;
            case 4:
                eventName = "EV-RoleLevelUp";
                break;
            case 5:
                eventName = "EV-RoleLogout";
                break;
            case 6:
                eventName = "EV-EnterInstance";
                break;
            case 7:
                eventName = "EV-QuitInstance";
                break;
            case 8:
                eventName = "EV-VipLevelUp";
                break;
            case 9:
                eventName = "EV-FinishGuide";
                break;
            case 10:
                eventName = "EV-FinishLaunch";
                break;
            case 11:
                eventName = "EV-onPassKeyGameCard";
                break;
        }
        // The server ID is turned into a string by concatenation, and the VIP level travels as a
        // small JSON extension string.
        CmgeSdkManager.getInstance().recordUserRole(LYSDK.getInstance().getContext(), eventName,
                extraData.getServerID() + "", extraData.getServerName(),
                extraData.getRoleID(), extraData.getRoleName(), extraData.getRoleLevel(), createVipLevelExt(extraData));
    }

    /**
     * A VIP of "7" gives {"vipLevel":7}, while null, empty or non-digit values such as "v7" give
     * {}.
     */
    private String createVipLevelExt(UserExtraData extraData) {
        JSONObject json = new JSONObject();
        try {
            if (!TextUtils.isEmpty(extraData.getVip()) && TextUtils.isDigitsOnly(extraData.getVip())) {
                int vipLevel = Integer.parseInt(extraData.getVip());
                json.put("vipLevel", vipLevel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    //切换账号接口
    public void switchLogin() {
        // Works like login but without the init check or parameter reload, reports success through
        // onSwitchAccount, and shows the controller in silent mode whatever the float setting is.
        final Activity activity = LYSDK.getInstance().getContext();
        ILoginCallback callBack = new ILoginCallback() {
            @Override
            public void callback(int code, String msg, LoginResult loginResult) {
                if (code == 0) {
                    // Updates the anti-addiction flag only on success; the saved real-name info
                    // keeps its value from the last login.
                    if (loginResult.antiAddiction) {
                        preventAddiction = true;
                    } else {
                        preventAddiction = false;
                    }
                    Log.e("cmge_sdk_login_succeeded", msg);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("userid", loginResult.userId);
                    map.put("username", loginResult.userName);
                    map.put("timestamp", loginResult.timestamp);
                    map.put("sign", loginResult.sign);
                    JSONObject array = new JSONObject(map);
                    LYSDK.getInstance().onSwitchAccount(array.toString());
                    // 展示悬浮窗
                    CmgeSdkManager.getInstance().showDragonController(activity, 0, 300);
                } else {
                    Log.e("cmge_sdk_login_user_quit", msg);
                    LYSDK.getInstance().onResult(5, "sdk login fail");
                }
            }
        };
        //1:web,2:账号登录
        if (1 == loginType) {
            //web登录
            CmgeSdkManager.getInstance().switchPhoneModelLogin(activity, callBack);
        } else if (2 == loginType) {
            CmgeSdkManager.getInstance().switchLoginAccount(activity, callBack, true);
        } else {
            //默认弹出登录框
            CmgeSdkManager.getInstance().switchLoginAccount(activity, callBack, false);
        }
    }

    /**
     * Tells the channel the game is quitting, then reports logout to the host.
     */
    public void logout() {
        Activity context = LYSDK.getInstance().getContext();
        CmgeSdkManager.getInstance().onGameQuit(context);
        LYSDK.getInstance().onLogout();
    }

    /**
     * Same answer as checkRealName: adult with age when a positive age was saved at login,
     * otherwise (false, -1).
     */
    public void callRealName() {

        Log.e("LYSDK", "cmge callRealName=========");
        if (realNameInfo != null && realNameInfo.age > 0) {
            //成年
            LYSDK.getInstance().onRealNameResult(new LRealNameInfo(true, realNameInfo.age));
        } else {
            //非成年
            LYSDK.getInstance().onRealNameResult(new LRealNameInfo(false, -1));
        }
    }

    public void checkRealName() {
        Log.e("LYSDK", "cmge checkRealName=========");
        if (realNameInfo != null && realNameInfo.age > 0) {
            //成年
            LYSDK.getInstance().onRealNameResult(new LRealNameInfo(true, realNameInfo.age));
        } else {
            //非成年
            LYSDK.getInstance().onRealNameResult(new LRealNameInfo(false, -1));
        }
    }

    /**
     * Turns the channel's device-ID map into a JSON object string for the host.
     */
    public String getOaidParams(Context activity) {
        // oaid 自动登录需要
        HashMap<String, String> deviceMsg = CmgeSdkManager.getInstance().getDivieceIds(activity);
        JSONObject jsonObject = new JSONObject(deviceMsg);
        return jsonObject.toString();
    }

    /**
     * Reports 1 when the latest login or switch flagged anti-addiction, otherwise 0, including
     * before any login.
     */
    public void realNameRegister() {
        // 告知是否是防沉迷用户
        if (preventAddiction == false) {
            //不是防沉迷用户
            LYSDK.getInstance().onRealNameRegister(0);
        } else {
            //是防沉迷
            LYSDK.getInstance().onRealNameRegister(1);
        }
    }

    public void showServicer() {
        CmgeSdkManager.getInstance().openServicer(LYSDK.getInstance().getContext());
    }

    //隐私协议
    public void showProtocol(final Activity activity, final IProtocolListener listerner) {
        // Calls setUserListener again with a listener whose agreeProtocol notifies the given
        // listener and stores the choice, but does not set init or report init success.
        CmgeSdkManager.getInstance().setUserListener(new IUserCallback() {
            @Override
            public void updateReal(RealNameInfo realNameInfo) {
                // Here only the argument is logged; the saved login info is not changed.
                Log.i("LYSDK", "Demo: 实名信息更新" + realNameInfo.toString());
            }

            @Override
            public void killApp() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public void agreeProtocol() {
                listerner.onAgreed();
                // Mode 0 is the private mode; the file name and key are what other code must use
                // to read the stored agreement.
                SharedPreferences preferences = activity.getSharedPreferences("lyprotocol", 0); //得到SharedPreferences,并指定名字

                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("protocolstate", true);
                // commit writes synchronously, so the flag is stored before the log line and
                // before this callback returns.
                editor.commit();
                Log.i("LYSDK", "Demo: 完成了隐私");
            }

        });
        CmgeSdkManager.getInstance().openPrivacyDailog(activity);
    }
}
