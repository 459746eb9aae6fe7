package com.peldevik.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.gism.sdk.GismSDK;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.privacy.PrivacyDialog;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The demo's start, privacy, role, quit and back-press jobs against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CmgeSdkDemoTest {

	/**
	 * The toast the demo shows once privacy counts as agreed, both after the dialog and on the
	 * already-agreed path.
	 */
	private static final String AGREED = "Demo: 完成了隐私";
	private final DemoConsole c = new DemoConsole(System.out);

	/** Statics outlive each test's Application: let the SDK client take the new one. */
	@Before
	public void freshApp() {
		LoginApiClient.appContext = null;
	}

	/**
	 * Polls up to 150 times with settle(0.2), about 30 seconds, then checks the condition once
	 * more so that a timeout fails with the given label.
	 */
	private void waitFor(String what, Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 150 && !cond.call(); i++) {
			c.settle(0.2);
		}
		assertTrue(what, cond.call());
	}

	private static boolean privacyShowing() {
		// Checks only the newest dialog and requires it to still be showing, so a dismissed
		// privacy dialog no longer counts.
		return ShadowDialog.getLatestDialog() instanceof PrivacyDialog && ShadowDialog.getLatestDialog().isShowing();
	}

	private static List<JSONObject> requests(int r) throws Exception {
		List<JSONObject> out = new ArrayList<>();
		// Iterates a copy, so requests recorded during the loop do not disturb it; each match adds
		// its req object.
		for (JSONObject j : new ArrayList<>(DemoConsole.server().requests)) {
			if (j.getInt("r") == r) {
				out.add(j.getJSONObject("req"));
			}
		}
		return out;
	}

	/** Starts the demo and agrees to the privacy dialog (the dialog must close for later tests). */
	private CmgeSdkDemo startAgreed() throws Exception {
		CmgeSdkDemo demo = c.start();
		waitFor("privacy dialog", CmgeSdkDemoTest::privacyShowing);
		c.command("click slyx_privacy_agree");
		assertEquals(AGREED, ShadowToast.getTextOfLatestToast());
		return demo;
	}

	@Test
	public void startAsksPrivacyOnceAndInitsTrackers() throws Exception {
		// The server outlives each test, so the r=81 requests of earlier tests are counted first
		// and only the difference is checked.
		int asked = requests(81).size();
		CmgeSdkDemo demo = c.start();
		waitFor("privacy dialog", CmgeSdkDemoTest::privacyShowing);
		// the dialog's links are the user agreement and privacy pages of the r=81 answer
		assertNotNull(DemoConsole.find(c.top(), "slyx_reg_txt"));
		assertNotNull(DemoConsole.find(c.top(), "slyx_private_agreement_protocal"));
		c.command("click slyx_privacy_agree");
		assertEquals(AGREED, ShadowToast.getTextOfLatestToast());
		assertEquals("SPC id is :41263", ((TextView) DemoConsole.find(demo.getWindow().getDecorView(), "DemoMsg")).getText().toString());
		// Exactly one new r=81 request for this start.
		assertEquals(asked + 1, requests(81).size());
		assertTrue(GDTAction.calls.toString(), GDTAction.calls.contains("init:1,demo") && GDTAction.calls.contains("logAction:START_APP"));

		// a second start takes the agreed path: toast again, no request, no dialog
		int toasts = ShadowToast.shownToastCount();
		int dialogs = ShadowDialog.getShownDialogs().size();
		// A second demo activity built outside the console; only the toast and the request and
		// dialog totals show what it did.
		Robolectric.buildActivity(CmgeSdkDemo.class).setup();
		c.settle(1);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(AGREED, ShadowToast.getTextOfLatestToast());
		assertEquals(asked + 1, requests(81).size());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void roleButtonSendsRoleRecordAndPoint() throws Exception {
		startAgreed();
		// Remembers the log count, so the points callable checks only the entries added after the
		// click.
		int logs = DemoConsole.server().logs.size();
		c.command("click role_create");
		waitFor("r=66", () -> !requests(66).isEmpty());
		// Takes the Pay object of the newest r=66 request; fields a to d hold the role name, the
		// role id, the literal serverId and the server id.
		JSONObject pay = requests(66).get(requests(66).size() - 1).getJSONObject("Pay");
		assertEquals("熊猫", pay.getString("a"));
		assertEquals("r123", pay.getString("b"));
		assertEquals("serverId", pay.getString("c"));
		assertEquals("s123", pay.getString("d"));
		Callable<String> points = () -> DemoConsole.server().logs.subList(logs, DemoConsole.server().logs.size()).toString();
		waitFor("role point", () -> points.call().contains("\"action\":\"EV-CreateRole\""));
		assertTrue(points.call(), points.call().contains("\"roleId\":\"r123\",\"roleName\":\"熊猫\"") && points.call().contains("\"serverId\":\"s123\""));
		assertTrue(ActionUtils.calls.toString(), ActionUtils.calls.contains("onCreateRole:熊猫"));
		// the HMS tracker, switched on in the manifest
		String hms = ShadowLog.getLogsForTag("HiAnalytics").toString();
		assertTrue(hms, hms.contains("msg='hms_createrole Bundle[") && hms.contains("hms_params_1=r123"));
	}

	@Test
	public void gameQuitClearsSession() throws Exception {
		CmgeSdkDemo demo = startAgreed();
		// A token is saved first, so the empty JSON after the quit click shows that the session
		// was cleared.
		SessionPrefs.saveSessionToken(demo, "t1");
		assertEquals("t1", SessionPrefs.exportSessionJson().getString("a"));
		c.command("click netgameout");
		assertEquals("{}", SessionPrefs.exportSessionJson().toString());
		assertTrue(AppLog.calls.contains("setUserUniqueID:") && GismSDK.calls.contains("onExitApp"));
	}

	@Test
	public void backPressAsksThenFinishesAndClearsSession() throws Exception {
		CmgeSdkDemo demo = startAgreed();
		SessionPrefs.saveSessionToken(demo, "t1");
		demo.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出？", shadowOf(ask).getMessage().toString());
		// The back press alone only shows the confirm dialog; the activity finishes after the
		// positive button and one settle.
		assertFalse(demo.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		c.settle(0.2);
		assertTrue(demo.isFinishing());
		assertEquals("{}", SessionPrefs.exportSessionJson().toString());
	}
}
