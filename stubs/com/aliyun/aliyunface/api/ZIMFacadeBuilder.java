/*
 * Stand-in for the Aliyun face-verification SDK (com.aliyun.aliyunface.api.ZIMFacadeBuilder):
 * verify answers "not verified" (code 2006) through the caller's callback on the main thread.
 */
package com.aliyun.aliyunface.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ZIMFacadeBuilder {

	/** The SDK's code for a face that did not pass. */
	public static final int CODE_NOT_VERIFIED = 2006;

	private ZIMFacadeBuilder() {
	}

	public static ZIMFacadeBuilder create(Context context) {
		return new ZIMFacadeBuilder();
	}

	public void verify(String certifyId, boolean useMsgBox, final ZIMCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ZIMResponse response = new ZIMResponse();
				response.code = CODE_NOT_VERIFIED;
				callback.response(response);
			}
		});
	}
}
