/*
 * Opens pay care from the demo right after the privacy agreement, with no login. It checks the
 * role, server and total charge lines against the values the demo passes in, then closes the
 * screen and expects the demo back on top.
 */
package com.peldevik.sdk.paycare;

import android.widget.TextView;

import com.peldevik.sdk.CmgeSdkDemo;
import com.peldevik.sdk.DemoConsole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Pay care from the demo's paycare button: role, server and total charge as the demo gives them. */
@RunWith(RobolectricTestRunner.class)
public class PayCareTest {

	@Test
	public void payCareShowsTheRoleAndAmountGiven() throws Exception {
		DemoConsole c = new DemoConsole();
		c.start();
		c.command("click slyx_privacy_agree");
		c.command("click paycare");
		assertTrue(c.current() instanceof PayCareActivity);
		assertEquals("14 (role123)", text(c, "slyx_paycare_role"));
		assertEquals("S12N (S12)", text(c, "slyx_paycare_server"));
		assertEquals("60000", text(c, "slyx_paycare_amount"));
		c.command("click slyx_paycare_close");
		assertTrue(c.current() instanceof CmgeSdkDemo);
	}

	/**
	 * The named view must exist and be a TextView; otherwise the cast or getText throws and the
	 * test fails.
	 */
	private static String text(DemoConsole c, String name) {
		return ((TextView) DemoConsole.find(c.top(), name)).getText().toString();
	}
}
