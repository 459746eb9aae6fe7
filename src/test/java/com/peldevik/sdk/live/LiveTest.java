/*
 * Drives the live centre three times from the demo's live_btn. The first open loads the page with
 * role data in its URL, and back closes it. A JS-bridge hide then parks the web view on the demo's
 * window, and a further click shows it again. Each step is checked by the latest toast and the top
 * activity.
 */
package com.peldevik.sdk.live;

import android.net.Uri;
import android.view.ViewGroup;

import com.peldevik.sdk.CmgeSdkDemo;
import com.peldevik.sdk.DemoConsole;
import com.peldevik.sdk.live.utils.LiveJsBridge;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live centre from the demo's live_btn: states 0 closed, 2 hidden (parked on the game window), 1 shown again. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	private final DemoConsole c = new DemoConsole();

	@Test
	public void liveCentreOpensWithRoleDataAndReportsItsStates() throws Exception {
		CmgeSdkDemo demo = c.start();
		c.command("click slyx_privacy_agree");
		c.command("click live_btn");
		assertTrue(c.current() instanceof LiveShowActivity);
		MediaWebView page = LiveWebManager.getInstance().getWebView();
		// The role data arrives as JSON in the data query parameter of the last URL the manager's
		// web view loaded.
		JSONObject data = new JSONObject(Uri.parse(shadowOf(page).getLastLoadedUrl()).getQueryParameter("data"));
		assertTrue(data.toString(), data.toString().contains("熊猫") && data.toString().contains("123456789")
				&& data.toString().contains("s123") && data.toString().contains("\"ext1\":\"001\""));
		c.command("back");
		assertEquals("关闭直播界面", ShadowToast.getTextOfLatestToast());
		assertTrue(c.current() instanceof CmgeSdkDemo);

		c.command("click live_btn");
		page = LiveWebManager.getInstance().getWebView();
		((LiveJsBridge) shadowOf(page).getJavascriptInterface("LiveJsBridge")).hideLiveCenter();
		// The bridge call's effects are checked only after the console settles for half a second.
		c.settle(0.5);
		assertEquals("隐藏直播界面", ShadowToast.getTextOfLatestToast());
		// Once hidden, the page stays attached to the demo's decor view, so the next click can
		// show it again.
		assertSame(demo.getWindow().getDecorView(), (ViewGroup) page.getParent());
		assertTrue(c.current() instanceof CmgeSdkDemo);

		c.command("click live_btn");
		assertEquals("显示直播界面", ShadowToast.getTextOfLatestToast());
		assertTrue(c.current() instanceof LiveShowActivity);
	}
}
