package com.peldevik.google.zxing.activity;

import android.Manifest;

import com.peldevik.sdk.CmgeSdkDemo;
import com.peldevik.sdk.DemoConsole;
import com.peldevik.sdk.login.ServerCenterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR scan from the demo's qrcodescan: camera permission asked, the capture screen, granted, a code on the camera to the confirm view and r=79. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

	private final DemoConsole c = new DemoConsole();
	private StubServer server;

	@Test
	public void scanAsksCameraThenDecodesACodeToTheConfirmView() throws Exception {
		CmgeSdkDemo demo = c.start();
		server = DemoConsole.server();
		c.command("click slyx_privacy_agree");
		c.command("click testLoginModuleBtn");
		// Guest login: wait for the view, tick the terms box, then click the start and
		// account-info buttons until the demo is back on top.
		until(() -> DemoConsole.find(c.top(), "slyx_login_start_bt") != null, "login view");
		c.command("click slyx_reg_cb_sele");
		c.command("click slyx_login_start_bt");
		until(() -> DemoConsole.find(c.top(), "slyx_user_account_info_btn") != null, "guest account info");
		c.command("click slyx_user_account_info_btn");
		until(() -> c.current() instanceof CmgeSdkDemo, "logged in");

		c.command("click qrcodescan");
		// Without camera permission the first click only asks for it, with request code 100, and
		// the demo stays on top.
		ShadowActivity.PermissionsRequest asked = shadowOf(demo).getLastRequestedPermission();
		assertEquals(100, asked.requestCode);
		assertArrayEquals(new String[] { Manifest.permission.CAMERA }, asked.requestedPermissions);
		assertTrue(c.current() instanceof CmgeSdkDemo);

		// grant answers the pending request, so the second click opens the capture screen.
		c.command("grant CAMERA");
		c.command("click qrcodescan");
		assertTrue(c.current() instanceof CaptureActivity);
		// Feeds one preview frame that holds the QR code of this text; decoding it opens the
		// confirm view with the text as an extra.
		c.command("scan qrlogin-7f3a");
		until(() -> c.current() instanceof ServerCenterActivity, "confirm view");
		assertEquals("qrlogin-7f3a", c.current().getIntent().getStringExtra("qrcode_scan_result"));
		c.command("click qrcode_login_confirm");
		until(() -> last79() != null, "r=79");
		assertEquals("qrlogin-7f3a", last79().getString("a"));
	}

	private JSONObject last79() {
		JSONObject found = null;
		synchronized (server.requests) {
			for (JSONObject q : server.requests) {
				// Later matches overwrite earlier ones, so the result is the newest r=79
				// QrCodeLogin body, or null.
				found = q.optInt("r") == 79 ? q.optJSONObject("req").optJSONObject("QrCodeLogin") : found;
			}
		}
		return found;
	}

	private void until(BooleanSupplier done, String what) throws Exception {
		// Up to 120 rounds of settle(0.5), about a minute, before the labelled assertion.
		for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
			c.settle(0.5);
		}
		assertTrue(what, done.getAsBoolean());
	}
}
