/*
 * Logs in through the login screen's TapTap button and then drives the TDS services the way a
 * game's bridge would. tapTapLogin starts the demo, and each test begins with it. It returns the
 * SDK's new server login (r=3, type 17) found in the stub server's request log. Bridge calls
 * collect their callback results in a live list, and the tests poll it with until. The event
 * reporter test runs console commands and matches the stub server's log records that carry the
 * support client id.
 */
package com.tds;

import android.app.Activity;
import android.app.DialogFragment;
import android.webkit.WebView;

import com.peldevik.sdk.DemoConsole;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.taptap.sdk.Profile;
import com.tds.common.bridge.Bridge;
import com.tds.moment.view.JavaScriptBridgeWebView;
import com.tds.moment.wrapper.TDSMomentServiceImpl;
import com.tds.wrapper.TDSCoreServiceImpl;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** TapTap login from the login screen; the moment page and the event reporter as a game's bridge calls them. */
@RunWith(RobolectricTestRunner.class)
public class TdsTest {

	/**
	 * Each test method gets its own console, because JUnit makes a new instance per test.
	 */
	private final DemoConsole c = new DemoConsole();

	/** Polls (settling the demo) until the condition holds; fails after 30 s. */
	private void until(Callable<Boolean> condition) throws Exception {
		// The condition is checked before each 0.2 s settle. The test fails with "timed out" once
		// 30 s of wall-clock time pass, and an exception from the condition propagates.
		for (long end = System.currentTimeMillis() + 30000; !condition.call(); c.settle(0.2)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
		}
	}

	/** The SDK's own TapTap logins (r=3, type 17) that reached the stand-in server. */
	private static List<JSONObject> tapLogins() throws Exception {
		List<JSONObject> out = new ArrayList<>();
		// Iterates over a copy, so requests the server appends mid-loop wait for the next poll.
		for (JSONObject r : new ArrayList<>(DemoConsole.server().requests)) {
			JSONObject u = r.getJSONObject("req").optJSONObject("UserLogin");
			// Requests without a UserLogin object are skipped. A UserLogin that has no "c" field
			// throws a JSONException.
			if (r.getInt("r") == 3 && u != null && u.getInt("c") == 17) out.add(u);
		}
		return out;
	}

	/**
	 * Starts the demo, agrees privacy, opens the login screen (its config names the TapTap client), taps TapTap
	 * and waits for the login screen to close; returns the SDK's server login that followed.
	 */
	private JSONObject tapTapLogin() throws Exception {
		c.start();
		c.command("click slyx_privacy_agree");
		c.command("click testLoginModuleBtn");
		until(() -> DemoConsole.find(c.top(), "slyx_taptap_btn") != null);
		// Logins already in the server's log are counted first, so only one caused by this click
		// can end the wait.
		int before = tapLogins().size();
		c.command("click slyx_taptap_btn");
		// The top activity must be exactly CmgeSdkDemo, not a subclass.
		until(() -> tapLogins().size() > before && c.current().getClass() == com.peldevik.sdk.CmgeSdkDemo.class);
		// Index before is the first login added after the click.
		return tapLogins().get(before);
	}

	private static List<String> call(Activity host, String service, String method, String args) {
		List<String> results = new CopyOnWriteArrayList<>();
		// Service and method are pasted in unescaped, and args must already be JSON text. The list
		// keeps growing as later callbacks arrive, and CopyOnWriteArrayList lets the test read it
		// while they are added.
		Bridge.call(host, "{\"service\":\"" + service + "\",\"method\":\"" + method + "\",\"args\":" + args + "}", results::add);
		return results;
	}

	@Test
	public void tapTapLoginThenServerLoginAndLogoutOnGameQuit() throws Exception {
		JSONObject login = tapTapLogin();
		String openId = Profile.getCurrentProfile().getOpenid();
		// The openid is "openid_" followed by SdkConfig.supportUrl, and the server login's field a
		// must carry the same value.
		assertEquals("openid_" + SdkConfig.supportUrl, openId);
		assertEquals(openId, login.getString("a"));
		c.command("click netgameout");
		assertNull(Profile.getCurrentProfile());
	}

	@Test
	public void momentPageThroughTheBridge() throws Exception {
		tapTapLogin();
		Activity host = c.current();
		Bridge.register(new TDSCoreServiceImpl());
		Bridge.register(new TDSMomentServiceImpl());
		call(host, "TDSCoreService", "init", "{\"clientID\":\"" + SdkConfig.supportUrl + "\"}");
		// Later moment events land in the list from setMomentCallback, so every following check
		// reads codes, not the lists other calls return.
		List<String> codes = call(host, "TDSMomentService", "setMomentCallback", "{}");
		call(host, "TDSCoreService", "enableMoment", "{}");
		assertTrue(codes.toString(), codes.contains("{\"code\":40000,\"message\":\"\"}"));
		call(host, "TDSMomentService", "getNoticeData", "{}");
		// The wait stops at the first code beginning with 20; the next check requires exactly
		// 20000 with an all-digit message.
		until(() -> codes.toString().contains("\"code\":20"));
		assertTrue(codes.toString(), codes.toString().matches(".*\\{\"code\":20000,\"message\":\"\\d+\"}.*"));

		call(host, "TDSMomentService", "openTapMoment", "{\"config\":1}");
		until(() -> host.getFragmentManager().findFragmentByTag("MomentDialog") != null);
		DialogFragment dialog = (DialogFragment) host.getFragmentManager().findFragmentByTag("MomentDialog");
		// The web view's id is looked up by name because it belongs to the moment dialog's layout.
		WebView page = (WebView) dialog.getView().findViewById(host.getResources().getIdentifier("webview", "id", host.getPackageName()));
		assertEquals(DemoConsole.server().baseUrl() + SdkConfig.supportUrl + "/", shadowOf(page).getLastLoadedUrl());
		assertTrue(codes.toString(), codes.contains("{\"code\":30000,\"message\":\"\"}"));

		// The page closes itself after a successful publish (state 1): success, then the dialog goes.
		((JavaScriptBridgeWebView.NativeBridge) shadowOf(page).getJavascriptInterface(JavaScriptBridgeWebView.NATIVE_INTERFACE))
				.postMessage("{\"handlerName\":\"closeMoment\",\"data\":{\"state\":1}}");
		until(() -> codes.contains("{\"code\":30100,\"message\":\"\"}"));
		// 10000 has to be recorded before 30100 in the callback order.
		assertTrue(codes.toString(), codes.indexOf("{\"code\":10000,\"message\":\"\"}") < codes.indexOf("{\"code\":30100,\"message\":\"\"}"));
		assertNull(host.getFragmentManager().findFragmentByTag("MomentDialog"));

		// Reopened and used (a tap gives the page focus), the game closes it.
		call(host, "TDSMomentService", "openTapMoment", "{\"config\":1}");
		until(() -> host.getFragmentManager().findFragmentByTag("MomentDialog") != null);
		// The page is clicked before closeMoment so it is in use when the game closes it.
		c.command("click webview");
		call(host, "TDSMomentService", "closeMoment", "{}");
		until(() -> host.getFragmentManager().findFragmentByTag("MomentDialog") == null);
	}

	@Test
	public void eventReporterPostsUserChargeLevelNameServerAndCustomEvent() throws Exception {
		tapTapLogin();
		c.command("tapdb level 3");
		assertTrue(ShadowLog.getLogsForTag("TapDB").toString().contains("please call TapDB.init and setUser first"));
		c.command("bridge TDSCoreService init {\"clientID\":\"" + SdkConfig.supportUrl + "\"}");
		c.command("bridge TDSCoreService enableTapDB {\"gameVersion\":\"1.0\",\"gameChannel\":\"ch\"}");
		// The user call comes first, so later records are identified as u1.
		for (String call : new String[] { "user u1", "charge o1 p1 600 CNY wx", "level 12", "name 勇者", "server s1", "event buy {\"n\":1}" }) {
			c.command("tapdb " + call);
		}
		List<String> got = new CopyOnWriteArrayList<>();
		// The list is rebuilt on every poll from a snapshot of the server logs. Only bodies whose
		// client_id is the support client id count, and the wait ends at eight entries.
		until(() -> {
			got.clear();
			for (JSONObject rec : new ArrayList<>(DemoConsole.server().logs)) {
				JSONObject b = rec.optJSONObject("body");
				if (b != null && SdkConfig.supportUrl.equals(b.optString("client_id"))) {
					JSONObject p = b.getJSONObject("properties");
					// Property values are joined with no separator. For "charge o1 p1 600" the
					// entry is "/event charge u1 o1600 " plus the openid: ver is empty, order_id
					// is o1, amount is 600, and the rest are empty.
					got.add(rec.getString("path") + " " + b.optString("name") + " " + b.getString("identify") + " " + p.optString("ver")
							+ p.optString("order_id") + p.optString("amount") + p.optString("level") + p.optString("name")
							+ p.optString("server") + p.optString("code") + p.optString("props") + " " + b.optString("open_id"));
				}
			}
			return got.size() >= 8;
		});
		String openId = Profile.getCurrentProfile().getOpenid();
		// The identify record has an empty name (hence two spaces), u1 as identify, and ver 1.0.
		assertTrue(got.toString(), got.contains("/identify  u1 1.0 " + openId));
		assertTrue(got.toString(), got.contains("/event charge u1 o1600 " + openId));
		assertTrue(got.toString(), got.toString().contains("/event user "));
		for (String event : new String[] { "level u1 12 ", "name u1 勇者 ", "server u1 s1 " }) {
			assertTrue(got.toString(), got.contains("/event " + event + openId));
		}
		// The custom event may carry any identify, but it needs ver 1.0 and props {"n":1}.
		assertTrue(got.toString(), got.toString().matches(".*/custom custom \\S+ 1\\.0buy\\{\"n\":1} .*"));
		assertFalse(got.toString(), got.toString().contains("level u1 3"));
	}
}
