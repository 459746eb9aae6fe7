package com.peldevik.sdk.pay;

import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.peldevik.sdk.CmgeSdkDemo;
import com.peldevik.sdk.DemoConsole;
import com.peldevik.sdk.pay.common.views.PaySuccessDialog;
import com.peldevik.sdk.utils.ResUtil;
import com.qq.gdt.action.ActionUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pay from the demo after a guest login, against the stand-in server (r=51 list, 52 order, 53 result). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	final DemoConsole c = new DemoConsole();

	@After
	public void unpaid() {
		StubServer.paid = false;
	}

	/**
	 * paymentBtnOne with an empty amount: the server's pay types, an order whose pay page opens; unpaid, so
	 * r=53 says "-1" and back gives the demo -1; a second pay page whose script reports success leaves the
	 * demo's buttons clickable. Then paymentBtnOneF with billing paid: success dialog,
	 * r=53 "0", the order query r=74, and the demo gets 0 with the money. (One session: the SDK's login
	 * statics do not survive a second test in the same JVM.)
	 */
	@Test
	public void payUnpaidThenPaid() throws Exception {
		c.start();
		c.command("click slyx_privacy_agree");
		login();
		c.command("type slyx_demo_money 99999999999"); // beyond int: a toast, no pay and no crash
		c.command("click paymentBtnOne");
		assertEquals("Demo: 金额格式错误", ShadowToast.getTextOfLatestToast());
		assertTrue(c.current() instanceof CmgeSdkDemo);
		payScreen("paymentBtnOne", "");
		assertEquals(1, last(51).getJSONObject("ChargeStyle").getInt("d")); // empty amount falls back to 1
		for (String name : new String[] { "网页支付", "支付宝", "QQ钱包" }) {
			assertNotNull(name, DemoConsole.find(c.top(), name));
		}
		assertNull(DemoConsole.find(c.top(), "短信支付")); // offered, but not a pay type this client takes
		choose(0);
		assertEquals("1", ((TextView) DemoConsole.find(c.top(), "slyx_paydetail_money")).getText().toString());
		c.command("click slyx_paydetail_confirm");
		until(() -> c.current() instanceof WebViewActivity, "pay page");
		assertEquals(1.0, last(52).getJSONObject("Pay").getDouble("e"), 0);
		WebView page = (WebView) c.current().findViewById(ResUtil.getId(c.current(), "slyx_pay_wv"));
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.startsWith(DemoConsole.server().baseUrl() + "page/pay?order=O"));
		shadowOf(page).getWebViewClient().onPageFinished(page, url); // the page has loaded
		c.command("back");
		until(() -> last(53) != null, "r=53");
		JSONObject result = last(53).getJSONObject("ChargeResult");
		assertEquals(url.substring(url.indexOf("order=") + 6), result.getString("b"));
		assertEquals("-1", result.getString("c"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		c.command("back");
		until(() -> c.current() instanceof CmgeSdkDemo, "back to the demo");
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("PayCallbackInfo [statusCode=-1"));
		// the page's script reports success; the page's loading dialog goes with it, so the next click reaches the demo
		payScreen("paymentBtnOne", "");
		choose(0);
		c.command("click slyx_paydetail_confirm");
		until(() -> c.current() instanceof WebViewActivity, "pay page");
		c.command("js JsAndroid callback success");
		until(() -> DemoConsole.find(c.top(), "slyx_pay_success_confirm") != null, "web pay success");
		c.command("click 确定");
		until(() -> c.current() instanceof CmgeSdkDemo, "back to the demo");

		StubServer.paid = true;
		DemoConsole.server().requests.clear();
		payScreen("paymentBtnOneF", "30");
		choose(0);
		c.command("click slyx_paydetail_confirm");
		until(() -> ShadowDialog.getLatestDialog() instanceof PaySuccessDialog && last(53) != null && last(74) != null, "paid");
		assertEquals("0", last(53).getJSONObject("ChargeResult").getString("c"));
		assertEquals(last(53).getJSONObject("ChargeResult").getString("b"), last(74).getJSONObject("UcDateReq").getString("a"));
		// the order query says paid (UcDateResp a=1, b=30): the purchase goes on to the trackers
		until(() -> ActionUtils.calls.contains("onPurchase:,,,1,,CNY,3000,true"), "purchase tracked " + ActionUtils.calls);
		c.command("click slyx_pay_success_confirm");
		until(() -> c.current() instanceof CmgeSdkDemo, "back to the demo");
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("ＤＥＭＯPayCallbackInfo [statusCode=0, money=30.0"));
	}

	/** Guest login through the login module (after the privacy agreement). */
	void login() throws Exception {
		c.command("click testLoginModuleBtn");
		until(() -> DemoConsole.find(c.top(), "slyx_login_start_bt") != null, "login view");
		c.command("click slyx_reg_cb_sele");
		c.command("click slyx_login_start_bt");
		until(() -> DemoConsole.find(c.top(), "slyx_user_account_info_btn") != null, "guest account info");
		c.command("click slyx_user_account_info_btn");
		until(() -> c.current() instanceof CmgeSdkDemo, "logged in");
	}

	/** The pay button with the amount typed; waits for the pay list. */
	void payScreen(String button, String money) throws Exception {
		c.command("type slyx_demo_money " + money);
		c.command("click " + button);
		until(() -> c.current() instanceof PayActivity && DemoConsole.find(c.top(), "slyx_paylist") != null, "pay list");
	}

	void choose(int position) throws Exception {
		AdapterView<?> list = (AdapterView<?>) DemoConsole.find(c.top(), "slyx_paylist");
		View item = list.getChildAt(position);
		list.performItemClick(item, position, position);
		c.settle(0.5);
	}

	void until(BooleanSupplier done, String what) throws Exception {
		for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
			c.settle(0.5);
		}
		assertTrue(what, done.getAsBoolean());
	}

	/** The request of the last r=id call, or null. */
	static JSONObject last(int r) {
		try {
			JSONObject found = null;
			synchronized (DemoConsole.server().requests) {
				for (JSONObject q : DemoConsole.server().requests) {
					found = q.getInt("r") == r ? q.getJSONObject("req") : found;
				}
			}
			return found;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
