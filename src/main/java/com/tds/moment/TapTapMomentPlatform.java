/*
 * Shows and dismisses the moment dialog and a loading dialog over a host Activity. Every one of
 * these UI objects is held in a static weak reference, so these fields do not keep them alive.
 * init stores the Activity and must come before any read of it. showMomentDialog turns an incoming
 * Bundle into MomentDialog arguments, adjusts the screen orientation and broadcasts that the
 * dialog appeared. isShowing, closeMomentDialog and setMomentShowCallback act on the last dialog
 * shown. getUrlExtra builds the encoded deep-link target passed to that dialog.
 */
package com.tds.moment;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tds.moment.utils.SimpleLocalBroadcastManager;
import com.tds.moment.view.LoadingDialog;
import com.tds.moment.view.MomentDialog;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TapTapMomentPlatform {

    private static final String MSG_PROGRESS_TIMEOUT = "msg_progress_timeout";
    private static WeakReference<Activity> activityWeakReference;
    private static WeakReference<MomentDialog> momentDialogWeakReference;
    private static WeakReference<LoadingDialog> loadingDialogWeakReference;
    private static final String PUBLISH_FROM = "sdk";
    private final String PUBLISH_VIDEO = "video-editor";
    private final String PUBLISH_CONTENT = "moment-editor";

    protected static void init(Activity activity) {
        activityWeakReference = new WeakReference<Activity>(activity);
    }

    /**
     * Throws NullPointerException if init was never called, and returns null once the Activity has
     * been collected.
     */
    public static Activity getActivity() {
        return activityWeakReference.get();
    }


    static void showMomentDialog(Bundle bundle) {
        if (bundle != null) {
            String type = bundle.getString("type");
            // Bundles of any other type, or with no type, are ignored.
            if (type != null && type.equals("moment")) {
                String clientId = bundle.getString("client_id");
                Serializable locale = bundle.getSerializable("locale");
                String site = bundle.getString("site");
                String accessToken = bundle.getString("access_token");
                String tokenType = bundle.getString("token_type");
                String macAlgorithm = bundle.getString("mac_algorithm");
                String kid = bundle.getString("kid");
                String macKey = bundle.getString("mac_key");
                int showType = bundle.getInt("show_type", 0);
                String data = bundle.getString("data");
                String params = bundle.getString("params");

                // The dialog receives the orientation from before the change, not the requested
                // one.
                int originOrientation = TapTapMomentPlatform.getActivity().getRequestedOrientation();
                int orientation = bundle.getInt("orientation", 0);
                // Values other than the four known constants leave the current orientation
                // untouched.
                if (orientation == TapTapMomentSdk.ORIENTATION_PORTRAIT) {
                    TapTapMomentPlatform.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (orientation == TapTapMomentSdk.ORIENTATION_LANDSCAPE) {
                    TapTapMomentPlatform.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else if (orientation == TapTapMomentSdk.ORIENTATION_DEFAULT || orientation == TapTapMomentSdk.ORIENTATION_SENSOR) {
                    TapTapMomentPlatform.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
                final MomentDialog dialog = new MomentDialog();
                Bundle args = new Bundle();
                args.putString("client_id", clientId);
                args.putInt("orientation", originOrientation);
                args.putString("access_token", accessToken);
                args.putString("token_type", tokenType);
                args.putString("mac_algorithm", macAlgorithm);
                args.putString("kid", kid);
                args.putString("mac_key", macKey);
                try {
                    // If params is not valid JSON, url_extra is left out and the dialog still
                    // opens.
                    args.putString("url_extra", getUrlExtra(showType, params));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (locale != null) {
                    args.putSerializable("locale", locale);
                }
                args.putString("site", site);
                args.putString("type", type);
                args.putString("data", data);
                dialog.setArguments(args);
                dialog.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
                FragmentTransaction ft = TapTapMomentPlatform.getActivity().getFragmentManager().beginTransaction();
                ft.add(dialog, dialog.getClass().getSimpleName());
                // Commits even after the Activity has saved its state, accepting that the addition
                // may be lost on restore rather than throwing.
                ft.commitAllowingStateLoss();
                // Points the reference at this newest dialog, so isShowing and closeMomentDialog
                // act on it.
                momentDialogWeakReference = new WeakReference<>(dialog);
                SimpleLocalBroadcastManager.getInstance().sendBroadcast("appear.moment.taptap.action");
            }


        }
    }

    static void closeMomentDialog() {
        if (isShowing()) {
            // isShowing has already checked that the referent exists and is showing. Clearing the
            // reference afterwards makes later calls return false at once.
            momentDialogWeakReference.get().dismiss();
            momentDialogWeakReference.clear();
        }
    }

    private static void showLoading() {
        // The dialog is created only on the first call; later calls reuse the same reference.
        if (loadingDialogWeakReference == null) {
            LoadingDialog loadingDialog = new LoadingDialog(TapTapMomentPlatform.getActivity());
            loadingDialogWeakReference = new WeakReference<>(loadingDialog);
        }
        if (loadingDialogWeakReference.get() != null && loadingDialogWeakReference.get().isShowing() == false) {
            loadingDialogWeakReference.get().show();
        }
        // Each call schedules its own 8000 ms timeout on a new handler. Whichever pending timeout
        // fires first dismisses the dialog, even if showLoading was called again later.
        Message msg = Message.obtain();
        msg.obj = TapTapMomentPlatform.MSG_PROGRESS_TIMEOUT;
        // A Handler built without a Looper binds to the calling thread's Looper, so this must run
        // on a thread that has one, such as the main thread.
        TapTapMomentPlatform.LoadingProgressHandler handler = new TapTapMomentPlatform.LoadingProgressHandler(TapTapMomentPlatform.getActivity());
        handler.sendMessageDelayed(msg, 8000);
    }

    private static void dismissLoading() {
        if (loadingDialogWeakReference != null && loadingDialogWeakReference.get() != null) {
            if (loadingDialogWeakReference.get().isShowing() == true) {
                loadingDialogWeakReference.get().dismiss();
            }
        }
    }


    static class LoadingProgressHandler extends Handler {
        WeakReference<Activity> activityWeakReference;

        public LoadingProgressHandler(Activity activity) {
            activityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reference comparison works because showLoading puts this same constant String
            // instance into msg.obj.
            if (msg.obj == TapTapMomentPlatform.MSG_PROGRESS_TIMEOUT) {
                // Nothing is dismissed once the Activity behind this handler is gone.
                if (activityWeakReference.get() != null) {
                    if (loadingDialogWeakReference.get() != null && loadingDialogWeakReference.get().isShowing()) {
                        dismissLoading();
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no dialog has been shown or the dialog has been collected.
     */
    static void setMomentShowCallback(Runnable runnable) {
        if (momentDialogWeakReference != null) {
            if (momentDialogWeakReference.get() != null) {
                momentDialogWeakReference.get().setResultCallback(runnable);
            }
        }
    }

    public interface LoginResultCallback {
        void onSuccess();

        void onFail();
    }

    private static LoginResultCallback loginResultCallback;

    /**
     * True only when a dialog was recorded, still exists and reports itself showing.
     */
    static boolean isShowing() {
        if (momentDialogWeakReference != null) {
            return (momentDialogWeakReference.get() != null && momentDialogWeakReference.get().isShowing()) ? true : false;
        }
        return false;
    }

    private static String getUrlExtra(int type, String data) throws JSONException {
        if (type == MomentComponent.COMMON.type) {
            return "";
        }

        String prefix = "?to=";
        String component = MomentComponent.toComponent(type);
        HashMap<String, String> params = new HashMap<>();
        params.put("from", PUBLISH_FROM);
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = new JSONObject(data);
            // An "id" wins and is Base64-encoded as openId. "tap_id" is used raw, as id, only when
            // "id" is absent.
            if (jsonObject.has("id")) {
                params.put("openId", Utils.encodeToBase64(jsonObject.getString("id")));
            } else if (jsonObject.has("tap_id")) {
                params.put("id", jsonObject.getString("tap_id"));
            }
        }
        String des = "itkMoments://forum/" + component + constructorParams(params);
        return prefix + Utils.encodeToBase64(des);
    }

    /**
     * Joins the non-empty pairs into a query, with "?" before the first and "&" before the rest,
     * in HashMap iteration order. Keys and values are inserted without URL encoding, and an empty
     * map yields "".
     */
    private static String constructorParams(HashMap<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                // Whether a pair has already been written is judged by a "?" being present in the
                // builder.
                if (stringBuilder.toString().contains("?")) {
                    stringBuilder.append(String.format("&%s=%s", entry.getKey(), entry.getValue()));
                } else {
                    stringBuilder.append(String.format("?%s=%s", entry.getKey(), entry.getValue()));
                }

            }
        }
        return stringBuilder.toString();
    }

    private String type;
    private Fragment current;
}
