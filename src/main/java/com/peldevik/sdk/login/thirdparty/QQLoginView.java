/*
 * Handles QQ login through the Tencent SDK for a LoginActivity and offers a static Qzone share
 * helper. startQQLogin either reuses an openid it has already captured or calls Tencent.login with
 * listener; the host activity must forward its activity results to activityResult so the SDK can
 * reach listener. When authorization completes, listener stores the openid and qqLogin sends it to
 * CmgeLoginManager. While that request runs it shows its own cancelable waiting dialog; cancelling
 * the dialog cancels the login.
 */
package com.peldevik.sdk.login.thirdparty;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.peldevik.sdk.LoginResult;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.views.ViewNavigator;
import com.peldevik.sdk.login.LoginActivity;
import com.peldevik.sdk.login.helper.CmgeLoginManager;
import com.peldevik.sdk.utils.ResUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

public class QQLoginView{
	private Tencent mTencent;
	private int qqExist = 1;
	/**
	 * Created on each qqLogin call; the login callback dismisses it if it is still showing.
	 */
	Dialog waitingDialog;
	private SharedPreferences sp;
	/**
	 * Kept after the first authorization; while it is non-empty, startQQLogin skips Tencent and
	 * logs in directly.
	 */
	private String openid;
	
	private LoginActivity ownerActivity;
	
	/**
	 * The navigator must really be a LoginActivity; otherwise this cast throws ClassCastException.
	 */
	public QQLoginView(ViewNavigator activityMg){
		this.ownerActivity = (LoginActivity) activityMg;
	}
	
	IUiListener listener = new BaseUiListener() {
		@Override
		protected void doCompete(JSONObject values) {
			Logger2.log( "do compete ");
			parseJson(values);
			qqLogin(openid, "");
		}

		@Override
		public void onCancel() {
			Logger2.log("do cancel ");
			super.onCancel();
			ownerActivity.cancelWaitingDialog();
			Toast.makeText(ownerActivity,
					ResUtil.getStringId(ownerActivity,"cmge_toast_auth_canceled"),
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError e) {
			Logger2.log( "do error------ ");
			super.onError(e);
			ownerActivity.cancelWaitingDialog();
			Toast.makeText(ownerActivity,
					ResUtil.getStringId(ownerActivity,"cmge_thirdparty_failure"),
					Toast.LENGTH_SHORT).show();
		}
	};
	private void parseJson(JSONObject json) {
		if (json != null) {
			openid = json.optString("openid","");
			Logger2.log(openid + "---");
		} else {
			openid = "";
		}
	}

	/**
	 * paramString holds the credentials, here the openid and an empty string. The login request is
	 * sent before the waiting dialog is built and shown.
	 */
	private void qqLogin(String... paramString) {
		Logger2.log("qq login----------------");
		ownerActivity.cancelWaitingDialog();
        CmgeLoginManager.loginByCredentials(ownerActivity, false,
                2,
                new CmgeLoginManager.LoginCallback() {
                    @Override
                    public void call(LoginResult result, int activateType, boolean success, final String errString) {
                    	if(waitingDialog != null && waitingDialog.isShowing())
                    		waitingDialog.dismiss();
                        if (success) {
                            ownerActivity.cancelWaitingDialog();
                            if (result != null) {
                                LoginActivity.notifyLoginSucceeded(ownerActivity, result, activateType);
                            } else {
                                ownerActivity.showToastMsg(errString);
                            }
                        } else {
                            ownerActivity.showToastMsg(errString);
                        }
                    }
                }, paramString);
        
		View waitLayout = LayoutInflater.from(ownerActivity).inflate(ResUtil.getLayoutId(ownerActivity, "slyx_waiting_dialog"),null);
		LinearLayout layout = (LinearLayout) waitLayout.findViewById(ResUtil.getId(ownerActivity, "slyx_waiting_dialog_layout"));
		// 获取ImageView对象
		ImageView waitImg = (ImageView)waitLayout.findViewById(ResUtil.getId(ownerActivity, "slyx_waiting_img"));
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(ownerActivity,ResUtil.getAnimId(ownerActivity,"slyx_waiting_anim"));
		// 使用ImageView显示动画
		waitImg.startAnimation(animation);

		
		waitingDialog = new Dialog(ownerActivity,
				ResUtil.getStyleId(ownerActivity, "slyx_waiting_dialog"));
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// The back key cancels the dialog and the login; touches outside the dialog are ignored.
		waitingDialog.setCancelable(true);
		waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				CmgeLoginManager.cancelLogin();
			}
		});

		waitingDialog.show();
	}
	
	/**
	 * Results of the share go to the caller's lister, not to this class's listener, so the caller
	 * must handle them.
	 */
	public static void shareToQzone(Activity paramActivity, String title,String content, String icon, String url,IUiListener lister) {
		Bundle args = new Bundle();
		args.putInt("req_type", 1);
		args.putString("title", title);
		args.putString("summary", content);
		args.putString("targetUrl", url);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(icon);
		args.putStringArrayList("imageUrl",imageUrls);
		Tencent mTencent = Tencent.createInstance(SdkConfig.gameName,paramActivity.getApplicationContext());
		mTencent.shareToQzone(paramActivity, args, lister);
	}
	
	/**
	 * Must be called from the host activity's onActivityResult, or listener never receives the
	 * login result.
	 */
	public void activityResult(int requestCode, int resultCode, Intent data) {
		Tencent.onActivityResultData(requestCode, resultCode, data, listener);
	}

	/**
	 * 启动QQ登录
	 */
	@SuppressWarnings("deprecation")
	public void startQQLogin() {
		if(openid != null && !openid.equals("")){
			qqLogin(openid, "");
		}else{
			mTencent = Tencent.createInstance(SdkConfig.gameName,
					ownerActivity.getApplicationContext());
			// If a session is already valid, it is logged out first so that a new authorization,
			// and with it a new openid, is requested.
			if (!mTencent.isSessionValid()) {
				mTencent.login(ownerActivity, "all", listener);
				Log.e("mmmmmmmmmmmm", qqExist + "   ----------> ssssss");
				ownerActivity.cancelWaitingDialog();
			} else {
				mTencent.logout(ownerActivity);
				mTencent.login(ownerActivity, "all", listener);
			}
		}
	}
}
