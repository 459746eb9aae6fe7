/*
 * Lifecycle hooks that LYSDK forwards from the game Activity to each callback added through
 * setActivityCallback, in the order they were registered. Implement this directly, or extend
 * ActivityCallbackAdapter to override only some hooks.
 */
package com.ly.sdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏Activity生命周期回调，经 LYSDK 分发给插件
 */
public interface IActivityCallback {
    void onCreate();

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed();
}
