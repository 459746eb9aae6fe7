/*
 * Sample Activity that drives the SDK the way a game would. onCreate builds a scrolling column of
 * buttons, each calling one LYUser, LYPay, MPPay, GameEvent or LYAd operation, then registers an
 * ILYSDKListener and calls init. Each callback from the SDK listener or the ad listeners goes
 * through print, into the log and an on-screen TextView. The lifecycle overrides forward each
 * event to LYSDK after super. The back key starts the exit flow instead of closing the Activity
 * directly.
 */
package com.ly.sdk.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ly.sdk.ILYSDKListener;
import com.ly.sdk.LYSDK;
import com.ly.sdk.MPPayParams;
import com.ly.sdk.PayParams;
import com.ly.sdk.ad.IAdListener;
import com.ly.sdk.ad.IRewardVideoAdListener;
import com.ly.sdk.ad.IRewardedAdListener;
import com.ly.sdk.eventlog.GameEvent;
import com.ly.sdk.log.Log;
import com.ly.sdk.plugin.LYAd;
import com.ly.sdk.plugin.LYPay;
import com.ly.sdk.plugin.LYUser;
import com.ly.sdk.plugin.MPPay;
import com.ly.sdk.verify.LRealNameInfo;
import com.ly.sdk.verify.UToken;

/**
 * 示例游戏：按游戏的方式调用 LYSDK（初始化、登录、切换、登出、退出、实名、防沉迷、客服、支付、中台支付、埋点、广告），
 * 把监听收到的每个结果打印出来。
 */
public class LYGameDemoActivity extends Activity {
    private static final String TAG = "LYGameDemo";

    /**
     * Created in onCreate before the listener and init, so callbacks that arrive during init can
     * already print.
     */
    private TextView output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Buttons are appended in display order to a vertical layout. The layout is later wrapped
        // in a ScrollView so the buttons and the growing output can scroll.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        addButton(root, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is returned here; login and auth outcomes come back through the
                // ILYSDKListener set below.
                LYUser.getInstance().login();
            }
        });
        addButton(root, "切换账号", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LYUser.getInstance().switchLogin();
            }
        });
        addButton(root, "登出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LYUser.getInstance().logout();
            }
        });
        addButton(root, "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user's choice returns as onResult code 36 or 37, and only 36 finishes this
                // Activity.
                LYUser.getInstance().exit();
            }
        });
        addButton(root, "实名", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LYUser.getInstance().realNameRegister();
            }
        });
        addButton(root, "防沉迷", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LYUser.getInstance().queryAntiAddiction();
            }
        });
        addButton(root, "客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LYUser.getInstance().showServicer();
            }
        });
        addButton(root, "支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        addButton(root, "中台支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpPay();
            }
        });
        addButton(root, "埋点", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                events();
            }
        });
        addButton(root, "横幅广告", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // adListener tags each printed event with its name, for example "banner onShow".
                LYAd.getInstance().showBannerAd(1, adListener("banner"));
            }
        });
        addButton(root, "隐藏横幅", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LYAd.getInstance().hideBannerAd();
            }
        });
        addButton(root, "插屏广告", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printed events appear as "interstitial onLoaded", "interstitial onClosed" and so
                // on.
                LYAd.getInstance().showPopupAd(adListener("interstitial"));
            }
        });
        addButton(root, "激励视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rewardVideo();
            }
        });
        output = new TextView(this);
        root.addView(output);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);

        // The listener is set before init, so the init result (code 1) and any early callbacks are
        // not lost.
        LYSDK.getInstance().setSDKListener(new ILYSDKListener() {
            @Override
            public void onResult(int code, String msg) {
                print("onResult " + code + " " + msg);
                // 36 is confirmed exit, so the Activity closes only after the user confirms; 37 is
                // just printed.
                if (code == 36) {
                    finish();
                }
            }

            @Override
            public void onLoginResult(String result) {
                print("onLoginResult " + result);
            }

            @Override
            public void onSwitchAccount(String result) {
                print("onSwitchAccount " + result);
            }

            @Override
            public void onAuthResult(UToken token) {
                print("onAuthResult " + token);
            }

            @Override
            public void onLogout() {
                print("onLogout");
            }

            @Override
            public void onRealNameResult(LRealNameInfo info) {
                print("onRealNameResult " + info);
            }

            @Override
            public void onRealNameRegister(int type) {
                print("onRealNameRegister " + type);
            }
        });
        // Called in onCreate after the listener. It stores this Activity, which plugins receive at
        // construction.
        LYSDK.getInstance().init(this);
    }

    /**
     * Creates a button, wires its click listener and appends it below the previous buttons.
     */
    private void addButton(LinearLayout root, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        root.addView(button);
    }

    /**
     * Both logs the line and appends it. It touches the TextView, so it must run on the main
     * thread; auth results arrive there through runOnMainThread.
     */
    private void print(String line) {
        Log.i(TAG, line);
        output.append(line + "\n");
    }

    private void pay() {
        // Sample order: price 600 fen, which is 6.00 yuan, for one pack of 60 coins on server "1"
        // for role "1001".
        PayParams params = new PayParams();
        params.setProductId("1");
        params.setProductName("60元宝");
        params.setProductDesc("60元宝");
        params.setPrice(600);
        params.setBuyNum(1);
        params.setCoinNum(60);
        params.setServerId("1");
        params.setServerName("一区");
        params.setRoleId("1001");
        params.setRoleName("勇者");
        params.setRoleLevel("10");
        params.setVip("1");
        params.setExtension("demo");
        // Nothing is returned; payment success or failure comes back as onResult code 10 or 11.
        LYPay.getInstance().pay(params);
    }

    private void mpPay() {
        MPPayParams params = new MPPayParams();
        params.setCpExtendParam("demo");
        // Before auth getUToken is null, so gameUid falls back to "". After auth it is the user
        // id, turned into a string by concatenation.
        params.setGameUid(LYSDK.getInstance().getUToken() == null ? "" : "" + LYSDK.getInstance().getUToken().getUserID());
        // Same amount as pay(): 600 fen, or 6.00 yuan.
        params.setMoney(600);
        params.setPropId("1");
        params.setPropName("60元宝");
        params.setProductDesc("60元宝");
        params.setFeepointId(1);
        params.setCoinNum(60);
        params.setRoleId("1001");
        params.setRoleName("勇者");
        params.setRoleLevel("10");
        params.setServerId("1");
        params.setServerName("一区");
        params.setVip("1");
        MPPay.getInstance().mpPay(params, null);
    }

    private void events() {
        // Events are sent in a fixed order (server selection, register, login, level-up), matching
        // the summary printed after them.
        GameEvent.selectServer(this, "1", "一区");
        GameEvent.register(this, "1001", "勇者");
        GameEvent.login(this, "1001", "勇者");
        GameEvent.levelup(this, 11, 500);
        print("events sent: select_server, register, login, levelup");
    }

    private void rewardVideo() {
        // Showing starts only from onLoaded, so show is never attempted for an ad that failed to
        // load. Load and show use the same item name and amount, 10.
        LYAd.getInstance().loadRewardVideoAd("元宝", 10, new IRewardedAdListener() {
            @Override
            public void onLoaded(Object ad) {
                print("reward onLoaded");
                LYAd.getInstance().showRewardVideoAd("元宝", 10, new IRewardVideoAdListener() {
                    @Override
                    public void onShow() {
                        print("reward onShow");
                    }

                    @Override
                    public void onClicked() {
                        print("reward onClicked");
                    }

                    @Override
                    public void onClosed() {
                        print("reward onClosed");
                    }

                    @Override
                    public void onSkip() {
                        print("reward onSkip");
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        print("reward onFailed " + code + " " + msg);
                    }

                    @Override
                    public void onReward(String itemName, int amount) {
                        // The plugin reports the granted item and amount; the demo only prints
                        // them and grants nothing.
                        print("reward onReward " + itemName + " " + amount);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                // A load failure ends this flow and no ad is shown.
                print("reward load onFailed " + code + " " + msg);
            }
        });
    }

    /**
     * Builds one listener per ad kind, with name as the prefix of each printed line, for example
     * "banner onClicked".
     */
    private IAdListener adListener(final String name) {
        return new IAdListener() {
            @Override
            public void onLoaded() {
                print(name + " onLoaded");
            }

            @Override
            public void onShow() {
                print(name + " onShow");
            }

            @Override
            public void onClicked() {
                print(name + " onClicked");
            }

            @Override
            public void onClosed() {
                print(name + " onClosed");
            }

            @Override
            public void onFailed(int code, String msg) {
                print(name + " onFailed " + code + " " + msg);
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle override calls super first, then LYSDK, which passes the event to the
        // registered IActivityCallback objects.
        LYSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LYSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LYSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        LYSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LYSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LYSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LYSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LYSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LYSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android's onRequestPermissionsResult maps to LYSDK's onRequestPermissionResult, which
        // has no trailing s.
        LYSDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back does not close the Activity. Registered
        // callbacks see the event first, then exit runs, and closing waits for onResult code 36.
        LYSDK.getInstance().onBackPressed();
        LYUser.getInstance().exit();
    }
}
