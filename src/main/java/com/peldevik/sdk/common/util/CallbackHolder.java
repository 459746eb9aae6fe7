package com.peldevik.sdk.common.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.peldevik.sdk.RealNameInfo;
import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.login.ManagementCenterActivity;
import com.peldevik.sdk.login.ServerCenterActivity;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.message.UserRealNameDetailReq;
import com.peldevik.sdk.login.model.RealNameBundle;
import com.peldevik.sdk.login.views.LoginViewId;
import com.peldevik.sdk.utils.ResUtil;

/**
 * Real-name flows through the SDK's web pages. The pages report through the static callbacks of
 * ManagementCenterActivity (bind) and ServerCenterActivity (query), which this class sets before
 * opening them.
 */
public class CallbackHolder {

	public interface BindResultCallback {
		void onResult(boolean success, RealNameInfo realNameInfo);
	}

	private static final CallbackHolder instance = new CallbackHolder();

	private CallbackHolder() {
	}

	public static CallbackHolder getInstance() {
		return instance;
	}

	/**
	 * Opens the real-name page in ManagementCenterActivity: the charge page when url is the stored
	 * charge real-name URL, else the login one.
	 */
	public void bindRealName(Activity activity, String url, BindResultCallback callback) {
		int viewId = url != null && url.equals(SdkExtPrefs.getChargeRealnameUrl(activity))
				? LoginViewId.CHARGE_REALNAME_VIEW_ID.getValue() : LoginViewId.REALNAME_VIEW_ID.getValue();
		ManagementCenterActivity.realNameCallback = callback;
		Intent intent = new Intent(activity, ManagementCenterActivity.class);
		intent.putExtra(ManagementCenterActivity.viewIdKey, viewId);
		activity.startActivity(intent);
	}

	/**
	 * Opens the real-name page in ServerCenterActivity for a user already logged in.
	 */
	public void queryRealName(Activity activity, String url, BindResultCallback callback) {
		ServerCenterActivity.closeCallback = callback;
		Intent intent = new Intent(activity, ServerCenterActivity.class);
		intent.putExtra(ServerCenterActivity.EXTRA_VIEW_ID, LoginViewId.REALNAME_VIEW_ID.getValue());
		activity.startActivity(intent);
	}

	/**
	 * Sends the details the page collected (uid, birthday, id card number, name). Success reports
	 * the returned real-name info and closes the page; a refusal shows the server's message and
	 * leaves the page open.
	 */
	public void startRealNameAuth(final Activity activity, final String a, final String b, final String c,
			final String d, final BindResultCallback callback) {
		new BaseAsyncTask<RealNameBundle>() {
			@Override
			protected RealNameBundle doInBackground() {
				return LoginApiClient.getInstance(activity).getPayDetail(new UserRealNameDetailReq(a, b, c, d));
			}

			@Override
			public Activity getOwnerActivity() {
				return activity;
			}

			@Override
			protected void onPostExecute(RealNameBundle bundle) {
				if (bundle == null) {
					Toast.makeText(activity, StringResUtil.getString(activity,
							ResUtil.getStringId(activity, "slyx_netwrok_error")), Toast.LENGTH_SHORT).show();
				} else if (bundle.code == 0) {
					if (callback != null) {
						callback.onResult(true, bundle.realName.detail.realNameInfo);
					}
					activity.finish();
				} else if (!TextUtils.isEmpty(bundle.message)) {
					Toast.makeText(activity, bundle.message, Toast.LENGTH_SHORT).show();
				}
			}
		}.execute();
	}

	/**
	 * Requests a phone-verification code for the page; the page runs its own countdown.
	 */
	public void sendVerificationCode(BaseActivity activity, String phone, String accountName, int flag) {
		new VcodeRequester().requestVcode(activity, accountName, phone,
				VcodeRequester.VcodeType.MOBILE_AUTHENTUCATION, null, flag);
	}
}
