/*
 * Connects the SDK to the WeChat Open SDK for two flows, login and web-page sharing.
 * regAppToWeiXin stores the calling activity in the static mActivity and sends an auth request.
 * WeChat later hands its reply to this activity: onCreate or onNewIntent pass the intent to the
 * shared mApi, which calls onResp. A good auth code is exchanged for an openid through
 * WeiXinLoginUtlil and then sent to CmgeLoginManager, and the outcome is reported to the waiting
 * LoginActivity. share picks an app id, loads a cached or downloaded icon, shrinks it to a 150x150
 * WebP thumbnail and sends it through showToWeiXin. mActivity is cleared in finish.
 */
package com.peldevik.sdk.login.thirdparty;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.peldevik.sdk.LoginResult;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.util.AppUtil;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.DisplayUtil;
import com.peldevik.sdk.common.util.JsonUtil;
import com.peldevik.sdk.common.views.WaitingDialog;
import com.peldevik.sdk.login.LoginActivity;
import com.peldevik.sdk.login.helper.CmgeLoginManager;
import com.peldevik.sdk.utils.ResUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CmgeWeiXinLoginActivity extends Activity implements
		IWXAPIEventHandler {
	/**
	 * Set in onCreate and reused by onNewIntent; being static, each new instance's onCreate
	 * replaces it.
	 */
	private static IWXAPI mApi;

	/**
	 * Lowest getWXAppSupportAPI value accepted for sharing; below it, share only shows a toast and
	 * sends nothing.
	 */
	private final static int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * Activity that started the current login or share. onResp treats a SENDAUTH reply as a login
	 * only while this is a LoginActivity, and finish resets it to null.
	 */
	private static Activity mActivity = null;

	/**
	 * Downloads the icon in the background behind a cancelable waiting dialog; cancelling the
	 * dialog marks the task so onPostExecute skips the share.
	 */
	private static void downLoadIcon(final Activity paramActivity, final String title,
			final String content, final String iconurl, final String url, final int type,
			final String wechartAppId) {

		// Declared final because the cancel listener below refers to it; the dialog is attached
		// before execute so onPostExecute has it to dismiss.
		final ImageLoadTask imageLoadTask = new ImageLoadTask(paramActivity,
				title, content, iconurl, url, type, wechartAppId);
		imageLoadTask.setDialog(WaitingDialog.showCancelableWaitingDialog(
				paramActivity, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						imageLoadTask.onCancelled();
					}
				}));
		imageLoadTask.execute();
	}

	/**
	 * 微信登录
	 * 
	 */
	private void loginCmge(WeiXinLoginUtlil.AccessTokenResult userInfoResult) {
		if (userInfoResult != null && userInfoResult.openid != null
				&& userInfoResult.openid.length() > 0) {
			// Logs in with the openid as the first credential and an empty second one.
			// LoginActivity is notified only when success is true, mActivity is still a
			// LoginActivity and result is non-null; every other case, including success with a
			// null result, falls through to a toast of errString.
			CmgeLoginManager.loginByCredentials(this, false, 8,
					new CmgeLoginManager.LoginCallback() {
						@Override
						public void call(LoginResult result, int activateType,
								boolean success, String errString) {
							if (success) {
								if (mActivity != null&& mActivity instanceof LoginActivity) {
									((LoginActivity) mActivity).cancelWaitingDialog();
									if (result != null) {
										LoginActivity.notifyLoginSucceeded(mActivity, result,activateType);
										finish();
										return;
									}
								}
							}
							makeToast(errString);
							finish();
						}
					}, userInfoResult.openid, "");
		} else {
			// A null result or an empty openid, for example JSON without an openid field, ends
			// here without any network call.
			makeResToast("slyx_weixin_login_fail");
			if (mActivity != null &&mActivity instanceof LoginActivity){
				((LoginActivity)mActivity).cancelWaitingDialog();
			}
			finish();
		}

	}

	/**
	 * 原生toast提示
	 * 
	 * @param paramString
	 */
	private void makeResToast(final String paramString) {
		if(this != null){
			// Runs on the UI thread so it can be called from login callbacks; paramString is a
			// string resource name that ResUtil resolves, not display text.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CmgeWeiXinLoginActivity.this,
							ResUtil.getStringId(CmgeWeiXinLoginActivity.this.getBaseContext(), paramString),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * 原生toast提示
	 * 
	 * @param paramString
	 */
	private void makeToast(final String paramString) {
		if(this != null){
			// Unlike makeResToast, paramString is shown as literal text; it carries error messages
			// from the login callbacks.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(CmgeWeiXinLoginActivity.this,
							paramString, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Starts WeChat login. The result does not come back from this method; it arrives later in
	 * onResp of this activity, which reads mActivity to find the screen to report to.
	 */
	public static void regAppToWeiXin(Activity paramActivity) {
		mActivity = paramActivity;
		IWXAPI wxApi = WXAPIFactory.createWXAPI(paramActivity,
				SdkConfig.loginUrl, false);
		wxApi.registerApp(SdkConfig.loginUrl);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "slyx_20160808";
		wxApi.sendReq(req);
	}

	/**
	 * title 标题 content 内容 icon 图标地址 url 链接地址 type 支持类型 0：会话 1：朋友圈 2：收藏
	 */
	public synchronized static void share(Activity paramActivity, String title,
			String content, String icon, String url, int type) {
		// After trimming, a stored id of one character or less falls back to the default. For
		// example, " a " trims to "a" (length 1), so SdkConfig.loginUrl is used.
		String wxstoreAppid = SdkExtPrefs.getWxstoreAppid(paramActivity).trim();
		if (wxstoreAppid == null || wxstoreAppid.length() <= 1|| wxstoreAppid.equals("")) {
			wxstoreAppid = SdkConfig.loginUrl;
		}
		share(paramActivity, title, content, icon, url, type,wxstoreAppid);
	}

	/**
	 * 分享网页到微信，type 为分享场景
	 */
	public synchronized static void share(Activity paramActivity, String title,
			String content, String icon, String url, int type,
			String wechartAppId) {
		// A blank app id makes sharing return silently, with no toast.
		if (wechartAppId == null || wechartAppId.trim().length() < 1){
			return;
		}
		//判断微信客户端版本是否满足要求
		IWXAPI iwxapi = WXAPIFactory.createWXAPI(paramActivity, wechartAppId);
		int wxSdkVersion = iwxapi.getWXAppSupportAPI();
		if (wxSdkVersion < TIMELINE_SUPPORTED_VERSION) {
			Toast.makeText(paramActivity,ResUtil.getStringId(paramActivity, "slyx_cannot_do_weixin_pay_info"),Toast.LENGTH_SHORT).show();
		} else {
			// The cache name is the text after the last '/', so ".../img/icon.png" gives
			// "icon.png"; with no '/', lastIndexOf returns -1 and the whole string is used.
			String filename = icon.substring(icon.lastIndexOf("/") + 1,icon.length());
			File file = new File(paramActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+ "/sdk_icon/" + filename);
			// The cached file is only read while WRITE_EXTERNAL_STORAGE is granted; otherwise the
			// icon is downloaded again even if the file is present.
			if (file.exists()
					&& AppUtil.checkPermission(paramActivity,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				Bitmap bmp = BitmapFactory.decodeFile(paramActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+ "/sdk_icon/" + filename);
				// An unreadable cache file is treated like a missing one and triggers a new
				// download.
				if (bmp == null) {
					downLoadIcon(paramActivity, title, content, icon, url, type,wechartAppId);
				} else {
					// createScaledBitmap can return the source itself when it is already 150x150,
					// so the source is recycled only when a new bitmap was made.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150,true);
					if (thumbBmp != bmp) {
						bmp.recycle();
					}
					byte[] imgData = DisplayUtil.compressToWebp(thumbBmp, true);
					showToWeiXin(paramActivity, title, content, imgData, url,type, wechartAppId);
				}
			} else {
				downLoadIcon(paramActivity, title, content, icon, url, type,wechartAppId);
			}
		}
	}

	/**
	 * Sends a web page message whose thumbnail is imgData; type is passed directly as req.scene.
	 * This also replaces mActivity with the sharing activity.
	 */
	public static void showToWeiXin(Activity paramActivity, String title,String description, byte[] imgData, String url, int type, String wechartAppid) {

		mActivity = paramActivity;
		IWXAPI wxApi = WXAPIFactory.createWXAPI(paramActivity,wechartAppid);

		wxApi.registerApp(wechartAppid);

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.thumbData = imgData;
		SendMessageToWX.Req req = new SendMessageToWX.Req();// 构造一个Req
		req.transaction = "webpage" + System.currentTimeMillis(); // transaction字符串用于唯一标识一个请求
		req.message = msg;
		req.scene = type;
		wxApi.sendReq(req);
	}

	@Override
	public void finish() {
		// Clearing the static reference stops a later reply from reaching a LoginActivity that has
		// gone, and stops the field from keeping it in memory.
		mActivity = null;
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		// No layout is set; the activity only exists to receive the incoming intent, which
		// handleIntent routes to onReq or onResp on this instance.
		mApi = WXAPIFactory.createWXAPI(this, SdkConfig.loginUrl, false);
		mApi.handleIntent(this.getIntent(), this);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current when an existing instance is reused, then the new
		// intent is routed the same way as in onCreate.
		setIntent(intent);
		mApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq arg0) {
		// Requests that WeChat starts are not handled; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.getType()) {
		case ConstantsAPI.COMMAND_SENDAUTH:
			// A SENDAUTH reply counts as a login only when mActivity is a LoginActivity, and then
			// each branch returns. Otherwise control falls into the send-message case below and
			// the reply is reported as a share result.
			if(mActivity != null && mActivity instanceof LoginActivity){
				switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					if(resp instanceof  SendAuth.Resp){
						String code =((SendAuth.Resp)resp).code;
						if (code != null && code.length() > 0) {
							// Exchanges the code asynchronously. On failure, result holds error
							// text that is shown as is; on success, it is JSON that is parsed into
							// AccessTokenResult for loginCmge.
							WeiXinLoginUtlil.getWeiXinUionId(code,this.getBaseContext(),new WeiXinLoginUtlil.WXStepCallBack() {
										@Override
										public void call(String result, boolean paramSuccess) {
											if(!paramSuccess){
												makeToast(result);
												if (mActivity != null&& mActivity instanceof LoginActivity) {
													((LoginActivity) mActivity).cancelWaitingDialog();
												}
												finish();
											}else{
												WeiXinLoginUtlil.AccessTokenResult userInfoResult = (WeiXinLoginUtlil.AccessTokenResult) JsonUtil.fromJson(WeiXinLoginUtlil.AccessTokenResult.class,result);
												loginCmge(userInfoResult);
											}
										}
									});
							
						} else {
							makeResToast("slyx_weixin_login_fail");
							if (mActivity != null&& mActivity instanceof LoginActivity) {
								((LoginActivity) mActivity).cancelWaitingDialog();
							}
							finish();
						}
					}
					return;
				// Any other errCode, for example a user cancel, closes the waiting dialog and
				// shows a general failure toast.
				default:
					if (mActivity != null&& mActivity instanceof LoginActivity) {
						((LoginActivity) mActivity).cancelWaitingDialog();
						makeResToast("cmge_thirdparty_failure");
						finish();
					}
					return;
				}
			}
			// 没有登录界面时继续按分享结果处理
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
			switch (resp.errCode) {
			// ERR_AUTH_DENIED only breaks out of this inner switch, so it gets the share-failure
			// toast like any code not listed; a cancel closes with no toast.
			case BaseResp.ErrCode.ERR_AUTH_DENIED:// –4，授权被拒绝
				finish();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:// –2，用户取消
				finish();
				finish();
				return;
			case BaseResp.ErrCode.ERR_OK:
				makeResToast("slyx_weixin_share_success");
				finish();
				finish();
				return;
			}
			makeResToast("slyx_weixin_share_fail");
			finish();
			break;
		// Other reply types skip to the final finish.
		default:
			break;
		}
		finish();
	}

	/**
	 * Holds the share arguments while the icon downloads, then in onPostExecute caches a WebP
	 * copy, builds the thumbnail and shares.
	 */
	static class ImageLoadTask extends BaseAsyncTask<byte[]> {

		Activity activity;
		String title;
		String content;
		String iconurl;
		String url;
		int type;
		Dialog dialog;
		/**
		 * Set by onCancelled, which the waiting dialog's cancel listener calls; onPostExecute then
		 * only dismisses the dialog.
		 */
		boolean isCancelDialog = false;
		String wechartAppId;

		private ImageLoadTask(final Activity paramActivity,final String title,
				final String content, final String iconurl, final String url,
				final int type, final String wechartAppId) {
			activity = paramActivity;
			this.title = title;
			this.content = content;
			this.iconurl = iconurl;
			this.url = url;
			this.type = type;
			this.wechartAppId = wechartAppId;
		}

		@Override
		protected byte[] doInBackground() {
			HttpURLConnection conn = null;
			InputStream inStream = null;
			try {
				URL url = new URL(iconurl);
				conn = (HttpURLConnection) url.openConnection();
				// Only a 5 second connect timeout is set; reading has no timeout.
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				inStream = conn.getInputStream();
				if (conn.getResponseCode() == 200) {
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len = 0;
					// Copies the stream in 1 KB chunks until read returns -1.
					while ((len = inStream.read(buffer)) != -1) {
						outStream.write(buffer, 0, len);
					}
					outStream.close();
					inStream.close();
					return outStream.toByteArray();
				}
			} catch (Exception e) {
				return null;
			} finally {
				// Runs after the early return as well, closing the stream again and always
				// disconnecting.
				if (inStream != null) {
					try {
						inStream.close();
					} catch (Exception e) {
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
			return null;
		}

		@Override
		public Activity getOwnerActivity() {
			return activity;
		}

		@Override
		protected void onCancelled() {
			isCancelDialog = true;
		}

		@Override
		protected void onPostExecute(byte[] resultstr) {
			if (!isCancelDialog && resultstr != null) {
				WaitingDialog.dismissWaitingDialog(dialog);
				Bitmap bitmap = BitmapFactory.decodeByteArray(resultstr, 0,
						resultstr.length);
				int position = iconurl.lastIndexOf("/");
				String filename = iconurl.substring(position + 1,
						iconurl.length());
				File dir = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
						+ "/sdk_icon/");
				if (!dir.exists())
					dir.mkdir();
				File file;
				try {
					// Without the write permission the icon is not cached, but the share still
					// goes ahead.
					if (AppUtil.checkPermission(activity,android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
								+ "/sdk_icon/" + filename);
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(file));
						bitmap.compress(Bitmap.CompressFormat.WEBP, 80, bos);
						bos.flush();
						bos.close();
					}
					// If the downloaded bytes are not an image, bitmap is null and this line
					// throws, which ends in the failure toast below.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 150,
							150, true);
					if (thumbBmp != bitmap) {
						bitmap.recycle();
					}
					byte[] imgData = DisplayUtil.compressToWebp(thumbBmp, true);
					showToWeiXin(activity, title, content, imgData, url, type,
							wechartAppId);

				} catch (Exception e) {
					Toast.makeText(
							activity,
							ResUtil.getStringId(activity, "slyx_weixin_share_fail"),
							Toast.LENGTH_SHORT).show();
				}
			}else{
				WaitingDialog.dismissWaitingDialog(dialog);
			}
		}

		public void setDialog(Dialog dialog) {
			this.dialog = dialog;
		}
	}
}
