/*
 * Contract that every analytics channel implements, so one dispatcher can forward lifecycle, role,
 * registration and purchase events to each channel without knowing its SDK.
 */
package com.peldevik.sdk.analytics;

import android.app.Activity;
import android.app.Application;

public interface ChannelReporter {
    void start();
    void onUpgradeRole(int level);
    void onPause(Activity context);
    void init(Application application);
    void onCreateRole(String roleId);
    void onRegister(String loginType, boolean isFirst);
    void onPurchase(boolean state, float amount, String currentOrderId);
    void exit();
    void onResume(Activity context);
}
