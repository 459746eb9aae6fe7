/*
 * Shows a splash ad from TTAdSdk in a full-screen container and then moves on to the game.
 * onCreate finds the layout and container by resource name, creates the ad client, settles the
 * code id and requests the ad with a timeout. Load errors, timeouts, skips, the end of the
 * countdown, a missing view or container, and a return to the activity after it was stopped all
 * lead to goToMainActivity. Load failures and ad shows are reported through LYADStatistics.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.soldetix.supersdk.implement.tt.UIUtils;
import com.soldetix.supersdk.tools.ADConfig;
import com.soldetix.supersdk.tools.LYADStatistics;
import com.ly.sdk.log.Log;

/**
 * @Title: ADSplashActivityTT
 * @Description: 广告闪屏
 */
public class ADSplashActivityTT extends Activity {
    private static final String TAG = "LYSDK_AD";

    /**
     * Timeout handed to loadSplashAd; if the SDK has no result by then, it calls onTimeout, which
     * goes to the game.
     */
    private static final int AD_TIME_OUT = 3000;
    //是否强制跳转到主页面
    private boolean mForceGoMain;

    public boolean canJump = false;

    private int mStartedCount = 0;
    /**
     * Overwritten in onCreate before loadSplashAd builds the request, so this initial text is
     * never sent.
     */
    private String mCodeId = "YOUR_SPLASH_CODE_ID";

    //开屏容器
    private FrameLayout mSplashContainer;
    private TTAdNative mTTAdNative;
    /**
     * Picks the express template request in loadSplashAd; only the is_express intent extra sets
     * it, and it defaults to false.
     */
    private boolean mIsExpress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "TTad ADSplashActivity");
        // Layout and container ids are looked up by name in this app's resources at run time. A
        // missing name gives 0, which setContentView cannot inflate. For the container,
        // findViewById then finds no view, and onSplashAdLoad goes straight to the game.
        int layoutLYAd = getResources().getIdentifier("ttad_activity_splash",
                "layout", getPackageName());
        setContentView(layoutLYAd);
        int idSplashCT = getResources().getIdentifier("splash_container",
                "id", getPackageName());
        //step2:获取开屏容器
        mSplashContainer = (FrameLayout) findViewById(idSplashCT);
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        getExtraInfo();
        // Runs after getExtraInfo, so the configured splash id, not a splash_rit extra, is the
        // code id requested.
        mCodeId = ADConfig.TTParams.SPLASH_POS_ID;
        loadSplashAd();

        Log.i(TAG, "22222222");
    }

    /**
     * A null intent keeps the defaults; an empty or absent splash_rit leaves mCodeId unchanged,
     * and a missing is_express reads as false.
     */
    private void getExtraInfo() {
        Intent intent = getIntent();
        if (intent != null) {
            String codeId = intent.getStringExtra("splash_rit");
            if (!TextUtils.isEmpty(codeId)) {
                mCodeId = codeId;
            }
            mIsExpress = intent.getBooleanExtra("is_express", false);
        }
    }

    //step3:创建开屏广告请求参数AdSlot
    private void loadSplashAd() {
        float expressViewWidth;
        float expressViewHeight;
        AdSlot adSlot;
        if (mIsExpress) {
            //个性化模板广告需要传入期望广告view的宽、高，单位dp，
            expressViewWidth = UIUtils.getScreenWidthDp(this);
            expressViewHeight = UIUtils.getHeight(this);
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(mCodeId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }
        //step4:请求广告，调用开屏广告异步请求接口，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            // Goes to the game before reporting, and reports with last argument 1, where onAdShow
            // passes the same first three arguments with 0.
            @Override
            public void onError(int code, String message) {
                Log.d(TAG, String.valueOf(message));
                Log.i(TAG, "onError message =  " + message + "  code = " + code);
                goToMainActivity();
                LYADStatistics.reportADState(3, 2, ADConfig.TTParams.SPLASH_POS_ID, 1);
            }

            @Override
            public void onTimeout() {
                // Unlike onError, a timeout goes to the game without a statistics report.
                Log.i(TAG, "开屏广告加载超时");
                goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(final TTSplashAd ad) {
                Log.d(TAG, "开屏广告请求成功");
                // A null ad ends the callback with no hand-off; only the onStop and onResume path
                // can still lead to the game.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // After this hand-off, the interaction and download listeners below are still
                // attached to the ad.
                if (view == null || mSplashContainer == null || isFinishing()) {
                    goToMainActivity();
                } else {
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.removeAllViews();
                    mSplashContainer.addView(view);
                }
                // Skip and countdown end go to the game; a click only logs, and leaving the app
                // for it is caught by onStop and onResume.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(TAG, "onAdClicked");
                        Log.d(TAG, "开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(TAG, "onAdShow");
                        Log.d(TAG, "开屏广告展示");
                        //report method. Call the log interface in the show() function of the advertising callback
                        LYADStatistics.reportADState(3, 2, ADConfig.TTParams.SPLASH_POS_ID, 0);
                    }

                    @Override
                    public void onAdSkip() {
                        Log.d(TAG, "onAdSkip");
                        Log.d(TAG, "开屏广告跳过");
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(TAG, "onAdTimeOver");
                        Log.d(TAG, "开屏广告倒计时结束");
                        goToMainActivity();
                    }
                });
                // Interaction type 4 gets a download listener that only logs; hasShow limits the
                // in-progress log to the first onDownloadActive call.
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                Log.d(TAG, "下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d(TAG, "下载暂停...");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            Log.d(TAG, "下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            Log.d(TAG, "下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            Log.d(TAG, "安装完成...");
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Every exit path ends here. ADSplashActivity.startGameActivity starts the game activity by
     * class name and finishes this one, or only prints the error if that class cannot be found,
     * which leaves this activity open.
     */
    private void goToMainActivity() {
        startGameActivity();
    }

    private void startGameActivity() {
        ADSplashActivity.startGameActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // mForceGoMain is false on the first resume and set by onStop. Returning after the
        // activity was hidden, say from a page opened by an ad click, goes straight to the game
        // instead of back to the splash.
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }


    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

}
