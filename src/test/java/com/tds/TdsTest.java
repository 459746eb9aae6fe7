package com.tds;

import android.app.Activity;
import android.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;

import com.peldevik.sdk.DemoConsole;
import com.tds.common.bridge.Bridge;
import com.tds.common.bridge.BridgeCallback;
import com.tds.moment.view.JavaScriptBridgeWebView;
import com.tds.moment.wrapper.TDSMomentServiceImpl;
import com.tds.tapdb.sdk.TapDB;
import com.tds.wrapper.TDSCoreServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TdsTest {

	@Test
	public void moment() throws Exception {
		DemoConsole c = new DemoConsole();
		Activity host = c.start();
		c.command("click slyx_privacy_agree");
		final List<String> codes = new CopyOnWriteArrayList<>();
		BridgeCallback cb = new BridgeCallback() {
			public void onResult(String r) { codes.add(r); System.out.println("CB " + r); }
		};
		Bridge.register(new TDSCoreServiceImpl());
		Bridge.register(new TDSMomentServiceImpl());
		Bridge.call(host, "{\"service\":\"TDSCoreService\",\"method\":\"init\",\"args\":{\"clientID\":\"tap41263\"}}", cb);
		Bridge.call(host, "{\"service\":\"TDSMomentService\",\"method\":\"setMomentCallback\"}", cb);
		Bridge.call(host, "{\"service\":\"TDSCoreService\",\"method\":\"enableMoment\"}", cb);
		Bridge.call(host, "{\"service\":\"TDSMomentService\",\"method\":\"getNoticeData\"}", cb);
		c.settle(2);
		Bridge.call(host, "{\"service\":\"TDSMomentService\",\"method\":\"openTapMoment\",\"args\":{\"config\":1}}", cb);
		c.settle(1);
		DialogFragment md = (DialogFragment) host.getFragmentManager().findFragmentByTag("MomentDialog");
		WebView w = (WebView) md.getView().findViewById(host.getResources().getIdentifier("webview", "id", host.getPackageName()));
		ShadowWebView sw = shadowOf(w);
		System.out.println("loaded " + sw.getLastLoadedUrl());
		System.out.println("dbg vis=" + w.getVisibility() + " foc=" + w.isFocusable() + " en=" + w.isEnabled() + " att=" + w.isAttachedToWindow() + " touch=" + w.isInTouchMode() + " ftm=" + w.isFocusableInTouchMode() + " size=" + w.getWidth() + "x" + w.getHeight() + " hasFocus=" + w.hasFocus() + " showing " + md.getDialog().isShowing() + " decor " + md.getDialog().getWindow().getDecorView().getWidth());
		for (View q = w; q != null; q = (q.getParent() instanceof View) ? (View) q.getParent() : null) System.out.println("chain " + q.getClass().getSimpleName() + " " + q.getWidth() + "x" + q.getHeight() + " lp=" + (q.getLayoutParams()==null?null:q.getLayoutParams().width+","+q.getLayoutParams().height) + " focused=" + q.findFocus());
		Bridge.call(host, "{\"service\":\"TDSMomentService\",\"method\":\"closeMoment\"}", cb);
		c.settle(1);
		System.out.println("after close " + host.getFragmentManager().findFragmentByTag("MomentDialog") + " " + codes);
	}

	@Test
	public void tapdb() throws Exception {
		DemoConsole c = new DemoConsole();
		Activity host = c.start();
		c.command("click slyx_privacy_agree");
		BridgeCallback cb = new BridgeCallback() {
			public void onResult(String r) { System.out.println("CB " + r); }
		};
		Bridge.register(new TDSCoreServiceImpl());
		Bridge.call(host, "{\"service\":\"TDSCoreService\",\"method\":\"init\",\"args\":{\"clientID\":\"tap41263\"}}", cb);
		Bridge.call(host, "{\"service\":\"TDSCoreService\",\"method\":\"enableTapDB\",\"args\":{\"gameVersion\":\"1.0\",\"gameChannel\":\"ch\"}}", cb);
		c.settle(1);
		TapDB.setUser("u1");
		c.settle(1);
		TapDB.onCharge("o1", "p1", 600, "CNY", "wx");
		c.settle(1);
		System.out.println("LOGS " + DemoConsole.server().logs);
	}
}
