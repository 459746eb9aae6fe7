package com.peldevik.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.peldevik.google.zxing.camera.CameraManager;
import com.peldevik.sdk.login.DragonControllerView;
import com.peldevik.sdk.login.helper.AccountStore2;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.tds.common.bridge.Bridge;
import com.tds.moment.wrapper.TDSMomentServiceImpl;
import com.tds.tapdb.sdk.TapDB;
import com.tds.wrapper.TDSCoreServiceImpl;
import com.tormerel.jtlyanalytics.addiction.AddictionUtil;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs CmgeSdkDemo under Robolectric against the stand-in server and takes typed lines
 * (show, click NAME, type NAME TEXT, back, wait [S], shot FILE, start ACTIVITY, js, bridge, tapdb, grant, scan,
 * logserver, quit) from standard input. It plays the host: page scripts, the engine's bridge, the camera, the
 * permission dialog, and the activity lifecycle. Started by run-demo.sh; not a test (surefire does not pick it up by name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoConsole {

	private final PrintStream out;
	private final List<Activity> activities = new ArrayList<>();
	private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
	/** Activities beneath the top one: paused and stopped. */
	private final Set<Activity> stopped = new HashSet<>();
	private View focused;
	private boolean bridged;
	private int toasts;
	private int dialogs;

	public DemoConsole() {
		this(System.out);
	}

	DemoConsole(PrintStream out) {
		this.out = out;
	}

	@Test
	public void console() throws Exception {
		run(new BufferedReader(new InputStreamReader(System.in, "UTF-8")));
	}

	/**
	 * Starts the stand-in server on the port that -Dcmge.server names (once per JVM). Called before
	 * the Application is made (@BeforeClass), so that its first requests find the server.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		server();
	}

	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			String base = System.getProperty("cmge.server", "http://127.0.0.1:18080/");
			System.setProperty("cmge.server", base);
			server = StubServer.start(new URL(base).getPort());
		}
		return server;
	}

	private static StubServer server;

	/**
	 * Statics outlive each test's Application: the tests, which start the demo once a test, clear what a new
	 * process would not have (the client's context, the stored accounts, the float, the last timer's config).
	 */
	public static void newProcess() throws Exception {
		LoginApiClient.appContext = null;
		AddictionUtil.addictionConfig = null; // else the demo's onResume starts the last test's timer
		for (Class<?> k : new Class<?>[] { AccountStore2.class, DragonControllerView.class }) {
			Field f = k.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Starts the server and launches the demo, as a person's start does. */
	public CmgeSdkDemo start() throws Exception {
		server();
		launch(new Intent(RuntimeEnvironment.getApplication(), CmgeSdkDemo.class));
		settle(1);
		return (CmgeSdkDemo) activities.get(0);
	}

	public void run(BufferedReader in) throws Exception {
		start();
		String line;
		while (true) {
			out.print("> ");
			out.flush();
			if ((line = in.readLine()) == null) {
				break;
			}
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			out.println(line);
			if (!command(line)) {
				break;
			}
		}
	}

	/** Runs one command line; false after quit. */
	public boolean command(String line) {
		try {
			String[] w = line.trim().split("\\s+", 3);
			String rest = line.trim().substring(w[0].length()).trim();
			return command(w[0].equals("click") ? new String[] { w[0], rest } : w);
		} catch (Exception e) {
			out.println("error: " + e);
			return true;
		}
	}

	private boolean command(String[] w) throws Exception {
		switch (w[0]) {
			case "show":
				show(top(), 0);
				for (View window : windows()) {
					out.println("window " + window.getClass().getName());
					show(window, 1);
				}
				break;
			case "click": {
				View v = find(w[1]);
				if (v == null) {
					out.println("no view " + w[1]);
				} else if (!v.isClickable() && item(v) != null) {
					View row = item(v);
					AdapterView<?> list = (AdapterView<?>) row.getParent();
					int position = list.getPositionForView(row);
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
				} else if (v instanceof WebView) {
					// A tap on a page: the WebView's engine places the view and takes focus, as Chromium does on a tap.
					WebView.PrivateAccess engine = ((WebView) v).new PrivateAccess();
					engine.super_setFrame(v.getLeft(), v.getTop(), v.getLeft() + v.getMeasuredWidth(), v.getTop() + v.getMeasuredHeight());
					engine.super_requestFocus(View.FOCUS_DOWN, null);
				} else if (v.isClickable()) {
					v.performClick();
				} else {
					// A tap at the view's centre, through its window, for views that take touches rather than clicks.
					int[] at = new int[2];
					v.getLocationInWindow(at);
					long now = SystemClock.uptimeMillis();
					for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
						v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
					}
				}
				break;
			}
			case "type": {
				View v = find(w[1]);
				if (v instanceof TextView) {
					((TextView) v).setText(w.length > 2 ? w[2] : "");
				} else {
					out.println("no edit field " + w[1]);
				}
				break;
			}
			case "back": {
				Dialog d = topDialog();
				if (d != null) {
					d.onBackPressed();
				} else if (!activities.isEmpty()) {
					activities.get(activities.size() - 1).onBackPressed();
				}
				break;
			}
			case "wait":
				settle(w.length > 1 ? Double.parseDouble(w[1]) : 1);
				return true;
			case "shot": {
				View v = top();
				Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
				v.draw(new android.graphics.Canvas(b));
				try (FileOutputStream f = new FileOutputStream(w[1])) {
					b.compress(Bitmap.CompressFormat.PNG, 100, f);
				}
				out.println("wrote " + w[1]);
				break;
			}
			case "start":
				launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), w[1]));
				break;
			case "js":
				js(w[1], (w.length > 2 ? w[2] : "").split("\\s+"));
				break;
			case "bridge": {
				// The engine registers the bridge services and calls them on its activity.
				if (!bridged) {
					Bridge.register(new TDSCoreServiceImpl());
					Bridge.register(new TDSMomentServiceImpl());
					bridged = true;
				}
				String[] m = w[2].split("\\s+", 2);
				JSONObject call = new JSONObject().put("service", w[1]).put("method", m[0])
						.put("args", new JSONObject(m.length > 1 ? m[1] : "{}"));
				Bridge.call(current(), call.toString(), result -> out.println("bridge: " + result));
				break;
			}
			case "tapdb": {
				String[] a = w[2].split("\\s+");
				if (w[1].equals("user")) {
					TapDB.setUser(a[0]);
				} else if (w[1].equals("level")) {
					TapDB.setLevel(Integer.parseInt(a[0]));
				} else if (w[1].equals("name")) {
					TapDB.setName(w[2]);
				} else if (w[1].equals("server")) {
					TapDB.setServer(w[2]);
				} else if (w[1].equals("event")) {
					TapDB.onEvent(a[0], new JSONObject(w[2].substring(a[0].length()).trim()));
				} else {
					TapDB.onCharge(a[0], a[1], Long.parseLong(a[2]), a[3], a[4]);
				}
				break;
			}
			case "grant":
				grant(w[1].contains(".") ? w[1] : "android.permission." + w[1]);
				break;
			case "scan":
				scan(w[1]);
				break;
			case "logserver":
				StubServer.logDown = w[1].equals("down");
				out.println("log server " + (StubServer.logDown ? "down" : "up"));
				break;
			case "quit":
				return false;
			default:
				out.println("commands: show, click NAME, type NAME TEXT, back, wait [S], shot FILE, start ACTIVITY,"
						+ " js NAME METHOD [ARG...], bridge SERVICE METHOD [JSON], tapdb user ID,"
						+ " tapdb charge ORDER PRODUCT AMOUNT CURRENCY PAYMENT, tapdb level N, tapdb name TEXT, tapdb server TEXT,"
						+ " tapdb event NAME JSON, grant PERMISSION, scan TEXT, logserver down|up, quit");
		}
		settle(0.5);
		return true;
	}

	/** Lets loopers, background work and timers run for the given seconds, reporting what happens. */
	public void settle(double seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			report();
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		report();
	}

	private void report() {
		List<Toast> made = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toasts < made.size(); toasts++) {
			out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(made.get(toasts)), "text"));
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogs < shown.size(); dialogs++) {
			out.println("dialog: " + shown.get(dialogs).getClass().getName());
		}
		List<Activity> from = new ArrayList<>(activities);
		for (Activity a : from) {
			Intent next;
			while ((next = shadowOf(a).getNextStartedActivity()) != null) {
				launch(next);
			}
		}
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			launch(next);
		}
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i);
			if (a.isFinishing() || a.isDestroyed()) {
				// As Android finishes an activity: paused if it is on top, the one beneath resumes, then stopped and destroyed.
				boolean top = i == activities.size() - 1;
				activities.remove(i);
				ActivityController<? extends Activity> c = controllers.remove(a);
				if (!a.isDestroyed()) {
					if (!stopped.remove(a)) {
						c.pause();
					}
					if (top && !activities.isEmpty() && stopped.remove(current())) {
						controllers.get(current()).restart().resume().topActivityResumed(true);
					}
					c.stop().destroy();
				}
				out.println("finished: " + a.getClass().getName());
			}
		}
		focus();
	}

	/** The top focusable window has window focus, as on a device. */
	private void focus() {
		View top = activities.isEmpty() ? null : top();
		for (View window : windows()) {
			if ((((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				top = window;
			}
		}
		if (top == focused) {
			return;
		}
		if (focused != null && focused.getViewRootImpl() != null) {
			((ShadowViewRootImpl) Shadow.extract(focused.getViewRootImpl())).callWindowFocusChanged(false);
		}
		focused = top;
		ViewRootImpl root = top == null ? null : top.getViewRootImpl();
		if (root != null) {
			((ShadowViewRootImpl) Shadow.extract(root)).callWindowFocusChanged(true);
		}
	}

	/** The windows of the running activities, then of the showing dialogs, oldest first. */
	private List<View> decors() {
		List<View> out = new ArrayList<>();
		for (Activity a : activities) {
			out.add(a.getWindow().getDecorView());
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (live(d)) {
				out.add(d.getWindow().getDecorView());
			}
		}
		return out;
	}

	/** The windows added through WindowManager beside activities and dialogs: floating views and popups. */
	private List<View> windows() {
		List<View> out = new ArrayList<>();
		Set<View> known = new HashSet<>(decors());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			known.add(d.getWindow().getDecorView()); // a finishing activity's dialogs too
		}
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WINDOW_SERVICE);
		for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (!known.contains(v) && v.isAttachedToWindow() && v.getVisibility() == View.VISIBLE) {
				out.add(v);
			}
		}
		return out;
	}

	/** Calls a method of the JavaScript interface that a WebView registered, as the page's script would. */
	private void js(String name, String[] words) throws Exception {
		// A page in any window: floating ones, dialogs, or an activity beneath a dialog.
		List<View> roots = decors();
		roots.addAll(windows());
		Object target = null;
		for (int i = roots.size() - 1; i >= 0 && target == null; i--) {
			View web = first(roots.get(i), v -> v instanceof WebView && shadowOf((WebView) v).getJavascriptInterface(name) != null);
			target = web == null ? null : shadowOf((WebView) web).getJavascriptInterface(name);
		}
		if (target == null) {
			out.println("no JavaScript interface " + name);
			return;
		}
		// The method of that name whose parameter count is nearest the words given; its last parameter takes the rest.
		int n = words.length - 1;
		Method m = null;
		for (Method k : target.getClass().getMethods()) {
			int p = k.getParameterCount();
			if (k.getName().equals(words[0]) && k.isAnnotationPresent(JavascriptInterface.class) && (p == n || p > 0 && p < n)
					&& (m == null || p > m.getParameterCount())) {
				m = k;
			}
		}
		if (m == null) {
			out.println("no method " + words[0] + " with " + n + " arguments on " + name);
			return;
		}
		Object[] args = new Object[m.getParameterCount()];
		for (int i = 0; i < args.length; i++) {
			String a = i < args.length - 1 ? words[i + 1] : String.join(" ", Arrays.copyOfRange(words, i + 1, words.length));
			args[i] = m.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(a) : a;
		}
		// Pages call their interfaces on the WebView's own thread, not the main one.
		Object[] result = new Object[2];
		Object on = target;
		Method call = m;
		Thread t = new Thread(() -> {
			try {
				result[0] = call.invoke(on, args);
			} catch (Exception e) {
				result[1] = e;
			}
		}, "JavaBridge");
		t.start();
		t.join();
		if (result[1] != null) {
			throw (Exception) result[1];
		}
		if (m.getReturnType() != void.class) {
			out.println("js: " + result[0]);
		}
	}

	/** The first view in the tree (depth first) that the test accepts, or null. */
	private static View first(View v, Predicate<View> test) {
		if (test.test(v)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = first(((ViewGroup) v).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The user taps Allow on the newest permission request that asks for the permission. */
	private void grant(String permission) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i);
			ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
			if (asked != null && Arrays.asList(asked.requestedPermissions).contains(permission)) {
				int[] results = new int[asked.requestedPermissions.length];
				for (int k = 0; k < results.length; k++) {
					results[k] = a.checkSelfPermission(asked.requestedPermissions[k]);
				}
				a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
				out.println("granted " + permission + " to " + a.getClass().getName());
				return;
			}
		}
		out.println("granted " + permission + " (no request asked for it)");
	}

	/** The camera's preview surface is ready and its next frame shows the QR code of the text inside the scan box. */
	private void scan(String text) throws Exception {
		View preview = first(top(), v -> v instanceof SurfaceView);
		if (preview == null) {
			out.println("no camera preview");
			return;
		}
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
			cb.surfaceCreated(holder);
		}
		Field f = CameraManager.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(CameraManager.getInstance());
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height, CameraManager.getInstance().getFramingRectInPreview()));
	}

	/** An NV21 preview frame showing the QR code of the text inside the box. */
	private static byte[] frame(String text, int width, int height, Rect box) throws Exception {
		int side = Math.min(box.width(), box.height()) * 9 / 10;
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] yuv = new byte[width * height * 3 / 2];
		Arrays.fill(yuv, (byte) 0xff);
		Arrays.fill(yuv, width * height, yuv.length, (byte) 0x80);
		for (int y = 0; y < side; y++) {
			for (int x = 0; x < side; x++) {
				yuv[(y + box.centerY() - side / 2) * width + x + box.centerX() - side / 2] = qr.get(x, y) ? 0 : (byte) 0xff;
			}
		}
		return yuv;
	}

	private void launch(Intent intent) {
		if (intent.getComponent() == null) {
			out.println("intent (no activity here): " + intent);
			return;
		}
		out.println("activity: " + intent.getComponent().getClassName());
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// As Android starts an activity over another: the one beneath pauses, the new one resumes, then the one beneath stops.
			Activity below = activities.isEmpty() ? null : current();
			if (below != null && !stopped.contains(below)) {
				controllers.get(below).pause();
			}
			ActivityController<? extends Activity> started = Robolectric.buildActivity(c, intent).setup();
			activities.add(started.get());
			controllers.put(started.get(), started);
			if (below != null && stopped.add(below)) {
				controllers.get(below).stop();
			}
		} catch (ClassNotFoundException e) {
			out.println("no such activity: " + e.getMessage());
		}
	}

	/** The newest live dialog of the top activity (or of no activity): an activity started later covers older ones' dialogs. */
	private Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			Context owner = owner(shown.get(i));
			if (live(shown.get(i)) && (!(owner instanceof Activity) || owner == current())) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** A showing dialog whose activity still runs: on a device a finishing or destroyed activity's windows go with it. */
	private static boolean live(Dialog d) {
		Context owner = owner(d);
		return d.isShowing() && !(owner instanceof Activity && (((Activity) owner).isFinishing() || ((Activity) owner).isDestroyed()));
	}

	/** The activity a dialog was made for, else its base context. */
	private static Context owner(Dialog d) {
		Context owner = d.getContext();
		while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		return owner;
	}

	/** The newest activity still running. */
	public Activity current() {
		return activities.get(activities.size() - 1);
	}

	/** The top window: the newest showing dialog, else the newest activity. */
	public View top() {
		Dialog d = topDialog();
		if (d != null) {
			return d.getWindow().getDecorView();
		}
		return activities.get(activities.size() - 1).getWindow().getDecorView();
	}

	private void show(View v, int depth) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = name(v);
		if (id != null || v instanceof TextView || v instanceof WebView) {
			StringBuilder s = new StringBuilder();
			for (int i = 0; i < depth; i++) {
				s.append(' ');
			}
			s.append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
			if (v instanceof TextView) {
				TextView t = (TextView) v;
				s.append(" \"").append(t.getText()).append('"');
				if (v instanceof EditText && t.getHint() != null) {
					s.append(" hint \"").append(t.getHint()).append('"');
				}
			}
			if (v instanceof WebView) {
				s.append(" url ").append(((WebView) v).getUrl());
			}
			out.println(s);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				show(g.getChildAt(i), depth + 1);
			}
		}
	}

	/** The row of a list or grid that holds the view, or null. */
	private static View item(View v) {
		while (v.getParent() instanceof View) {
			if (v.getParent() instanceof AdapterView) {
				return v;
			}
			v = (View) v.getParent();
		}
		return null;
	}

	private static String name(View v) {
		if (v.getId() == View.NO_ID) {
			return null;
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The visible view whose id name or text is the given name: in floating windows and popups first, then the top window. */
	public View find(String key) {
		List<View> windows = windows();
		for (int i = windows.size() - 1; i >= 0; i--) {
			View v = find(windows.get(i), key);
			if (v != null) {
				return v;
			}
		}
		return find(top(), key);
	}

	/** The visible view whose id name or text is the given name. */
	public static View find(View v, String key) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (key.equals(name(v)) || (v instanceof TextView && key.contentEquals(((TextView) v).getText()))) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), key);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
