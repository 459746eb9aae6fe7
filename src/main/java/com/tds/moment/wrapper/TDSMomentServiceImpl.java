/*
 * Implements the bridge service by forwarding each call to the static TapTapMomentSdk methods. An
 * integer config argument becomes the orientation field of a new TapTapMomentSdk.Config built for
 * each call. SDK events reach the bridge callback as JSON strings, while setRequestOrientation
 * acts directly on the given Activity.
 */
package com.tds.moment.wrapper;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.tds.common.bridge.BridgeCallback;
import com.tds.common.bridge.utils.BridgeJsonHelper;
import com.tds.moment.TapTapMomentSdk;

import java.util.HashMap;
import java.util.Map;

public class TDSMomentServiceImpl implements TDSMomentService{
  @Override
  public void setMomentCallback(final BridgeCallback callback) {
    // Replaces the callback the SDK holds with a wrapper around the bridge callback. For example,
    // code 5 with message "x" is passed on as a JSON string holding "code":5 and "message":"x".
    TapTapMomentSdk.setCallback(new TapTapMomentSdk.TapMomentCallback() {
      @Override
      public void onCallback(int code, String msg) {
        Map<String, Object> result = new HashMap<>();
        result.put("code", code);
        result.put("message", msg);
        callback.onResult(BridgeJsonHelper.object2JsonString(result));
      }
    });
  }

  @Override
  public void initSdk(String clientId, Activity context) {
    // The SDK takes the Activity first and the client id second, which is the reverse of this
    // method's parameter order.
    TapTapMomentSdk.initSdk(context, clientId);
  }

  @Override
  public void getNoticeData() {
    TapTapMomentSdk.getNoticeData();
  }

  @Override
  public void openTapMoment(int config) {
    // Only orientation is set, so the other fields keep their TapTapMomentSdk.Config defaults; the
    // other methods that build a Config do the same.
    TapTapMomentSdk.Config sdkConfig = new TapTapMomentSdk.Config();
    sdkConfig.orientation = config;
    TapTapMomentSdk.openTapMoment(sdkConfig);
  }

  @Override
  public void openUserCenter(int config, String userId) {
    TapTapMomentSdk.Config sdkConfig = new TapTapMomentSdk.Config();
    sdkConfig.orientation = config;
    TapTapMomentSdk.openUserMoment(sdkConfig, userId);
  }

  @Override
  public void publishVideoMoment(int config, String[] videoPaths, String title, String desc) {
    TapTapMomentSdk.Config sdkConfig = new TapTapMomentSdk.Config();
    sdkConfig.orientation = config;
    TapTapMomentSdk.publishVideoMoment(sdkConfig, videoPaths, title, desc);
  }

  @Override
  public void publishVideoMoment(int config, String[] videoPaths, String[] imagePaths, String title, String desc) {
    TapTapMomentSdk.Config sdkConfig = new TapTapMomentSdk.Config();
    sdkConfig.orientation = config;
    TapTapMomentSdk.publishVideoMoment(sdkConfig, videoPaths, imagePaths, title, desc);
  }

  @Override
  public void closeMoment() {
    TapTapMomentSdk.closeMoment();
  }

  @Override
  public void publishMoment(int config, String[] imagePath, String content) {
    TapTapMomentSdk.Config sdkConfig = new TapTapMomentSdk.Config();
    sdkConfig.orientation = config;
    TapTapMomentSdk.publishMoment(sdkConfig, imagePath, content);
  }

  @Override
  public void closeMoment(String title, String content) {
    TapTapMomentSdk.closeMoment(title, content);
  }

  @Override
  public void setRequestOrientation(Activity context, int config) {
    // Portrait maps to fixed portrait, and landscape maps to either landscape side chosen by the
    // sensor. Default and sensor both follow the sensor freely. Any other value leaves the
    // activity's requested orientation unchanged.
    if (config == TapTapMomentSdk.ORIENTATION_PORTRAIT) {
      context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else if (config == TapTapMomentSdk.ORIENTATION_LANDSCAPE) {
      context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    } else if (config == TapTapMomentSdk.ORIENTATION_DEFAULT ||
            config == TapTapMomentSdk.ORIENTATION_SENSOR) {
      context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
  }
}
