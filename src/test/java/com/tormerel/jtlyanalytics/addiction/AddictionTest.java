package com.tormerel.jtlyanalytics.addiction;

import android.app.Dialog;
import android.os.Looper;

import com.peldevik.sdk.CmgeSdkDemo;
import com.peldevik.sdk.CmgeSdkManager;
import com.peldevik.sdk.DemoConsole;
import com.tormerel.jtlyanalytics.addiction.entity.AddictionConfig;
import com.tormerel.jtlyanalytics.addiction.entity.AddictionRealNameInfo;
import com.tormerel.jtlyanalytics.addiction.view.RatingWarnDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The anti-addiction timer: online time reported to the log server, tourists warned, then kicked. */
@RunWith(RobolectricTestRunner.class)
public class AddictionTest {

	@Test
	public void touristOverTheLimitIsWarnedThenKickedWithExit1() throws Exception {
		DemoConsole c = new DemoConsole();
		CmgeSdkDemo demo = c.start();
		StubServer server = DemoConsole.server();
		for (String name : new String[] { "slyx_privacy_agree", "testLoginModuleBtn", "slyx_reg_cb_sele", "slyx_login_start_bt",
				"slyx_user_account_info_btn" }) {
			click(c, name);
		}
		for (long end = System.currentTimeMillis() + 30000; AddictionUtil.addictionCallBackInterface == null; c.settle(0.2)) {
			assertTrue("no login", System.currentTimeMillis() < end);
		}
		assertEquals(AddictionRealNameInfo.AGE_TYPE_UN_REALNAME, AddictionUtil.addictionRealNameInfo.getRealNameAgeType());
		// the login reply's config (the stand-in sends no limits): a 60 s period, tip at 60 s, kick at 120 s
		AddictionConfig cfg = AddictionUtil.addictionConfig;
		cfg.gameTimeLimitSwitch = 1;
		cfg.resetTouristGameTime = 1;
		cfg.gameTimeReportInterval = 60;
		cfg.touristAlertGameTime = 60;
		cfg.touristLimitGameTime = 120;
		cfg.textBeforeKickTouristForGameTime = "游客时长即将用完";
		cfg.textWhenKickTouristForGameTime = "游客时长已用完";
		CmgeSdkManager.getInstance().onResume(demo); // the game's onResume starts the timer
		for (long end = System.currentTimeMillis() + 60000; kick(server) == null; ) {
			assertTrue("no kick", System.currentTimeMillis() < end);
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			for (Looper l : ShadowLooper.getAllLoopers()) {
				shadowOf(l).idle();
			}
			Thread.sleep(50);
		}
		assertEquals(1, kick(server).getInt("a"));
		c.settle(0.5);
		List<String> texts = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof RatingWarnDialog) {
				texts.add(DemoConsole.find(d.getWindow().getDecorView(), "游客时长即将用完") != null ? "tip"
						: DemoConsole.find(d.getWindow().getDecorView(), "游客时长已用完") != null && d.isShowing() ? "kick" : "?");
			}
		}
		// the kick comes only from the durations the log server counted: 60 s at the first report, 120 s at the second
		assertEquals(Arrays.asList("tip", "kick"), texts);
	}

	/** Clicks the view once it is on top (waits up to 30 s). */
	public static void click(DemoConsole c, String name) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; DemoConsole.find(c.top(), name) == null; c.settle(0.2)) {
			assertTrue("no " + name, System.currentTimeMillis() < end);
		}
		c.command("click " + name);
	}

	/** The SDK's own report of the kick (KickAddictionUserReq), sent from its exit callback. */
	private static JSONObject kick(StubServer server) {
		synchronized (server.requests) {
			for (JSONObject r : server.requests) {
				JSONObject k = r.optJSONObject("req").optJSONObject("KickAddictionUserReq");
				if (k != null) {
					return k;
				}
			}
		}
		return null;
	}
}
