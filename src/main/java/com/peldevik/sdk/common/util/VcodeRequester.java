/*
 * Requests a verification code for a phone number and reports a resend countdown through a
 * Handler. requestVcode checks the phone and network, runs LoginApiClient.verifyCode in a
 * BaseAsyncTask and shows the activity's waiting dialog; on success a CountDownTimer posts the
 * remaining seconds, while each failure and the end of the countdown post 0 under the caller's
 * message code. cancelRequest stops both the task and the timer. The class also holds Base64
 * bitmap helpers.
 */
package com.peldevik.sdk.common.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.login.helper.InputValidator;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.model.SimpleLoginResult;
import com.peldevik.sdk.utils.ResUtil;

import java.io.ByteArrayOutputStream;

public class VcodeRequester {
	/**
	 * Timer of the current countdown; replaced on each successful request and cancelled by
	 * cancelRequest, task cancellation or the failure paths.
	 */
	private CountDownTimer cdt;
	BaseAsyncTask<Result> vcoderTask = null;
	public static boolean sending = false;
	/**
	 * Countdown length in seconds, multiplied by 1000 for the timer.
	 */
	public static int COUNTDOWN_SECONDS = 60;
	
	public enum VcodeType{
		//绑定手机
		RVCODE_BIND_PHONE_TYPE(1),
		//注册手机
		RVCODE_REG_PHONE_TYPE(2),
		//找回密码
		RVCODE_FIND_PHONE_TYPE(3),
		//手机认证
		MOBILE_AUTHENTUCATION(4),
		//手机登录
		MOBILE_LOGIN_TYPE(5),
		//删除账号
		DEL_ACCOUNT_TYPE(9);
		
		/**
		 * Numeric type sent to the server with verifyCode.
		 */
		public int id;
		VcodeType(int id){
			this.id = id;
		}
	}

	
	public static Bitmap decodeBase64Bitmap(String base64Str){
		Bitmap bitmap = null;
		byte[] bytes;
		try {
			// Invalid Base64 throws and undecodable bytes make BitmapFactory return null; either
			// way the method returns null.
			bytes = Base64.decode(base64Str, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public String encodeBitmap(Bitmap bitmap){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality 100 has no effect; Base64.DEFAULT output contains line
		// breaks.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
	}
	
	private void sendProgress(Handler handler, int flag, int sec)
	{
		if (handler != null) {
			// Each message carries the caller's flag as what and the remaining seconds as an
			// Integer in obj; with a null handler nothing is sent.
			Message msg =  handler.obtainMessage();
			msg.what = flag;
			msg.obj = new Integer(sec);
			handler.sendMessage(msg);
		}
	}
	
	public void cancelRequest()
	{
		if(vcoderTask!=null)
			vcoderTask.cancel(true);
		if(cdt!=null)
			cdt.cancel();
	}
	
	public void requestVcode(final BaseActivity activity, final String appId, final String phone,
			final VcodeType vcodeType, final Handler handler, final int flag) {
		// 手机号码检查
		String errorMsg = InputValidator.checkPhone(phone, activity);
		// A failed check shows the message and posts 0, so the caller's countdown display is
		// reset.
		if (!errorMsg.equals(InputValidator.successResult)) {
			activity.showToastMsg(errorMsg);
			sendProgress(handler, flag, 0);
			return;
		}

		// 网络检查
		if (!NetworkUtil.isNetworkConnected(activity)) {
			activity.showToastMsg(StringResUtil.getString(activity,
					ResUtil.getStringId(activity, "slyx_no_netwrok_connected")));

			sendProgress(handler, flag, 0);
			return;
		}

		// 获取验证码异步请求
		
		vcoderTask = new BaseAsyncTask<Result>() {
			// 异步请求业务
			protected Result fetchResult() {
				return LoginApiClient.getInstance(activity).verifyCode(appId,
						phone, vcodeType.id);
			}

			@Override
			public Activity getOwnerActivity() {
				return activity;
			}
			
			@Override
			protected Result doInBackground() {
				return fetchResult();
			}

			@Override
			protected void onPostExecute(Result result) {
				onResult(result);
			}
			@Override
			protected void onCancelled(){
				if(cdt != null)
					cdt.cancel();
				activity.cancelWaitingDialog();
			}

			// 异步请求结果
			protected void onResult(Result result) {
				activity.cancelWaitingDialog();
				
				Logger2.log("Getting VCODE response is received");

				if (result != null) {
					// A non-null result is treated as a SimpleLoginResult, and code 0 means the
					// code was sent.
					SimpleLoginResult res = (SimpleLoginResult) result;
					if (res.code == 0) {
						activity.showToastMsg(StringResUtil.getString(
								activity,
								ResUtil.getStringId(activity,
										"cmge_get_vcode_succeeded")));
						
						cdt = new CountDownTimer(COUNTDOWN_SECONDS*1000, 1000){
							@Override
							public void onFinish() {
								sendProgress(handler, flag, 0);
							}

							@Override
							public void onTick(long millisUntilFinished) {
								// Whole seconds are posted on each tick; 59500 ms left posts 59.
								sendProgress(handler, flag, (int)(millisUntilFinished / 1000));// 剩余秒数
							}
						};
						cdt.start();
					} else {
						if (res.message != null && !"".equals(res.message))
							activity.showToastMsg(res.message);
						sendProgress(handler, flag, 0);
						if(cdt != null)
							cdt.cancel();
					}
				} else {
					activity.showToastMsg(StringResUtil.getString(activity, ResUtil.getStringId(activity, "slyx_netwrok_error")));
					if(cdt != null)
						cdt.cancel();
					sendProgress(handler, flag, 0);
					if(cdt != null)
						cdt.cancel();
				}
			}
		};
		vcoderTask.execute();
		activity.showWaitingDialog();
	}
}
