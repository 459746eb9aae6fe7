/*
 * Taobao login only logs the attempt and closes the LoginActivity's waiting dialog; no credentials
 * are requested.
 */
package com.peldevik.sdk.login.thirdparty;

import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.login.LoginActivity;

public class TaobaoLoginView{
	
	public static void login(LoginActivity activity) {
		Logger2.log("Taobao login----------------");
	    activity.cancelWaitingDialog();
	}
}
