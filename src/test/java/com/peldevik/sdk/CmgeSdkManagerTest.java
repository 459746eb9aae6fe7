package com.peldevik.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.constant.UrlConfig;
import com.peldevik.sdk.dialog.ProtocolPrefs;
import com.peldevik.sdk.privacy.PrivacyDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rules the start rests on: when privacy counts as agreed without a dialog, and where requests go. */
@RunWith(RobolectricTestRunner.class)
public class CmgeSdkManagerTest {

	private static final String AGREED = "Demo: 完成了隐私";

	/**
	 * Looks at every dialog shown, not just the latest, so a privacy dialog that opened and then
	 * closed still counts.
	 */
	private static boolean privacyShown() {
		for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof PrivacyDialog) {
				return true;
			}
		}
		return false;
	}

	private static int requests81() throws Exception {
		int n = 0;
		for (JSONObject j : new ArrayList<>(DemoConsole.server().requests)) {
			n += j.getInt("r") == 81 ? 1 : 0;
		}
		return n;
	}

	@Test
	public void privacyCountsAsAgreedOfflineAndWhenTheProtocolRequestFails() throws Exception {
		DemoConsole c = new DemoConsole(System.out);
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the second half of the test can go back online after the offline start.
		NetworkInfo online = cm.getActiveNetworkInfo();

		// offline: no request, no dialog, agreement saved
		shadowOf(cm).setActiveNetworkInfo(null);
		CmgeSdkDemo demo = c.start();
		assertEquals(AGREED, ShadowToast.getTextOfLatestToast());
		assertEquals(0, requests81());
		assertTrue(ProtocolPrefs.isProtocolStatus(demo) && ProtocolPrefs.isFirstOpen(demo));

		// online but the server is gone: the failed request also counts as agreed, no dialog
		ProtocolPrefs.setFirstOpen(demo, false);
		ProtocolPrefs.setProtocolStatus(demo, false);
		shadowOf(cm).setActiveNetworkInfo(online);
		// With the server stopped, the r=81 request fails, which is the case under test.
		DemoConsole.server().stop();
		int toasts = ShadowToast.shownToastCount();
		Robolectric.buildActivity(CmgeSdkDemo.class).setup();
		// Polls up to 300 times with settle(0.2), about a minute, until the agreement is saved;
		// the extra settle lets its toast appear.
		for (int i = 0; i < 300 && !ProtocolPrefs.isProtocolStatus(demo); i++) {
			c.settle(0.2);
		}
		c.settle(0.5);
		assertTrue(ProtocolPrefs.isProtocolStatus(demo));
		assertTrue(ShadowToast.shownToastCount() > toasts);
		assertEquals(AGREED, ShadowToast.getTextOfLatestToast());
		assertFalse(privacyShown());
	}

	@Test
	public void serverSettingReplacesEveryBaseIncludingFailoverHostsAndPages() {
		// Trailing slashes are trimmed and exactly one is added back, so a setting with any number
		// of trailing slashes compares the same.
		String base = System.getProperty("cmge.server").replaceAll("/+$", "") + "/";
		for (String url : new String[] { UrlConfig.MAIN_LOGIN_BASE_URL, UrlConfig.ALT_LOGIN_BASE_URL,
				UrlConfig.MAIN_CDN_BASE_URL, UrlConfig.ALT_CDN_BASE_URL }) {
			assertEquals(base, url);
		}
		// Request URLs are built from that same base, followed by a?v=.
		assertTrue(UrlConfig.RequestType.RECORD_USERROLE.getUrl().startsWith(base + "a?v="));
		assertTrue(SdkConfig.userPrivacyUrl.startsWith(base) && SdkConfig.childRuleUrl.startsWith(base));
	}
}
