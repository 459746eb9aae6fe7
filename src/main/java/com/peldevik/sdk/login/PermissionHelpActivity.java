/*
 * Asks for the camera permission from a screen whose only job is that request, and reports the
 * outcome through the static callback when the screen is destroyed. onCreate runs the check at
 * once. Each path then does one of three things: it waits for onRequestPermissionsResult, which
 * stores the system's answer and finishes; it stores a granted answer and finishes directly; or it
 * sends the user to system settings. onDestroy delivers whatever requestCode, permissions and
 * grantResults were stored by then.
 */
package com.peldevik.sdk.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import com.peldevik.sdk.common.util.PreferenceHelper;
import com.peldevik.sdk.common.views.FacePermissionsDialog;
import com.peldevik.sdk.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelpActivity extends Activity {

    /**
     * Set by the caller before this activity starts. onDestroy reads it and clears it, so one
     * registration yields at most one result.
     */
    public static PermissionResultCallback callback = null;
    private Activity activity;

    /**
     * Filled by onRequestPermissionsResult or by the already-granted path. If the screen closes
     * through the settings dialog they keep their defaults, so the callback then receives 0, null
     * and null.
     */
    private int requestCode;
    private String[] permissions;
    private int[] grantResults;

    public interface PermissionResultCallback {
        void onResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /**
     * Uses request code 3319, the same code the already-granted path stores, so the callback sees
     * one code whichever path ran.
     */
    private void requestPermission(String permission) {
        List<String> permissions = new ArrayList<>();
        permissions.add(permission);
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 3319);
    }

    /**
     * Has no effect below API 28, where the cutout mode field does not exist.
     */
    private void enableCutoutDisplay() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        if (Build.VERSION.SDK_INT >= 28) {
            // 设置允许页面延伸到刘海区域
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(layoutParams);
            // 设置全屏显示参数
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * When the camera permission is already granted, nothing is requested and the granted result is reported.
     */
    public void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // True after an earlier denial without "don't ask again", so the system dialog can
            // still appear.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                //拒绝了权限再次申请
                requestPermission(Manifest.permission.CAMERA);
            } else {
                String faceCheckKey = "faceCheck_requestCameraPermission";
                // A false rationale means either a first request or a permanent denial, and the
                // stored flag tells them apart. With the flag unset, the permission is requested
                // and the flag is set. With it set, the system dialog would not show, so the user
                // is sent to settings.
                if (!PreferenceHelper.getBoolean(activity, "cmge_sdk_local_config", faceCheckKey)) {
                    //首次申请，直接弹出权限申请
                    requestPermission(Manifest.permission.CAMERA);
                    //标记已经申请过了
                    PreferenceHelper.putBoolean(activity, "cmge_sdk_local_config", faceCheckKey, true);
                } else {
                    //引导跳转至系统设置页面
                    FacePermissionsDialog permissionsDialog = new FacePermissionsDialog(activity, new FacePermissionsDialog.ResultListener() {
                        @Override
                        public void onResult(FacePermissionsDialog.Result result, String errMsg) {
                            // Any dialog result opens system settings in a new task and closes
                            // this screen, and the callback then fires from onDestroy with no
                            // permission result.
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(android.provider.Settings.ACTION_SETTINGS);
                            activity.startActivity(intent);
                            finish();
                        }
                    });

                    permissionsDialog.show();
                }
            }
        } else {
            // Uses the same code 3319 and a single granted entry, so the callback cannot tell this
            // case from a granted answer in the dialog.
            this.requestCode = 3319;
            this.permissions = new String[]{Manifest.permission.CAMERA};
            this.grantResults = new int[]{PackageManager.PERMISSION_GRANTED};
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResUtil.getLayoutId(getBaseContext(), "slyx_permission_help_activity"));
        //开启刘海屏适配
        enableCutoutDisplay();

        //先检查摄像头权限
        requestCameraPermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Copying and clearing the static field before invoking it keeps a callback from being
        // delivered twice or reused by a later instance.
        PermissionResultCallback resultCallback = callback;
        callback = null;
        if (resultCallback != null) {
            resultCallback.onResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The system's arrays are kept as delivered and passed on unchanged from onDestroy.
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
        finish();
    }


}
