package com.peldevik.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs CmgeSdkDemo under Robolectric against the stand-in server and takes typed lines
 * (show, click NAME, type NAME TEXT, back, wait [S], shot FILE, start ACTIVITY, quit) from standard input.
 * Started by run-demo.sh; not a test (surefire does not pick it up by name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoConsole {

	private final PrintStream out;
	private final List<Activity> activities = new ArrayList<>();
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
				break;
			case "click": {
				View v = find(top(), w[1]);
				if (v == null) {
					out.println("no view " + w[1]);
				} else if (!v.isClickable() && item(v) != null) {
					View row = item(v);
					AdapterView<?> list = (AdapterView<?>) row.getParent();
					int position = list.getPositionForView(row);
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
				} else {
					v.performClick();
				}
				break;
			}
			case "type": {
				View v = find(top(), w[1]);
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
			case "quit":
				return false;
			default:
				out.println("commands: show, click NAME, type NAME TEXT, back, wait [S], shot FILE, start ACTIVITY, quit");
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
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (; dialogs < shown.size(); dialogs++) {
			out.println("dialog: " + shown.get(dialogs).getClass().getName());
		}
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i);
			if (a.isFinishing() || a.isDestroyed()) {
				activities.remove(i);
				out.println("finished: " + a.getClass().getName());
			}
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
	}

	private void launch(Intent intent) {
		if (intent.getComponent() == null) {
			out.println("intent (no activity here): " + intent);
			return;
		}
		out.println("activity: " + intent.getComponent().getClassName());
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activities.add(Robolectric.buildActivity(c, intent).setup().get());
		} catch (ClassNotFoundException e) {
			out.println("no such activity: " + e.getMessage());
		}
	}

	private Dialog topDialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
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
		if (id != null || v instanceof TextView) {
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
