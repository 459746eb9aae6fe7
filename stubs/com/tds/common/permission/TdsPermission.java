// Stand-in for the TDS common library's permission helper (com.tds.common.permission.TdsPermission).
package com.tds.common.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Checks runtime permissions and asks for the missing ones through a headless fragment. With
 * forwardSetting, a denial shows a dialog that leads to the app's settings page.
 */
public final class TdsPermission {
    private TdsPermission() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment.getActivity());
    }

    public static class Builder {
        private final Activity activity;
        private final List<String> permissions = new ArrayList<>();
        private String settingTitle;
        private String settingMessage;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder permission(String... permissions) {
            this.permissions.addAll(Arrays.asList(permissions));
            return this;
        }

        public Builder forwardSetting(String title, String message) {
            this.settingTitle = title;
            this.settingMessage = message;
            return this;
        }

        public void request(final RequestPermissionCallback callback) {
            if (activity == null) {
                callback.onResult(false, new ArrayList<String>(), new ArrayList<>(permissions));
                return;
            }
            List<String> missing = new ArrayList<>();
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(p);
                }
            }
            if (missing.isEmpty()) {
                callback.onResult(true, new ArrayList<>(permissions), new ArrayList<String>());
                return;
            }
            RequestFragment fragment = new RequestFragment();
            fragment.builder = this;
            fragment.callback = callback;
            fragment.missing = missing.toArray(new String[0]);
            activity.getFragmentManager().beginTransaction().add(fragment, RequestFragment.TAG).commitAllowingStateLoss();
        }

        void finish(RequestPermissionCallback callback) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (String p : permissions) {
                if (activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(p);
                } else {
                    denied.add(p);
                }
            }
            if (!denied.isEmpty() && settingTitle != null) {
                new AlertDialog.Builder(activity)
                        .setTitle(settingTitle)
                        .setMessage(settingMessage)
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.getPackageName(), null)));
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }
            callback.onResult(denied.isEmpty(), granted, denied);
        }
    }

    /** Asks once when attached, reports, and removes itself. */
    public static class RequestFragment extends Fragment {
        static final String TAG = "TdsPermissionRequest";
        private static final int REQUEST_CODE = 0x7D5;
        Builder builder;
        RequestPermissionCallback callback;
        String[] missing;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (builder == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(missing, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || builder == null) return;
            Builder b = builder;
            builder = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            b.finish(callback);
        }
    }
}
