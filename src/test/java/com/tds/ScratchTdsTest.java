package com.tds;

import android.app.Activity;
import android.app.DialogFragment;
import android.webkit.WebView;
import com.peldevik.sdk.DemoConsole;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.tds.common.bridge.Bridge;
import com.tds.moment.view.JavaScriptBridgeWebView;
import com.tds.moment.wrapper.TDSMomentServiceImpl;
import com.tds.wrapper.TDSCoreServiceImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchTdsTest {
	@Test
	public void handlers() throws Exception {
		DemoConsole c = new DemoConsole();
		c.start();
		c.command("click slyx_privacy_agree");
		c.command("click testLoginModuleBtn");
		c.settle(2);
		c.command("click slyx_taptap_btn");
		c.settle(3);
		Activity host = c.current();
		Bridge.register(new TDSCoreServiceImpl());
		Bridge.register(new TDSMomentServiceImpl());
		Bridge.call(host, "{\"service\":\"TDSMomentService\",\"method\":\"setMomentCallback\"}", r -> System.out.println("CB " + r));
		Bridge.call(host, "{\"service\":\"TDSCoreService\",\"method\":\"enableMoment\"}", null);
		Bridge.call(host, "{\"service\":\"TDSMomentService\",\"method\":\"openTapMoment\",\"args\":{\"config\":1}}", null);
		c.settle(1);
		DialogFragment md = (DialogFragment) host.getFragmentManager().findFragmentByTag("MomentDialog");
		WebView w = (WebView) md.getView().findViewById(host.getResources().getIdentifier("webview", "id", host.getPackageName()));
		ShadowWebView sw = shadowOf(w);
		JavaScriptBridgeWebView.NativeBridge nb = (JavaScriptBridgeWebView.NativeBridge) sw.getJavascriptInterface("TapMomentNativeBridge");
		String[] msgs = {
			"loginByTap"};
		int i = 0;
		for (String m : msgs) {
			nb.postMessage("{\"handlerName\":\"" + m + "\",\"callbackId\":\"c" + (i++) + "\"}");
			c.settle(1);
			System.out.println("JS " + m + " -> " + sw.getLastEvaluatedJavascript());
		}
		nb.postMessage("{\"handlerName\":\"reportError\",\"data\":\"{}\",\"callbackId\":\"r\"}");
		c.settle(1);
		nb.postMessage("{\"handlerName\":\"hideCloseButton\",\"data\":{\"duration\":100},\"callbackId\":\"h\"}");
		c.settle(1);
		nb.postMessage("{\"handlerName\":\"getFileData\",\"data\":{\"id\":\"x\",\"offset\":0,\"limit\":10},\"callbackId\":\"f\"}");
		c.settle(1);
		System.out.println("JS getFileData -> " + sw.getLastEvaluatedJavascript());
		nb.postMessage("{\"handlerName\":\"alert\",\"data\":{\"title\":\"t\",\"content\":\"c\",\"positive\":\"ok\",\"negative\":\"no\",\"cancelable\":true},\"callbackId\":\"a\"}");
		c.settle(1);
		c.command("show");
		c.command("click ok");
		c.settle(1);
		System.out.println("JS alert -> " + sw.getLastEvaluatedJavascript());
		c.command("back");
		c.settle(1);
		System.out.println("after back " + host.getFragmentManager().findFragmentByTag("MomentDialog"));
	}
}
