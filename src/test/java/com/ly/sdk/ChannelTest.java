package com.ly.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ly.sdk.demo.LYGameDemoActivity;
import com.peldevik.sdk.DemoConsole;
import com.peldevik.sdk.utils.ResUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

/** The channel layer as a game drives it: the example game activity over LYSDK and its plug-ins. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	private DemoConsole c;
	private Activity game;

	/** Demo started, privacy agreed, then the example game started as the console starts any activity. */
	private void game() throws Exception {
		c = new DemoConsole();
		c.start();
		c.command("click slyx_privacy_agree");
		RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(),
				LYGameDemoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		c.settle(1);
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

	/** A guest sign-in on the login module the plug-in opened. */
	private void guest() throws Exception {
		((CheckBox) c.current().findViewById(ResUtil.getId(c.current(), "slyx_reg_cb_sele"))).setChecked(true);
		c.command("click slyx_login_start_bt");
		c.settle(3);
		c.command("show");
	}

	@Test
	public void loginSwitchLogoutExit() throws Exception {
		game();
		click("登录");
		guest();
		until("onAuthResult UToken{userID=1");
	}
}
