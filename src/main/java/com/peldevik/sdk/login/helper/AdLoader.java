/*
 * Reports the outcome of a splash advertisement to the server off the main thread.
 * loadAdvertisement starts a BaseAsyncTask whose background step sends the two status strings
 * through LoginApiClient.adSplashPic and passes the Result to onAdResult. AdStatus supplies those
 * strings: "-1" for fail and "1" for success.
 */
package com.peldevik.sdk.login.helper;

import android.app.Activity;
import android.content.Context;

import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.util.BaseAsyncTask;

public class AdLoader {

	public enum AdStatus {

		ADVERTISMENT_STATUS_FAIL("-1"),
		ADVERTISMENT_STATUS_SUCCESS("1");

		private String value;

		AdStatus(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

	}

	public static synchronized void loadAdvertisement(final Activity activity, final String entryA, final String entryB) {
		// The API client gets the application context; the activity is only returned as the task's
		// owner.
		final Context appContext = activity.getApplicationContext();

		new BaseAsyncTask(){

			@Override
			public Activity getOwnerActivity() {
				return activity;
			}

			@Override
			protected Object doInBackground() {
				return requestAdSplash();
			}
			
			protected Result requestAdSplash() {
				return LoginApiClient.getInstance(appContext).adSplashPic(entryA, entryB);
			}

			@Override
			protected void onPostExecute(Object obj) {
				onAdResult((Result) obj);
			}
			
			protected void onAdResult(Result result) {
			}

			@Override
			protected void onCancelled() {
				
			}

		}.execute();
	}
	
}
