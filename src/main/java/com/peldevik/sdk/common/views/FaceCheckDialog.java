/*
 * Shows a face-verification prompt for an owning Activity and runs the verification round trip,
 * reporting one of three outcomes through ResultListener. Tapping OK checks the camera permission.
 * startFaceAuth then asks the server for a certify id and hands it to FaceVerifier. On a usable
 * verifier code, verifyFaceToken asks the server to confirm, and only a server code of 0 there
 * reports SUCCESS and closes the dialog. Both network steps bracket their work with
 * showWaitingDialog and dismissWaitingDialog, which share the waitingDialog field, while the tip
 * image opens FaceRuleDialog and Cancel reports CANCEL and closes.
 */
package com.peldevik.sdk.common.views;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.FaceVerifier;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.message.FaceAuthCheckResultEntity;
import com.peldevik.sdk.login.message.FaceAuthInitTokenRequest;
import com.peldevik.sdk.login.model.FaceAuthInitTokenRespResult;
import com.peldevik.sdk.utils.ResUtil;

public class FaceCheckDialog extends Dialog implements android.view.View.OnClickListener{
    public static int instanceCounter = 0;
    public static int dismissCounter = 0;
    private Activity ownerActivity = null;
    private ResultListener resultListener = null;
    /**
     * Certify id from the last usable init response; it is set in handleInitResult and passed to
     * the server check once the verifier calls back.
     */
    public String faceToken = null;

    private Button cancelButton = null;
    private Button okButton = null;
    private TextView contentText = null;

    /**
     * Spinner dialog owned by showWaitingDialog and dismissWaitingDialog; it is null whenever none
     * is held.
     */
    Dialog waitingDialog = null;

    /**
     * Outcome passed to the listener; SUCCESS is sent only after the server check returns code 0,
     * and REQUESCAMERAPERMISSION leaves asking for the permission to the listener.
     */
    public enum Result {
        SUCCESS,
        REQUESCAMERAPERMISSION,
        CANCEL
    }

    /**
     * msg is null for every outcome except the view setup failure, which passes "UI hava a
     * problem".
     */
    public interface ResultListener {
        public void onResult(Result result, String msg);
    }

    public FaceCheckDialog(Activity activity, ResultListener listener) {
        super(activity);
        // Colour 0 is fully transparent, so only the inflated layout's own background shows;
        // requestWindowFeature must run before setContentView, which is why it comes ahead of
        // initViews.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside taps cannot close the dialog, so results come only through the
        // buttons or the network flow.
        setCancelable(false);
        ownerActivity = activity;
        resultListener = listener;
        initViews(activity);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            // Layouts and ids are looked up by resource name through ResUtil; a failed inflate,
            // lookup or cast lands in the catch below, which reports CANCEL with the error text
            // and dismisses.
            View view = inflater.inflate(ResUtil.getLayoutId(context, "slyx_face_check_dialog_view"), null);
            setContentView(view);

            okButton = (Button)view.findViewById(ResUtil.getId(context, "slyx_face_check_dialog_view_ok"));
            okButton.setOnClickListener(this);

            cancelButton = (Button)view.findViewById(ResUtil.getId(context, "slyx_face_check_dialog_view_cancel"));
            cancelButton.setOnClickListener(this);
            ImageView imageView = (ImageView) view.findViewById(ResUtil.getId(context, "slyx_face_check_dialog_tip_image"));
            imageView.setOnClickListener(this);

            contentText = (TextView)view.findViewById(ResUtil.getId(context, "slyx_face_check_dialog_view_content"));
            // HTML parsed from SdkConfig.tempToken replaces the message text only when it is
            // non-empty; otherwise the layout's own text stays.
            String tip = SdkConfig.tempToken;
            if (!TextUtils.isEmpty(tip)) {
                contentText.setText(Html.fromHtml(tip));
            }

        } catch (Exception e) {
            Logger2.error("UI hava a problem");
            resultListener.onResult(Result.CANCEL, "UI hava a problem");
            dismiss();
        }
    }


    /**
     * Asks the server to confirm a finished face check for the given certify id, showing a spinner
     * until the reply is handled.
     */
    private void verifyFaceToken(final String faceToken){
        showWaitingDialog();
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask() {
            protected com.peldevik.sdk.common.entity.Result checkFaceAuth(){
                FaceAuthCheckResultEntity entity = new FaceAuthCheckResultEntity(1,faceToken);
                return LoginApiClient.getInstance(ownerActivity).faceAuthCheck(entity);
            }

            @Override
            protected Object doInBackground() {
                return checkFaceAuth();
            }

            // A null result or an empty message only closes the spinner. A message with code 0
            // toasts it, reports SUCCESS and dismisses. A message with any other code, for example
            // 3, only shows the toast and leaves this dialog open so OK can start again.
            protected void handleCheckResult(com.peldevik.sdk.common.entity.Result result){
                dismissWaitingDialog();
                if(result != null && !TextUtils.isEmpty(result.message)){
                    Toast.makeText(ownerActivity, result.message, Toast.LENGTH_SHORT).show();
                    if(result.code == 0){
                        resultListener.onResult(Result.SUCCESS,null);
                        dismiss();
                    }
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Casts back to the Result type that doInBackground returned through
                // checkFaceAuth.
                handleCheckResult((com.peldevik.sdk.common.entity.Result) result);
            }
            @Override
            protected void onCancelled() {

            }

            @Override
            public Activity getOwnerActivity() {
                return ownerActivity;
            }
        };
        baseAsyncTask.execute();
    }

    /**
     * Opens FaceCheckFailDialog; whichever button closes it, this dialog reports CANCEL and
     * dismisses, so the fail dialog's own result is not passed on.
     */
    private void showFailDialog(Activity activity) {
        FaceCheckFailDialog checkFailDialog = new FaceCheckFailDialog(activity, new FaceCheckFailDialog.ResultListener() {
            @Override
            public void onResult(FaceCheckFailDialog.Result result, String msg) {
                resultListener.onResult(Result.CANCEL, null);
                dismiss();
            }
        });
        checkFailDialog.show();
    }


    /**
     * Requests a certify id from the server and then starts FaceVerifier with it; the spinner
     * stays up until the init reply is handled.
     */
    public void startFaceAuth(){
        showWaitingDialog();
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask() {
            protected FaceAuthInitTokenRespResult requestInitToken() {
                // FaceVerifier.initAndGetMetaInfo runs inside doInBackground, so its metadata goes
                // into the same request as the server call.
                FaceAuthInitTokenRequest request = new FaceAuthInitTokenRequest(1, FaceVerifier.initAndGetMetaInfo(ownerActivity));
                FaceAuthInitTokenRespResult response = LoginApiClient.getInstance(ownerActivity).faceAuthInitToken(request);
                Logger2.info("FaceAuthInitTokenRespResult = "+response);
                return response;
            }

            // A null response only hides the spinner, and a non-zero code toasts the server
            // message and keeps the dialog open. Code 0 with no payload, or with an empty certify
            // id, reports CANCEL without dismissing this dialog. Otherwise the id is stored in
            // faceToken and the verifier starts.
            protected void handleInitResult(FaceAuthInitTokenRespResult faceAuthInitTokenRespResult) {
                dismissWaitingDialog();
                if (faceAuthInitTokenRespResult != null) {
                    if (faceAuthInitTokenRespResult.code != 0) {
                        Toast.makeText(ownerActivity, faceAuthInitTokenRespResult.message, Toast.LENGTH_SHORT).show();
                    } else if (faceAuthInitTokenRespResult.faceAuthInitTokenResp == null) {
                        resultListener.onResult(Result.CANCEL, null);
                    } else {
                        faceToken = faceAuthInitTokenRespResult.faceAuthInitTokenResp.getCertifyId();
                        if (TextUtils.isEmpty(faceToken)) {
                            resultListener.onResult(Result.CANCEL, null);
                        } else {
                            FaceVerifier.startVerify(ownerActivity, faceToken, new FaceVerifier.VerifyCallback() {
                                @Override
                                public void onVerifyResult(int code) {
                                    Logger2.info("callFaceCheck code============== " + code);
                                    // Both the success and the verify-failed codes go on to the
                                    // server check, so the server reply decides SUCCESS; any other
                                    // code only toasts FaceVerifier's error text and stops there.
                                    if (code == FaceVerifier.CODE_SUCCESS || code == FaceVerifier.CODE_VERIFY_FAILED) {
                                        verifyFaceToken(faceToken);
                                    } else {
                                        Toast.makeText(ownerActivity, FaceVerifier.getErrorMessage(code), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            protected Object doInBackground() {
                return requestInitToken();
            }

            @Override
            protected void onPostExecute(Object result) {
                handleInitResult((FaceAuthInitTokenRespResult) result);
            }
            @Override
            protected void onCancelled() {

            }

            @Override
            public Activity getOwnerActivity() {
                return ownerActivity;
            }
        };
        baseAsyncTask.execute();
    }


    /**
     * A granted permission goes straight to startFaceAuth; otherwise the listener gets
     * REQUESCAMERAPERMISSION and this dialog stays open, so a later OK tap runs the check again.
     */
    public void checkCameraPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startFaceAuth();
        } else {
            resultListener.onResult(Result.REQUESCAMERAPERMISSION,null);
        }
    }


    /**
     * Closing any previous spinner first keeps at most one referenced by waitingDialog; without
     * this the old one would stay on screen with no handle left to close it.
     */
    public void showWaitingDialog(){
        dismissWaitingDialog();
        View inflate = ownerActivity.getLayoutInflater().inflate(ResUtil.getLayoutId(ownerActivity, "slyx_waiting_dialog"), null);
        LinearLayout layout = (LinearLayout) inflate.findViewById(ResUtil.getId(ownerActivity,"slyx_waiting_dialog_layout"));
        ImageView waitingImageView = (ImageView) inflate.findViewById(ResUtil.getId(ownerActivity,"slyx_waiting_img"));
        waitingImageView.startAnimation(AnimationUtils.loadAnimation(ownerActivity,ResUtil.getAnimId(ownerActivity,"slyx_waiting_anim")));
        waitingDialog = new Dialog(ownerActivity,ResUtil.getStyleId(ownerActivity,"slyx_waiting_dialog"));
        waitingDialog.setCanceledOnTouchOutside(false);
        // -1 is MATCH_PARENT, for both width and height.
        waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(-1, -1));
        // The back key may close the spinner but outside taps may not; the cancel listener is
        // empty, so cancelling only hides it and the pending request is not cancelled here.
        waitingDialog.setCancelable(true);
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        waitingDialog.show();
    }

    /**
     * Opens FaceRuleDialog with a listener that does nothing, so its result is ignored.
     */
    public void showRuleDialog(Activity activity){
        FaceRuleDialog ruleDialog = new FaceRuleDialog(activity, new FaceRuleDialog.ResultListener() {
            @Override
            public void onResult(FaceRuleDialog.Result result, String msg) {
            }
        });
        ruleDialog.show();
    }

    /**
     * Clears the field even when the spinner was already closed by the back key, so the next
     * showWaitingDialog starts from null.
     */
    public void dismissWaitingDialog(){
        if(waitingDialog != null && waitingDialog.isShowing()){
            waitingDialog.dismiss();
        }
        waitingDialog=null;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared in order; a view matching none of
        // the three names is ignored.
        if (v.getId() == ResUtil.getId(getContext(), "slyx_face_check_dialog_view_ok")) {
            // OK does not dismiss; the dialog stays up through the permission check and the
            // network steps until a path that calls dismiss closes it.
            checkCameraPermission(ownerActivity);
        } else if (v.getId() == ResUtil.getId(getContext(), "slyx_face_check_dialog_view_cancel")) {
            resultListener.onResult(Result.CANCEL, null);
            dismiss();
        }else if (v.getId() == ResUtil.getId(getContext(), "slyx_face_check_dialog_tip_image")) {
            showRuleDialog(ownerActivity);
        }
    }
}
