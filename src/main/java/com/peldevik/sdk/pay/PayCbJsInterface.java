/*
 * Receives payment results from page JavaScript and forwards them as Messages, using the Handler
 * and what-code given at construction, then closes the hosting Activity. The single-string
 * callback sends the raw text as obj. The two-string form sends decoded fields in a Bundle.
 * callQRCodePay maps its code to the text "success" or "failed".
 */
package com.peldevik.sdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.peldevik.sdk.common.util.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class PayCbJsInterface {

	int what;
	Handler handler;
	Activity act;

	public PayCbJsInterface(Activity a, Handler h, int w) {
		handler = h;
		what = w;
		act = a;
	}

	@JavascriptInterface
	public void callback(String result) {
		Logger2.log("JS callback", "js call back executed");
		if (handler != null) {
			Message m = handler.obtainMessage();
			m.what = what;
			m.obj = result;
			handler.sendMessage(m);
		}

		// 如果是从接口活动进入还是返回到自己
		if (!(act instanceof PayActivity)) {
			act.finish();
		}

	}

	@JavascriptInterface
	public void callback(String resultCode, String resultDes) {
		Logger2.log("JS callback", "js call back executed");
		if (handler == null) {
			act.finish();
			return;
		}
		Message m = handler.obtainMessage();
		m.what = what;
		Bundle data = new Bundle();
		try {
			data.putString("resultDes",
					URLDecoder.decode(resultDes, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Logger2.log("trans code", "trans form error");
		}
		data.putString("resultCode", resultCode);
		m.setData(data);
		handler.sendMessage(m);
		act.finish();
	}

	// 二维码支付结果通知
	@JavascriptInterface
	public void callQRCodePay(int resultCode,String resultDes) {
		if (handler == null) {
			act.finish();
			return;
		}
		Message m = handler.obtainMessage();
		m.what = what;
		if (1==resultCode){
			m.obj = "success";
		}else{
			m.obj = "failed";
		}
		handler.sendMessage(m);
		act.finish();
	}

}
