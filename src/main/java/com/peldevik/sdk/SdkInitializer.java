/*
 * Runs the SDK's startup login request as a background task and reports the outcome to an
 * InitCallback. A single shared instance tracks the most recent task. init replaces that task and
 * starts it; the task calls the login API, and handleResult then stores contact info, starts
 * AppLog statistics when all three configured URLs are set, and records an activation point.
 * Afterwards the task clears the field, but only if it is still the current task. isInitCanceled
 * and cancelInit act only on that tracked task.
 */
package com.peldevik.sdk;

import android.app.Activity;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.ContactInfo;
import com.peldevik.sdk.common.entity.GameLoginResult;
import com.peldevik.sdk.common.entity.RealNameSwitch;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.util.AppUtil;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.message.GameLoginEntity;
import com.peldevik.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.Point;
import com.tormerel.jtlyanalytics.plugin.point.entity.ActionData;

public class SdkInitializer {
	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls still produce a
	 * single instance.
	 */
	private static SdkInitializer instance = null;
	/**
	 * Holds the newest task, or null once that task has finished or been cancelled. A later init
	 * overwrites it, which is why each task checks identity before clearing it.
	 */
	private BaseAsyncTask<GameLoginResult> initTask = null;
	
	public static synchronized SdkInitializer getInstance() {
		if (instance == null) {
			instance = new SdkInitializer();
		} 
		return instance;
	}
	
	/**
	 * Same as the five-argument form with forceSwitchAccount set to false.
	 */
	public synchronized void init(Activity activity, boolean showProgress, boolean showResult, InitCallback initCallback) {
		init(activity, showProgress, showResult, false, initCallback);
	}
	
	/**
	 * The previous task is not cancelled here; it keeps running, but the field stops tracking it.
	 */
	public synchronized void init(final Activity activity, final boolean showProgress, 
			final boolean showResult, final boolean forceSwitchAccount, final InitCallback initCallback) {
		initTask = new BaseAsyncTask<GameLoginResult>() {
			@Override
			protected GameLoginResult doInBackground() {
				return fetchInitResult();
			}

			@Override
			public Activity getOwnerActivity() {
				return activity;
			}
			
			@Override
			protected void onPostExecute(GameLoginResult resp) {
				handleResult(resp);
			}

			@Override
			protected void onCancelled() {
				// Cancellation reports the localized init-failed text only when no progress is
				// shown; with progress shown, a cancel is silent.
				if (!showProgress) {
					initCallback.onResult(false, StringResUtil.getString(activity.getBaseContext(),
							ResUtil.getStringId(activity, "cmge_sdk_init_failed")), null, null);
				}
				// The identity check stops an older cancelled task from clearing the field that a
				// newer init has set.
				if (initTask == this) {
					initTask = null;
				}
			}
			
			private GameLoginResult fetchInitResult() {
				// The request carries showResult and forceSwitchAccount, and its GameLoginResult
				// becomes the argument of handleResult.
				return LoginApiClient.getInstance(activity).gameLogin(new GameLoginEntity(showResult, forceSwitchAccount));
			}
			
			private void handleResult(GameLoginResult resp) {
				if (resp != null) {
					// A code of 0 is success; any other code goes to the message branch.
					if (resp.code == 0) {
						// init succeeded
						RealNameSwitch.initDefaults(activity);
						ContactInfo contactInfo = new ContactInfo(SdkExtPrefs.getStoredC(activity), 
								SdkExtPrefs.getStoredA(activity), SdkExtPrefs.getStoredB(activity), SdkExtPrefs.getWxQrCodeUrl(activity));
						AppUtil.saveContactInfo(activity, contactInfo);
						// This reduces to !showProgress || !isCanceled(): the callback is skipped
						// only when progress was shown and the task was cancelled, e.g.
						// showProgress=true with isCanceled()=true skips it.
						if ((showProgress && !isCanceled()) || !showProgress) {
							// On success the callback gets a null reason and alInfo and amInfo as
							// the last two arguments.
							initCallback.onResult(true, null, resp.gameLoginResp.alInfo, resp.gameLoginResp.amInfo);
						}

						// Statistics need updateUrl, cdnUrl and statUrl all non-empty, but only
						// updateUrl and statUrl are passed to InitConfig.
						boolean enableStatistic = (!SdkConfig.updateUrl.isEmpty() && !SdkConfig.cdnUrl.isEmpty() && !SdkConfig.statUrl.isEmpty());
						if(enableStatistic) {

							InitConfig config = new InitConfig(SdkConfig.updateUrl, SdkConfig.statUrl)
									.setEnablePlay(true);
							config.setUriConfig(0);
							config.setAbEnable(true);
							config.setAutoStart(true);
							AppLog.init(activity, config);
							AppLog.setUserUniqueID(AppUtil.getUniqueId(activity));
						}

						// The activation point is recorded on every successful init, whether or
						// not AppLog was started.
						Point.doPoint(activity, new ActionData("EV-Activation", 200));

					} else if (resp.message != null) {
						if ((showProgress && !isCanceled()) || !showProgress) {
							if (!"".equals(resp.message)) {
								initCallback.onResult(false, resp.message, null, null);
							}
						}
					}
				} else {
					// A null response counts as a network or server error and reports the
					// localized error string.
					if ((showProgress && !isCanceled()) || !showProgress) {
						initCallback.onResult(false, StringResUtil.getString(activity.getBaseContext(), 
								ResUtil.getStringId(activity, "cmge_sdk_init_network_server_error")), null, null);
					}
				}
				// Cleared after the latest request's result, so isInitCanceled reports true once the
				// request is finished.
				if (initTask == this) {
					initTask = null;
				}
			}
		};
		initTask.execute();
	}
	
	/**
	 * Returns true when no task is tracked, which includes after a task has finished, so true also
	 * means nothing is running.
	 */
	public boolean isInitCanceled() {
		if (initTask != null) {
			return initTask.isCanceled();
		} else {
			return true;
		}
	}
	
	/**
	 * Does nothing without a tracked task; the field is cleared later by the task's onCancelled,
	 * not here.
	 */
	public void cancelInit() {
		if (initTask != null) {
			initTask.cancel(true);
		}
	}
	
	/**
	 * On failure the last two arguments are null, and the reason is either a server message or a
	 * localized string.
	 */
	public interface InitCallback {
		// null for success, otherwise for error
		public void onResult(boolean success, String reason, String userAgreementVersion, String bindPhoneRequired);
	}
}
