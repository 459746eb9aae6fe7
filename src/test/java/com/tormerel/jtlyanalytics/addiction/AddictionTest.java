package com.tormerel.jtlyanalytics.addiction;

import android.os.Looper;

import com.peldevik.sdk.DemoConsole;
import com.peldevik.sdk.login.ServerCenterActivity;
import com.tormerel.jtlyanalytics.addiction.entity.AddictionRealNameInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The anti-addiction timer: online time reported to the log server, tourists warned, minors kicked. */
@RunWith(RobolectricTestRunner.class)
public class AddictionTest {

	/**
	 * A guest's login reply starts the timer (20 s reports, a tourist's tip at 90 s); the real-name page
	 * then makes the player 15, and the minors' daily limit (110 s) kicks with exit 2.
	 */
	@Test
	public void touristIsWarnedThenAsAMinorKickedWithExit2() throws Exception {
		DemoConsole c = new DemoConsole();
		c.start();
		StubServer server = DemoConsole.server();
		for (String name : new String[] { "slyx_privacy_agree", "testLoginModuleBtn", "slyx_reg_cb_sele" }) {
			click(c, name);
		}
		click(c, "slyx_login_start_bt");
		click(c, "slyx_user_account_info_btn");
		for (long end = System.currentTimeMillis() + 30000; AddictionUtil.addictionCallBackInterface == null; c.settle(0.2)) {
			assertTrue("no login", System.currentTimeMillis() < end);
		}
		assertEquals(AddictionRealNameInfo.AGE_TYPE_UN_REALNAME, AddictionUtil.addictionRealNameInfo.getRealNameAgeType());
		// a pause in a 20 s period reports, on resume, the part played: the period less the rest that the pause saved
		runClock("first report", () -> !intervals(server).isEmpty());
		int[] seconds = { 0 };
		runClock("7 s", () -> ++seconds[0] > 7);
		c.command("start android.app.Activity");
		c.settle(0.5);
		long rest = c.current().getSharedPreferences("GameDurationStatistics", 0).getLong("costTime", 0);
		c.command("back");
		runClock("report on resume", () -> intervals(server).stream().anyMatch(t -> t >= 0));
		assertEquals((20000 - rest) / 1000, (long) intervals(server).stream().filter(t -> t >= 0).findFirst().get());
		// the durations come from the log server's count of the /online reports
		runClock("tip", () -> DemoConsole.find(c.top(), AddictionUtil.addictionConfig.textBeforeKickTouristForGameTime) != null);
		assertEquals(null, kick(server));
		click(c, "继续游戏");
		click(c, "dorealName");
		for (long end = System.currentTimeMillis() + 30000; !(c.current() instanceof ServerCenterActivity); c.settle(0.2)) {
			assertTrue("no real-name page", System.currentTimeMillis() < end);
		}
		c.command("js JsAndroid callRealNameBack {\"Result\":{\"a\":0},\"UserRealNameDetailResp\":{\"b\":true,\"c\":{\"a\":15,\"e\":2}}}");
		c.settle(0.5);
		assertEquals(AddictionRealNameInfo.AGE_TYPE_JUVENILE, AddictionUtil.addictionRealNameInfo.getRealNameAgeType());
		runClock("kick", () -> kick(server) != null);
		assertEquals(2, kick(server).getInt("a"));
		c.settle(0.5);
		assertNotNull(DemoConsole.find(c.top(), AddictionUtil.addictionConfig.textWhenKickJuvenileForGameTime));
	}

	/** Lets the timer's clock run, a second at a time, until done (up to 60 s). */
	public static void runClock(String what, Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; !done.call(); ) {
			assertTrue("no " + what, System.currentTimeMillis() < end);
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
			for (Looper l : ShadowLooper.getAllLoopers()) {
				shadowOf(l).idle();
			}
			Thread.sleep(50);
		}
	}

	/** intervalTs of each /online report that the log server got, in order (-1 for a full period). */
	private static List<Integer> intervals(StubServer server) {
		List<Integer> out = new ArrayList<>();
		synchronized (server.logs) {
			for (JSONObject r : server.logs) {
				if (r.optString("path").endsWith("/online")) {
					out.add(r.optJSONObject("body").optInt("intervalTs"));
				}
			}
		}
		return out;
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
