package com.ly.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.sdk.demo.LYGameDemoActivity;
import com.ly.sdk.eventlog.GameEvent;
import com.ly.sdk.eventlog.GameRoleData;
import com.peldevik.sdk.DemoConsole;
import com.peldevik.sdk.login.ServerCenterActivity;
import com.peldevik.sdk.pay.PayActivity;
import com.soldetix.supersdk.ADSplashActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The channel layer as a game drives it: the example game activity over LYSDK and its plug-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	private DemoConsole c;
	private Activity game;

	@BeforeClass
	public static void startServer() throws Exception {
		DemoConsole.server();
	}

	@Before
	public void newProcess() throws Exception {
		DemoConsole.newProcess();
	}

	/** Demo started, privacy agreed, then the given activity started (the console launches it) up to the game. */
	private void game(Class<?> first) throws Exception {
		c = new DemoConsole();
		c.start();
		c.command("click slyx_privacy_agree");
		RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), first)
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		toGame();
	}

	/** Waits until the game runs and the channel reports its init. */
	private void toGame() throws Exception {
		for (int i = 0; i < 40 && !(c.current() instanceof LYGameDemoActivity); i++) {
			c.settle(0.5);
		}
		game = c.current();
		until("onResult 1 init success");
	}

	/** What the game's listeners printed. */
	private String out() {
		ViewGroup g = (ViewGroup) ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		return ((TextView) g.getChildAt(g.getChildCount() - 1)).getText().toString();
	}

	private void until(String text) throws Exception {
		for (int i = 0; i < 60 && !out().contains(text); i++) {
			c.settle(0.5);
		}
		assertTrue(out(), out().contains(text));
	}

	private void click(String button) throws Exception {
		DemoConsole.find(game.getWindow().getDecorView(), button).performClick();
		c.settle(1);
	}

	/** Signs in on the login module the plug-in opened (terms ticked): as a guest, or with the saved account. */
	private void signIn() throws Exception {
		for (int i = 0; i < 30 && DemoConsole.find(c.top(), "slyx_reg_cb_sele") == null; i++) {
			c.settle(0.5);
		}
		c.command("click slyx_reg_cb_sele");
		if (DemoConsole.find(c.top(), "slyx_login_username_et") != null) { // the form shows with a saved account
			c.command("click slyx_login_submit_bt");
			return;
		}
		c.command("click slyx_login_start_bt");
		for (int i = 0; i < 30 && DemoConsole.find(c.top(), "slyx_user_account_info_btn") == null; i++) {
			c.settle(0.5);
		}
		c.command("click slyx_user_account_info_btn");
	}

	/** A new user's splash (no demo before it) waits on the channel's privacy dialog; agreeing goes on to the game. */
	@Test
	public void splashAsksForPrivacyFirst() throws Exception {
		c = new DemoConsole();
		c.command("start " + ADSplashActivity.class.getName());
		c.settle(2);
		assertTrue(c.current() instanceof ADSplashActivity);
		c.command("click slyx_privacy_agree");
		toGame();
	}

	@Test
	public void loginSwitchLogoutExit() throws Exception {
		game(LYGameDemoActivity.class);
		click("登录");
		signIn();
		until("onAuthResult UToken{userID=1");
		click("客服");
		for (int i = 0; i < 20 && !(c.current() instanceof ServerCenterActivity); i++) {
			c.settle(0.5);
		}
		assertTrue(c.current() instanceof ServerCenterActivity);
		c.command("back");
		click("切换账号");
		signIn();
		until("onSwitchAccount {");
		click("登出");
		until("onLogout");
		click("退出");
		DemoConsole.find(c.top(), "确  定").performClick();
		until("onResult 36 exit");
		assertTrue(game.isFinishing());
	}

	/** 实名 and 防沉迷 each answer through the listener: no real-name info before a login. */
	@Test
	public void realNameAndAntiAddiction() throws Exception {
		game(LYGameDemoActivity.class);
		click("实名");
		click("防沉迷");
		assertEquals(out(), 3, out().split("onRealNameResult LRealNameInfo\\{realName=false, age=-1}").length);
	}

	@Test
	public void payUnpaid() throws Exception {
		game(LYGameDemoActivity.class);
		click("登录");
		signIn();
		until("onAuthResult");
		click("支付");
		for (int i = 0; i < 30 && !(c.current() instanceof PayActivity); i++) {
			c.settle(0.5);
		}
		assertTrue(DemoConsole.find(c.top(), "游戏充值") != null);
		c.command("back");
		until("onResult 11 sdk pay failed.");
	}

	/** The bodies the log stand-in kept for the path, one a line. */
	private static String logged(String path) throws Exception {
		StringBuilder b = new StringBuilder();
		synchronized (DemoConsole.server().logs) {
			for (JSONObject r : DemoConsole.server().logs) {
				b.append(r.getString("path").equals(path) ? r.get("body") + "\n" : "");
			}
		}
		return b.toString();
	}

	/** Waits (bounded) until each part has reached the log stand-in under the path. */
	private static void logged(String path, String... parts) throws Exception {
		for (String part : parts) {
			for (int i = 0; i < 40 && !logged(path).contains(part); i++) {
				Thread.sleep(250);
			}
			assertTrue(logged(path), logged(path).contains(part));
		}
	}

	@Test
	public void gameEventsReachLogServer() throws Exception {
		game(LYGameDemoActivity.class);
		click("埋点");
		HashMap<String, Object> role = new HashMap<>();
		role.put("roleLevel", "12");
		role.put("moneyNum", "1.5"); // not an int: read as 0, and the role still reaches the channel
		GameEvent.doCustomizeEvent(game, "levelup", role);
		assertEquals("12", GameRoleData.getRoleDataInstance().getRoleLevel());
		logged("/track/sdk/client/behavior", "\"serverName\":\"一区\"", "\"action\":\"select_server\"",
				"\"action\":\"register\"", "\"action\":\"login\"", "\"roleLevel\":\"11\"", "\"action\":\"levelup\"");
		// the ThinkingData tracker, switched on in the manifest, its server url on the stand-in server
		String base = System.getProperty("cmge.server").replaceAll("/+$", "");
		String ta = ShadowLog.getLogsForTag("ThinkingAnalytics").toString();
		assertTrue(ta, ta.contains("msg='" + base + " demo levelup {"));
	}

	@Test
	public void splashBannerInterstitialRewardVideo() throws Exception {
		game(ADSplashActivity.class);
		click("横幅广告");
		until("banner onShow");
		assertNotNull(DemoConsole.find(game.getWindow().getDecorView(), "广告 TT banner tt_banner_1"));
		click("隐藏横幅");
		assertNull(DemoConsole.find(game.getWindow().getDecorView(), "广告 TT banner tt_banner_1"));
		click("插屏广告");
		until("interstitial onShow");
		c.command("click 关闭");
		until("interstitial onClosed");
		click("激励视频");
		until("reward onReward");
		assertFalse(out(), out().contains("reward onClosed")); // the video is still on screen
		c.command("click 关闭");
		until("reward onClosed");
		assertEquals(out(), out().indexOf("reward onClosed"), out().lastIndexOf("reward onClosed"));
		logged("/action/advert/report", "{\"advertType\":3,\"advertiserId\":2,\"cpAdvertId\":\"tt_splash_1\",\"appID\":1,\"channelID\":1,\"status\":0",
				"{\"advertType\":1,\"advertiserId\":2,\"cpAdvertId\":\"tt_banner_1\"", "{\"advertType\":2,\"advertiserId\":2,\"cpAdvertId\":\"tt_interstitial_1\"",
				"{\"advertType\":4,\"advertiserId\":2,\"cpAdvertId\":\"tt_reward_1\",\"appID\":1,\"channelID\":1,\"status\":2");
	}
}
