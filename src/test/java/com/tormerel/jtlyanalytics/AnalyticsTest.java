/*
 * Checks that role events from the demo reach the stub log server. Events sent while that server
 * is down must be kept in the point database and resent once it is back. await scans the server's
 * posted bodies for an action, and stored reads the database rows. posts counts the log records
 * that mention an action, which shows the stored batch was sent only once.
 */
package com.tormerel.jtlyanalytics;

import android.os.Looper;

import com.peldevik.sdk.DemoConsole;
import com.tormerel.jtlyanalytics.addiction.AddictionTest;
import com.tormerel.jtlyanalyticsV2.utils.PointDBHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Events from the SDK reach the log server; those sent while it is down are kept and resent. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

	private final DemoConsole c = new DemoConsole();

	@Test
	public void roleEventsArriveAndThoseSentWhileTheServerIsDownArriveAfterItIsUp() throws Exception {
		c.start();
		AddictionTest.click(c, "slyx_privacy_agree");
		c.command("click role_login");
		// await returns the post body, not the log record.
		JSONObject post = await(DemoConsole.server(), "EV-RoleLogin");
		assertEquals("r123", post.getJSONArray("dataList").getJSONObject(0).getJSONObject("data").getString("roleId"));
		// the type the SDK's Application set (GP), not the channel layer's V2 one (U8)
		assertEquals("GP", post.getJSONObject("behaviorPublic").getString("sdkServerType"));

		c.command("logserver down");
		c.command("click role_logout");
		c.command("click role_levelup");
		// Waits until both events sit in the local database, up to 30 s.
		for (long end = System.currentTimeMillis() + 30000; !stored("EV-RoleLogout") || !stored("EV-RoleLevelUp"); c.settle(0.2)) {
			assertTrue("kept in edf_point_db", System.currentTimeMillis() < end);
		}
		c.command("logserver up");
		// Moves the main looper 30 s forward in simulated time so the resend loop runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the resend loop
		await(DemoConsole.server(), "EV-RoleLogout");
		await(DemoConsole.server(), "EV-RoleLevelUp");
		for (long end = System.currentTimeMillis() + 10000; stored("EV-RoleLogout"); c.settle(0.2)) {
			assertTrue("deleted once sent", System.currentTimeMillis() < end);
		}
		// A further 2 s settle gives time for any repeat post to appear before counting.
		c.settle(2);
		assertEquals("the stored batch is posted once", 1, posts(DemoConsole.server(), "EV-RoleLogout"));
	}

	private static boolean stored(String action) {
		android.util.SparseArray<String> rows = PointDBHelper.getDatabaseInstance(RuntimeEnvironment.getApplication()).getAllData();
		for (int i = 0; i < rows.size(); i++) {
			// The action is matched with its quotes, so one name that merely contains another does
			// not count.
			if (rows.valueAt(i).contains("\"" + action + "\"")) {
				return true;
			}
		}
		return false;
	}

	/** How many posts hold the action. */
	private static int posts(StubServer s, String action) {
		int n = 0;
		synchronized (s.logs) {
			for (JSONObject rec : s.logs) {
				// Counts matching records, not occurrences: a record holding the action twice adds
				// 1.
				n += rec.toString().contains("\"action\":\"" + action + "\"") ? 1 : 0;
			}
		}
		return n;
	}

	/** The first behaviour post holding the action, waited for up to 30 s. */
	private JSONObject await(StubServer s, String action) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; c.settle(0.2)) {
			synchronized (s.logs) {
				for (JSONObject rec : s.logs) {
					JSONObject body = rec.optJSONObject("body");
					JSONArray list = body == null ? null : body.optJSONArray("dataList");
					for (int i = 0; list != null && i < list.length(); i++) {
						JSONObject data = list.getJSONObject(i).optJSONObject("data");
						if (data != null && action.equals(data.optString("action"))) {
							return body;
						}
					}
				}
			}
		}
		// The assertion always fails here; the return is never reached.
		assertNotNull(action + " not posted", null);
		return null;
	}
}
