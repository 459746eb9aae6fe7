/*
 * Drives the QQ wallet choice in the demo's pay flow using PayTest's console and helpers: guest
 * login, the pay list for 6, the third row, then confirm. The last r=53 result must name pay type
 * 70 with status "-1", and the pay screen stays on top.
 */
package com.peldevik.sdk.pay;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** QQ wallet (70): the order's QQ params (r=52 "q") go to the wallet, whose stand-in answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class QqPayTest {

	@Test
	public void qqWalletUnpaidAnswerReportsFailureAndStays() throws Exception {
		// JUnit runs PayTest's @After only on instances it creates itself, so the StubServer.paid
		// reset does not happen for this one.
		PayTest p = new PayTest();
		p.c.start();
		p.c.command("click slyx_privacy_agree");
		p.login();
		p.payScreen("paymentBtnOne", "6");
		p.choose(2);
		p.c.command("click slyx_paydetail_confirm");
		p.until(() -> PayTest.last(53) != null, "r=53");
		JSONObject result = PayTest.last(53).getJSONObject("ChargeResult");
		assertEquals(70, result.getInt("a"));
		assertEquals("-1", result.getString("c"));
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertTrue(p.c.current() instanceof PayActivity);
	}
}
