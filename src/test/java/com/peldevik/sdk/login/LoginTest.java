package com.peldevik.sdk.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.peldevik.sdk.CmgeSdkDemo;
import com.peldevik.sdk.DemoConsole;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.login.helper.AccountStore;
import com.peldevik.sdk.login.views.LoginViewId;
import com.peldevik.sdk.utils.ResUtil;
import com.tormerel.jtlyanalytics.addiction.AddictionTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login module's jobs, driven from CmgeSdkDemo's buttons against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private final ByteArrayOutputStream transcript = new ByteArrayOutputStream();
	private DemoConsole c;
	private CmgeSdkDemo demo;
	private StubServer server;

	@Before
	public void startDemo() throws Exception {
		DemoConsole.newProcess();
		// the console's transcript (toasts, dialogs, activities) is kept as well as printed
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				transcript.write(b);
				out.write(b);
			}
		}, true, "UTF-8"));
		try {
			c = new DemoConsole();
		} finally {
			System.setOut(out);
		}
		demo = c.start();
		server = DemoConsole.server();
		click("slyx_privacy_agree");
	}

	private String seen() throws Exception {
		return transcript.toString("UTF-8");
	}

	private void await(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 150 && !done.call(); i++) {
			c.settle(0.2);
		}
		assertTrue(what + "\n" + seen(), done.call());
	}

	private void awaitSeen(final String text) throws Exception {
		await(text, () -> seen().contains(text));
	}

	private View view(final String name) throws Exception {
		await("view " + name, () -> DemoConsole.find(c.top(), name) != null);
		return DemoConsole.find(c.top(), name);
	}

	private void click(String name) throws Exception {
		view(name).performClick();
		c.settle(0.3);
	}

	/** The views take one click per 1 s (shared throttle) or 2 s (login, password submit) of real time. */
	private void pause() throws Exception {
		c.settle(2.1);
	}

	private void type(String name, String text) throws Exception {
		((TextView) view(name)).setText(text);
	}

	private String text(String name) throws Exception {
		return ((TextView) view(name)).getText().toString();
	}

	/** The bodies of the requests of type r the server got, in order. */
	private List<JSONObject> sent(int r) {
		List<JSONObject> out = new ArrayList<>();
		synchronized (server.requests) {
			for (JSONObject q : server.requests) {
				if (q.optInt("r") == r) {
					out.add(q.optJSONObject("req"));
				}
			}
		}
		return out;
	}

	private JSONObject last(int r) {
		List<JSONObject> all = sent(r);
		assertTrue("no request r=" + r, all.size() > 0);
		return all.get(all.size() - 1);
	}

	/** How many times the demo's login callback greeted the name. */
	private int logins(String name) throws Exception {
		return seen().split("\\[" + name + "\\] 登录成功", -1).length - 1;
	}

	private void assertLoggedIn(String name) throws Exception {
		awaitSeen("toast: Demo: [" + name + "] 登录成功");
		assertEquals(View.VISIBLE, demo.findViewById(ResUtil.getId(demo, "slyx_demo_pay")).getVisibility());
	}

	/** Guest login from the login module's fresh start, which offers 开始游戏: {name, password}. */
	private String[] guest() throws Exception {
		click("slyx_reg_cb_sele");
		click("slyx_login_start_bt");
		String[] acc = { text("slyx_account_info_account"), text("slyx_account_info_password") };
		click("slyx_user_account_info_btn");
		assertLoggedIn(acc[0]);
		return acc;
	}

	/** The login module's register page, reached as from a fresh start: terms ticked, 登录 shows the form and 注册. */
	private void registerPage() throws Exception {
		click("testLoginModuleBtn");
		click("slyx_reg_cb_sele");
		click("slyx_login_submit_bt");
		click("slyx_login_reg_bt");
	}

	/** Login module: register a generated account, then the next start logs the stored account in by itself. */
	@Test
	public void loginModuleRegistersThenAutoLogsIn() throws Exception {
		registerPage();
		view("slyx_bind_phonenumber_et");
		assertNull("phone step shows no account field", DemoConsole.find(c.top(), "slyx_modify_username"));
		click("slyx_step2");
		await("generated name", () -> text("slyx_modify_username").length() > 0);
		assertNull("account step shows no phone field", DemoConsole.find(c.top(), "slyx_bind_phonenumber_et"));
		String name = text("slyx_modify_username");
		type("slyx_modify_new_password_et", "abc123");
		type("slyx_modify_confirm_password_et", "abc123");
		click("slyx_reg_cb_sele");
		click("slyx_modify_submit_bt");
		assertLoggedIn(name);
		assertEquals(name, last(4).getJSONObject("UserReg").getString("a"));
		assertTrue(((TextView) demo.findViewById(ResUtil.getId(demo, "textView1"))).getText().toString()
				.contains("userName=" + name));
		await("float shown", () -> DragonControllerView.getInstance(demo).isAttachedToWindow());

		click("testLoginModuleBtn");
		await("auto-login", () -> logins(name) == 2);
		assertEquals("abc123", last(3).getJSONObject("UserLogin").getString("b"));
	}

	/**
	 * A fresh start offers 开始游戏 and 登录 without the form: 登录 waits for the terms, then shows the form and 注册
	 * without asking the server; back on the empty form returns to 开始游戏, which logs a guest in at once. The
	 * next login page opens with that account filled; an unknown account typed there is refused by the server.
	 */
	@Test
	public void freshAccountFormAsksTheServer() throws Exception {
		int asked = sent(3).size();
		click("testLoginModuleBtn");
		view("slyx_login_start_bt");
		assertNull(DemoConsole.find(c.top(), "slyx_login_username_et"));
		click("slyx_login_submit_bt");
		awaitSeen("toast: 请先阅读并同意用户协议和隐私政策");
		click("slyx_reg_cb_sele");
		click("slyx_login_submit_bt");
		view("slyx_login_reg_bt");
		assertEquals("", text("slyx_login_username_et"));
		assertNull(DemoConsole.find(c.top(), "slyx_login_start_bt"));
		assertEquals(asked, sent(3).size());
		c.command("back");
		assertNull(DemoConsole.find(c.top(), "slyx_login_username_et"));
		click("slyx_login_start_bt");
		String name = text("slyx_account_info_account");
		click("slyx_user_account_info_btn");
		assertLoggedIn(name);

		click("bindMBtn");
		assertEquals(name, text("slyx_login_username_et"));
		type("slyx_login_username_et", "nobody1");
		type("slyx_login_password_et", "abc123");
		click("slyx_reg_cb_sele");
		click("slyx_login_submit_bt");
		awaitSeen("toast: 账号不存在");
		assertEquals("nobody1", last(3).getJSONObject("UserLogin").getString("a"));
	}

	/** Guest (one-key) login, then account login from the switch of the auto-login: wrong password refused. */
	@Test
	public void guestThenAccountLoginRefusesWrongPassword() throws Exception {
		click("testLoginModuleBtn");
		String[] acc = guest();

		// the auto-login dialog's button leads to the login page with the stored account
		DemoConsole.find(c.top(), "testLoginModuleBtn").performClick();
		DemoConsole.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "slyx_login_popuwind_bt").performClick();
		c.settle(0.5);
		assertEquals(acc[0], text("slyx_login_username_et"));
		type("slyx_login_password_et", "wrong1");
		click("slyx_reg_cb_sele");
		click("slyx_login_submit_bt");
		awaitSeen("toast: 密码错误");
		pause();
		type("slyx_login_password_et", acc[1]);
		click("slyx_login_submit_bt");
		await("second login", () -> logins(acc[0]) == 2);
	}

	/** Phone login: empty phone and wrong code refused, the SMS code logs in. */
	@Test
	public void phoneLoginWithSmsCode() throws Exception {
		click("Button03");
		click("slyx_mlogin_to_safeview");
		click("slyx_reg_cb_sele");
		click("slyx_mlogin_get_vercode");
		awaitSeen("toast: 请输入手机号");
		String phone = "13800001111";
		type("slyx_login_username_et", phone);
		click("slyx_mlogin_get_vercode");
		await("code sent", () -> server.codeFor(phone) != null);
		type("slyx_login_password_et", "0000".equals(server.codeFor(phone)) ? "0001" : "0000");
		click("slyx_mlogin_btn");
		awaitSeen("toast: 验证码错误");
		type("slyx_login_password_et", server.codeFor(phone));
		click("slyx_mlogin_btn");
		assertLoggedIn(phone);
		assertEquals(11, last(3).getJSONObject("UserLogin").getInt("c"));
	}

	/** Phone registration: the account keeps the phone, which the demo's login toast shows. */
	@Test
	public void phoneRegistrationKeepsThePhone() throws Exception {
		registerPage();
		String phone = "13812345678";
		type("slyx_bind_phonenumber_et", phone);
		click("slyx_get_verfiy_code_bt");
		await("code sent", () -> server.codeFor(phone) != null);
		type("slyx_user_account_info_vcode_et", server.codeFor(phone));
		type("slyx_modify_new_password_et", "abc123");
		type("slyx_modify_confirm_password_et", "abc123");
		click("slyx_reg_cb_sele");
		pause();
		click("slyx_modify_submit_bt");
		assertLoggedIn(phone);
		awaitSeen("手机号: " + phone);
	}

	/**
	 * QQ login (type 2) from the button the init's QQ config shows, beside 微信; AppLog starts from the
	 * init's AppLog config and gets the register event; the click events carry the numeric user id.
	 */
	@Test
	public void qqLoginStartsAppLog() throws Exception {
		click("testLoginModuleBtn");
		view("slyx_weixin_btn");
		click("slyx_reg_cb_sele");
		click("slyx_qq_btn");
		await("QQ login", () -> !sent(3).isEmpty());
		JSONObject u = last(3).getJSONObject("UserLogin");
		assertEquals(2, u.getInt("c"));
		assertLoggedIn(u.getString("a"));
		assertTrue(AppLog.calls.toString(), AppLog.calls.contains("init:tt41263,1"));
		await("register event", () -> GameReportHelper.calls.toString().contains("onEventRegister:"));
		String uid = SessionPrefs.getSessionFieldH(demo);
		await("user id", () -> server.logs.toString().contains("\"userId\":\"" + uid + "\",\"userAccount\""));
	}

	/** Switch account: the login page opens; leaving it gives the demo -2. */
	@Test
	public void switchAccountBackLeaves() throws Exception {
		click("bindMBtn");
		view("slyx_login_submit_bt");
		c.command("back");
		awaitSeen("toast: Demo: 退出登录模块");
	}

	/** QR-code login: with no network the dialog closes and reports failure; else it loads the page the init names; the page's callback logs in (type 14), a wrong password fails. */
	@Test
	public void qrCodeLoginThroughPageCallback() throws Exception {
		click("testLoginModuleBtn");
		String[] acc = guest();
		ConnectivityManager network = (ConnectivityManager) demo.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null); // no network: the dialog closes and the demo hears of it
		click("qrcodelogin");
		awaitSeen("toast: Demo: 登录失败");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(network).setActiveNetworkInfo(active);
		click("qrcodelogin");
		final WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(demo, "slyx_qrcode_login_webview"));
		await("page loaded", () -> (server.baseUrl() + "page/qrlogin").equals(shadowOf(web).getLastLoadedUrl()));
		c.command("js WebJsAndroid callback " + acc[0] + " wrong" + acc[1] + " android");
		awaitSeen("toast: 密码错误" + System.lineSeparator() + "toast: Demo: 登录失败"); // the SDK's toast, then the demo's
		click("qrcodelogin");
		c.command("js WebJsAndroid callback " + acc[0] + " " + acc[1] + " android");
		await("QR login", () -> logins(acc[0]) == 2);
		assertEquals(14, last(3).getJSONObject("UserLogin").getInt("c"));
	}

	/** Account centre: modify password (old one checked by the server), bind and unbind a phone, delete the account. */
	@Test
	public void accountCentreModifiesBindsUnbindsAndDeletes() throws Exception {
		click("testLoginModuleBtn");
		String[] acc = guest();
		click("openMBtn");
		click("cmge_account_manager_go");
		assertNull("no phone, no unbind", DemoConsole.find(c.top(), "cmge_mc_unbind_go"));
		click("cmge_mc_modify_go");
		type("slyx_modify_old_password_et", "wrong1");
		type("slyx_modify_new_password_et", "new123");
		type("slyx_modify_confirm_password_et", "new123");
		click("slyx_modify_submit_bt");
		awaitSeen("toast: 原密码错误");
		type("slyx_modify_old_password_et", acc[1]);
		pause();
		click("slyx_modify_submit_bt");
		await("password changed", () -> DemoConsole.find(c.top(), "slyx_modify_old_password_et") == null);
		assertEquals("new123", last(7).getJSONObject("UpdatePwd").getString("c"));

		String phone = "13900002222";
		int binds = sent(8).size();
		click("cmge_mc_bind_go");
		type("slyx_bind_phonenumber_et", phone);
		click("slyx_get_verfiy_code_bt");
		await("code sent", () -> server.codeFor(phone) != null);
		type("slyx_bind_code_et", server.codeFor(phone));
		pause();
		click("slyx_bind_submit_btn");
		await("bound", () -> sent(8).size() == binds + 1);
		assertEquals(phone, last(8).getJSONObject("BindInfo").optString("b"));
		assertTrue(text("slyx_bindunbind_rst").contains(phone));
		click("slyx_result_confirm_bt");
		int codes = sent(6).size();
		click("cmge_mc_unbind_go");
		pause();
		click("slyx_get_verfiy_code_bt");
		await("unbind code", () -> sent(6).size() > codes);
		type("slyx_user_account_info_vcode_et", server.codeFor(phone));
		pause();
		click("slyx_modify_submit_bt");
		await("unbound", () -> sent(8).size() == binds + 2);
		assertEquals(2, last(8).getJSONObject("BindInfo").getInt("d"));
		click("slyx_result_confirm_bt");

		// deletion: notice, password check (r=83), identity, submit (r=84); its success dialog ends the app, so stop there
		int deletes = sent(84).size();
		click("cmge_mc_del_account_go");
		await("notice read", () -> view("cmge_del_accout_argee").isEnabled());
		click("cmge_del_accout_argee");
		type("cmge_del_accout_check_account_pwd", acc[1]); // the old one
		click("cmge_del_accout_account_next");
		awaitSeen("toast: 密码错误");
		type("cmge_del_accout_check_account_pwd", "new123");
		click("cmge_del_accout_account_next");
		type("cmge_del_accout_check_identity_name", "张三");
		type("cmge_del_accout_check_identity_num", "110101199001011234");
		click("cmge_del_accout_sumbit");
		click("slyx_confirm_dialog_view_conform");
		await("deleted", () -> "注销账号成功".equals(text("slyx_confirm_dialog_view_title")));
		assertEquals(deletes + 1, sent(84).size());
	}

	/** Bind phone from the demo: the page reports to the demo's callback with the account and phone. */
	@Test
	public void bindPhoneReportsToDemo() throws Exception {
		click("testLoginModuleBtn");
		String[] acc = guest();
		String phone = "13700003333";
		click("openBPBtn");
		type("slyx_bind_phonenumber_et", phone);
		click("slyx_get_verfiy_code_bt");
		await("code sent", () -> server.codeFor(phone) != null);
		type("slyx_bind_code_et", server.codeFor(phone));
		pause();
		click("slyx_bind_submit_btn");
		awaitSeen("user name:" + acc[0]);
		assertEquals(phone, last(8).getJSONObject("BindInfo").optString("b"));
	}

	/** Customer service opens the service page the login named; the float's menu items open their pages. */
	@Test
	public void serviceAndFloatMenu() throws Exception {
		click("testLoginModuleBtn");
		guest();
		click("opensevercier");
		await("service page", () -> c.current() instanceof ServerCenterActivity);
		WebView web = (WebView) c.current().findViewById(ResUtil.getId(demo, "cmge_bbs_webview"));
		await("service url", () -> (server.baseUrl() + "page/service").equals(shadowOf(web).getLastLoadedUrl()));
		c.command("back");

		c.command("click slyx_dragon_icon");
		assertTrue(ControllerMenu.showing);
		c.command("click slyx_dragon_item_account");
		view("cmge_account_manager_go");
		assertTrue(c.current() instanceof ManagementCenterActivity);
	}

	/**
	 * Real-name check: an unverified login opens the real-name page the login named; the page's answer
	 * asks the server for the user's status (r=13), which lets a user just logged in through.
	 */
	@Test
	public void realNameCheckReachesTheDemo() throws Exception {
		click("testLoginModuleBtn");
		guest();
		realNamePage();
		awaitSeen("toast: Demo: 实名信息更新");
		assertTrue(last(13).has("CheckUserStatus"));
	}

	/**
	 * Over the limit: the timer's 20 s reports pass 110 s and kick the tourist; the status check then refuses
	 * with the minor's kick toast, and no callback reaches the demo.
	 */
	@Test
	public void realNameCheckRefusesAUserOverTheLimit() throws Exception {
		click("testLoginModuleBtn");
		guest();
		AddictionTest.runClock("kick", () -> DemoConsole.find(c.top(), "退出游戏") != null);
		click("退出游戏");
		realNamePage();
		awaitSeen("toast: 今日未成年人游戏时间已用完");
		assertFalse(seen().contains("实名信息更新"));
	}

	/** The demo's 实名认证 opens the real-name page, whose answer carries a status check, as a real page would. */
	private void realNamePage() throws Exception {
		click("dorealName");
		await("real-name page", () -> c.current() instanceof ServerCenterActivity);
		WebView web = (WebView) c.current().findViewById(ResUtil.getId(demo, "cmge_bbs_webview"));
		await("page url", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(server.baseUrl() + "page/realname"));
		c.command("js JsAndroid callRealNameBack {\"Result\":{\"a\":0},\"UserRealNameDetailResp\":{\"b\":true,\"c\":{\"a\":20,\"e\":2}},"
				+ "\"CheckUserStatus\":{\"a\":\"\",\"b\":1,\"c\":\"\"}}");
	}

	@Test
	public void modifyAccountAsTheFloatMenuOpensIt() throws Exception {
		click("testLoginModuleBtn");
		String[] acc = guest();
		// the float menu's modify-account item (single-game mode) opens this page
		demo.startActivity(new Intent(demo, ManagementCenterActivity.class)
				.putExtra("mc_view_id", LoginViewId.MODIFY_VIEW_ID.getValue()));
		await("modify page", () -> view("slyx_modify_username") != null);
		type("slyx_modify_username", "n" + acc[0]);
		type("slyx_modify_new_password_et", "abc12345");
		type("slyx_modify_confirm_password_et", "abc12345");
		click("slyx_modify_submit_bt");
		awaitSeen("toast: 修改成功");
		JSONObject m = last(76).getJSONObject("UpdateAccount");
		assertEquals("n" + acc[0], m.getString("a"));
		assertEquals(acc[0], m.getString("b"));
	}

	/** The SD card's account file: a record whose password holds ":" is skipped, and the accounts after it still load. */
	@Test
	public void accountFileKeepsTheAccountsAfterABadRecord() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(demo.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AccountStore.saveLocalAccount(demo, new AccountStore.LocalAccount("bob1", "abc123", AccountStore.validFlag, 2));
		AccountStore.saveLocalAccount(demo, new AccountStore.LocalAccount("amy1", "abc:def", AccountStore.validFlag, 1));
		List<AccountStore.LocalAccount> loaded = AccountStore.loadLocalAccounts(demo, false);
		assertEquals(1, loaded.size());
		assertEquals("bob1", loaded.get(0).username);
	}
}
