/*
 * No-op implementation of every IActivityCallback method. A plugin can subclass it and override
 * only the lifecycle hooks it needs. An instance takes effect once it is passed to
 * LYSDK.setActivityCallback, which forwards the game Activity's events to each registered
 * callback.
 */
package com.ly.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * IActivityCallback 的空实现，按需覆盖
 */
public class ActivityCallbackAdapter implements IActivityCallback {
    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
}
