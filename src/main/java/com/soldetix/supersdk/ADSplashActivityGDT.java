/*
 * Shows a GDT splash ad and then moves on to the game through ADSplashActivity.startGameActivity.
 * The ad is fetched into a container found by name in the layout, with AD_TIME_OUT as the limit.
 * Both dismissal and no-ad lead to the game. Exposure and no-ad are each reported to
 * LYADStatistics, with 0 and 1 as the last argument to tell them apart. mForceGoMain is set in
 * onStop and checked in onResume, so a user who returns is sent on to the game.
 */
package com.soldetix.supersdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.soldetix.supersdk.tools.ADConfig;
import com.soldetix.supersdk.tools.LYADStatistics;
import com.ly.sdk.log.Log;

/**
 * @Title: ADSplashActivityGDT
 * @Description: 广点通广告闪屏
 */
public class ADSplashActivityGDT extends Activity {
    private static final String TAG = "LYSDK_AD";

    /**
     * Milliseconds the SDK may wait for the splash before onNoAD.
     */
    private static final int AD_TIME_OUT = 3000;
    //是否强制跳转到主页面
    private boolean mForceGoMain;

    //开屏容器
    private FrameLayout mSplashContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "GDTad ADSplashActivity");
        // Same layout as the TT splash, found by name.
        int layoutLYAd = getResources().getIdentifier("ttad_activity_splash",
                "layout", getPackageName());
        // getIdentifier returns 0 when the name is absent, and setContentView then fails, so the
        // layout must be packaged with the app.
        setContentView(layoutLYAd);
        int idSplashCT = getResources().getIdentifier("splash_container",
                "id", getPackageName());
        mSplashContainer = (FrameLayout) findViewById(idSplashCT);
        // The anonymous listener lives as long as the ad object; dismissal and no-ad are the
        // callbacks that lead on to the game.
        SplashAD splashAD = new SplashAD(this, ADConfig.GDTParams.SPLASH_POS_ID, new SplashADListener() {
            @Override
            public void onADLoaded(long expireTimestamp) {
                Log.d(TAG, "开屏广告加载成功");
            }

            @Override
            public void onADPresent() {
                Log.d(TAG, "开屏广告展示");
            }

            @Override
            public void onADExposure() {
                Log.d(TAG, "开屏广告曝光");
                LYADStatistics.reportADState(3, 1, ADConfig.GDTParams.SPLASH_POS_ID, 0);
            }

            @Override
            public void onADClicked() {
                Log.d(TAG, "开屏广告点击");
            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }

            @Override
            public void onADDismissed() {
                Log.d(TAG, "开屏广告关闭");
                goToMainActivity();
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.i(TAG, "onNoAD message =  " + adError.getErrorMsg() + "  code = " + adError.getErrorCode());
                // Navigation starts before the no-ad report, so the report is sent while the
                // screen is already leaving.
                goToMainActivity();
                LYADStatistics.reportADState(3, 1, ADConfig.GDTParams.SPLASH_POS_ID, 1);
            }
        }, AD_TIME_OUT);
        splashAD.fetchAndShowIn(mSplashContainer);
    }

    private void goToMainActivity() {
        // Single entry into the game, shared by dismissal, no-ad and a return after stop.
        ADSplashActivity.startGameActivity(this);
    }

    @Override
    protected void onResume() {
        // Once this screen has been hidden, coming back goes straight to the game.
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set once the screen is no longer visible, for example when the user switches away, so
        // the next onResume goes to the game instead of waiting for a dismiss callback.
        mForceGoMain = true;
    }
}
