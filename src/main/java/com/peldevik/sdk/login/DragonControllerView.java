/*
 * Shows a draggable floating icon in its own window, opens a menu beside it when tapped, tucks it
 * against a screen edge after 5 seconds without a touch, and can toggle its visibility when the
 * phone is shaken. One instance is shared through getInstance. showDragon attaches the view
 * through addToWindow2, onTouchEvent moves it or opens the menu, and detachDragon removes it. The
 * window position lives in wmParams, which the touch handler, the hide timer and addMenuView2 all
 * read and change. Both ControllerMenu.showing and the isHidden/isAttached flags decide which
 * gestures and timers may act.
 */
package com.peldevik.sdk.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.entity.DevBaseInfo;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.common.util.DisplayUtil;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.utils.ResUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Everything here runs on the view's thread; touch, timer and sensor callbacks change wmParams and
 * the visibility flags without locks.
 */
public class DragonControllerView extends FrameLayout {

	/**
	 * Created once by getInstance with the first context passed in; the shake listener also
	 * reaches the icon through this shared instance.
	 */
	private static DragonControllerView instance = null;
	WindowManager windowManager;
	ControllerMenu menu;
	private int screenWidth, screenHeight;

	// 悬浮图标自动隐藏计时器

	private CountDownTimer hideTimer;

	// 搖晃手機功能
	static long lastToggleTime = 0; // 上次切换的时间
	/**
	 * Read only inside showDragon at attach time, so changing it later does not register or
	 * unregister the sensor.
	 */
	private static boolean shakeEnabled = false; // 是否开启摇一摇功能
	private SensorManager sensorManager;

	/**
	 * Samples the accelerometer at most once every 500 ms and adds up the absolute change on all
	 * three axes. For example, going from (0.1, 9.8, 0.2) to (8, 2, 5) gives 7.9 + 7.8 + 4.8 =
	 * 20.5. That is above 15, so the icon's visibility flips, but only if 2 s have passed since
	 * the last flip and the menu is not open.
	 */
	public final SensorEventListener shakeListener = new SensorEventListener() {

		long currentTime = 0;
		long lastTime = 0;
		float lastX = 0;
		float lastY = 0;
		float lastZ = 0;
		float shakeDelta = 0;

		@Override
		public void onSensorChanged(SensorEvent event) {

			int sensorType = event.sensor.getType(); // 感应器类型
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
				currentTime = System.currentTimeMillis();
				if (currentTime - lastTime > 500) {
					// An all-zero previous reading means no sample has been stored yet, so the
					// first sample only sets the baseline.
					if (lastX == 0 && lastY == 0 && lastZ == 0) {
						shakeDelta = 0;
					} else {
						shakeDelta = Math.abs(x - lastX) + Math.abs(y - lastY)
								+ Math.abs(z - lastZ);
						Logger2.debug("Test", "晃动幅度===="+ "shake:"
								+ shakeDelta);
					}
					// The 2000 ms gap stops one long shake from flipping visibility back and
					// forth.
					if (shakeDelta > 15 && currentTime - lastToggleTime > 2000
							&& !ControllerMenu.showing) {
						if (getInstance(getContext()).getVisibility() == View.GONE) {
							getInstance(getContext()).setVisibility(
									View.VISIBLE);
						} else {
							getInstance(getContext()).setVisibility(View.GONE);
						}
						lastToggleTime = currentTime;
					}
					lastX = x;
					lastY = y;
					lastZ = z;
					lastTime = currentTime;
				}

			}

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	Activity activity;

	private DragonControllerView(Context context) {
		super(context);
		Logger2.info("DragonControllerView is Created.");
		windowManager = (WindowManager) context.getSystemService("window");
		// Integer.MIN_VALUE in x and y means "not placed yet". addToWindow2 uses the caller's
		// coordinates only in that case, so a view that was attached again keeps its last
		// position.
		wmParams = new WindowManager.LayoutParams();
		wmParams.x = Integer.MIN_VALUE;
		wmParams.y = Integer.MIN_VALUE;
		menu = new ControllerMenu(this, windowManager);
		Logger2.info("ControllerMenu instance is Created.");
		// The activity is stored only when the context is an Activity; addToWindow2 then uses a
		// panel window tied to that activity's token.
		if (context instanceof Activity) {
			activity = (Activity) context;
			menu.activity = this.activity;
		}
		initView();
	}

	/**
	 * Later calls return the existing view and ignore their context argument.
	 */
	public static synchronized DragonControllerView getInstance(Context context) {
		if (instance == null) {
			instance = new DragonControllerView(context);
		}
		return instance;
	}

	/**
	 * type 0 shows the right bubble, type 1 the left bubble, and type 2 hides both. Nothing
	 * changes when the message switch is 0 or Integer.MIN_VALUE, and both bubbles are hidden when
	 * the message link is empty.
	 */
	private void updateMessageVisibility(int type) {
		// 若关闭消息，根据消息开关和消息链接决定是否显示消息
		int msgOpenType = SdkExtPrefs.getMessageOpen(getContext());
		if (msgOpenType != 0
				&& Integer.MIN_VALUE != msgOpenType) {
			String url = SdkExtPrefs.getMessageUrl(getContext()).trim();
			if (url == null || "".equals(url) || type == 2) {
				msgRight.setVisibility(View.GONE);
				msgLeft.setVisibility(GONE);
			} else if (type == 1) {// 左边（或向左移动）
				msgLeft.setVisibility(VISIBLE);
				msgRight.setVisibility(GONE);
			} else {// 右边（或向右移动）
				msgLeft.setVisibility(GONE);
				msgRight.setVisibility(VISIBLE);
			}
		}
	}

	/**
	 * Called again before each draw and before each menu layout, so width-based edge math follows
	 * rotation.
	 */
	private void updateScreenSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}

	private TextView msgLeft;
	private TextView msgRight;
	/**
	 * Layouts, ids and drawables are looked up by name through ResUtil. Both bubbles start visible
	 * when messages are switched on, and addToWindow2 then narrows this to the side the icon is
	 * on.
	 */
	private void initView() {
		updateScreenSize();
		View layout = LayoutInflater
				.from(getContext())
				.inflate(
						ResUtil.getLayoutId(getContext(),
								"slyx_dragon_controller"), null);
		this.layoutView = layout;
		iconLayout = layout.findViewById(ResUtil.getId(getContext(),
				"slyx_dragon_icon_layout"));
		vipIcon = (ImageView) layout.findViewById(ResUtil.getId(getContext(),
				"slyx_dragon_icon_vip"));
		iconView = (ImageView) layout.findViewById(ResUtil.getId(getContext(),
				"slyx_dragon_icon"));
		iconView.setBackgroundResource(ResUtil.getDragonImageWithRedPackage(
				getContext(), "slyx_dragon_img"));
		hideIcon = (ImageView) layout.findViewById(ResUtil.getId(getContext(),
				"slyx_dragon_icon_hide"));

		msgLeft = (TextView) layout.findViewById(ResUtil.getId(getContext(),
				"slyx_dragon_icon_msg_left"));
		msgRight = (TextView) layout.findViewById(ResUtil.getId(getContext(),
				"slyx_dragon_icon_msg_right"));

		// 若关闭消息，根据消息开关和消息链接决定是否显示消息
		int msgOpenType = SdkExtPrefs.getMessageOpen(getContext());
		if (msgOpenType == 0
				|| Integer.MIN_VALUE == msgOpenType) {
			msgLeft.setVisibility(GONE);
			msgRight.setVisibility(View.GONE);
		} else {
			msgLeft.setVisibility(View.VISIBLE);
			msgRight.setVisibility(View.VISIBLE);
		}

		this.addView(layout, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

	}

	/**
	 * False from ACTION_DOWN until ACTION_UP, so a timer that finishes in the middle of a touch
	 * does not collapse the icon.
	 */
	private boolean canAutoHide = true;

	/**
	 * Starts a one-shot 5 s timer and does nothing while the menu is open. Only the latest timer
	 * is kept in hideTimer, so ACTION_DOWN cancels only that one.
	 */
	private void startHideTimer() {
		if (!ControllerMenu.showing) {
			hideTimer = new CountDownTimer(5000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
				}

				@Override
				public void onFinish() {
					// All three conditions are checked again at finish, because the view may have
					// been removed or the menu opened during the 5 s.
					if (canAutoHide && isAttached && !ControllerMenu.showing) {
						isHidden = true;
						iconLayout.setVisibility(GONE);
						hideIcon.setVisibility(VISIBLE);
						// With a screen width of 1080, an icon at x = 1000 is past 540, so it
						// tucks against the right edge with x = 1080; setHideDragonIcon(false)
						// then replaces the background chosen just above.
						if (wmParams.x > screenWidth / 2) {
							hideIcon.setBackgroundResource(ResUtil
									.getDragonImageWithRedPackage(getContext(),
											"slyx_dragon_img_hide_left"));
							setHideDragonIcon(false);
							wmParams.x = screenWidth;
						} else {
							hideIcon.setBackgroundResource(ResUtil
									.getDragonImageWithRedPackage(getContext(),
											"slyx_dragon_img_hide_right"));
							setHideDragonIcon(true);
							wmParams.x = 0;
						}
						// Exceptions are ignored so a timer firing after the view left the window
						// does not crash.
						try {
							windowManager.updateViewLayout(
									DragonControllerView.this, wmParams);
						} catch (Exception e) {
						}
					}
				}
			};
			hideTimer.start();
		}
	}

	public static void setIsshake(boolean b) {
		shakeEnabled = b;
	}

	/**
	 * Dismisses the menu before removing the icon. isAttached is cleared even when removeView
	 * throws.
	 */
	public void removeControllerView2() {
		if (ControllerMenu.showing) {
			Logger2.info("removeControllerView()- now remove menu");
			menu.dismiss();
		}
		if (isAttached) {
			Logger2.info("removeControllerView()- now remove dragon");
			try {
				windowManager.removeView(DragonControllerView.this);
			} catch (Exception e) {
			}
			isAttached = false;
		}
	}

	/**
	 * Picks the window type by API level, places the icon, and shows the menu once so that
	 * addMenuView2 can measure and adjust positions.
	 */
	public void addToWindow2(int x, int y) {

		Logger2.info("DragonControllerView - addToWindow(" + x + "," + y + ") called");
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		Logger2.info("DragonControllerView - 1");
		if (Build.VERSION.SDK_INT >= 28) {
			// 全屏模式下显示的模式
			wmParams.layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
		// From Android O on, overlay windows from apps must use TYPE_APPLICATION_OVERLAY.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
			if (PackageManager.PERMISSION_GRANTED == ActivityCompat
					.checkSelfPermission(getContext(),
							Manifest.permission.SYSTEM_ALERT_WINDOW)) {
				wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			} else {
				wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
				// 通过 AppOpsManager 反射检查悬浮窗权限
				try {
					Class<?> cls = Class.forName("android.content.Context");
					Field declaredField = cls
							.getDeclaredField("APP_OPS_SERVICE");
					declaredField.setAccessible(true);
					Object obj = declaredField.get(cls);
					if (!(obj instanceof String)) {
						wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
					}
					String str2 = (String) obj;
					obj = cls.getMethod("getSystemService", String.class)
							.invoke(getContext(), str2);
					cls = Class.forName("android.app.AppOpsManager");
					Field declaredField2 = cls
							.getDeclaredField("MODE_ALLOWED");
					declaredField2.setAccessible(true);
					Method checkOp = cls.getMethod("checkOp", Integer.TYPE,
							Integer.TYPE, String.class);
					int result = (Integer) checkOp.invoke(obj, 24,
							Binder.getCallingUid(), getContext()
									.getPackageName());
					if (result == declaredField2.getInt(cls)) {
						wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
					}
				} catch (Exception e) {
				}
			}
		} else {
			wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		}
		// Not focusable, so keys and input stay with the app; not touch-modal, so touches outside
		// the icon go to the windows behind it.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		Logger2.info("DragonControllerView - 2");
		// Top-left gravity makes x and y plain offsets from the screen's top-left corner, which
		// all the edge math in this class assumes.
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.format = 1;
		Logger2.info("DragonControllerView - 3");
		// Caller coordinates apply only on first placement; see the sentinel set in the
		// constructor.
		if (wmParams.x == Integer.MIN_VALUE) {
			wmParams.x = x;
		}
		if (wmParams.y == Integer.MIN_VALUE) {
			wmParams.y = y;
		}
		Logger2.info("DragonControllerView - 4");
		if (this.activity != null) {
			Logger2.info("DragonControllerView  "
					+ this.activity.getClass());
		}
		try {
			// With an activity, the panel type overrides whatever type was chosen above and
			// attaches to the activity's window token.
			if (this.activity != null) {
				// TYPE_APPLICATION_PANEL有activity窗口才可以使用
				wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
				wmParams.token = this.activity.getWindow().getDecorView()
						.getWindowToken();
			}
			windowManager.addView(this, wmParams);
			this.menu.setVisibility(GONE);
			addMenuView2(getContext());
			removeControllerView2();
			this.menu.setVisibility(VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		isAttached = true;
		Logger2.info("isExist is now equals to true");
		startHideTimer();
		// Shows the bubble on the side that faces into the screen: the left bubble for a left-edge
		// icon, the right bubble otherwise.
		if (wmParams.x > (screenWidth / 2)) {
			updateMessageVisibility(0);
		} else {
			updateMessageVisibility(1);
		}
	}

	/**
	 * Returns the live params object, not a copy; addMenuView2 changes it in place.
	 */
	public WindowManager.LayoutParams getWMParams() {
		return wmParams;
	}


	public int getWindow_width() {
		return screenWidth;
	}


	private WindowManager.LayoutParams wmParams = null;
	/**
	 * Icon size in dp, turned into pixels with DisplayUtil.dpToPx wherever positions are computed.
	 */
	private int iconWidth = 50, iconHeight = 50;
	View layoutView;
	/**
	 * Where the finger touched inside the view on ACTION_DOWN, so that dragging keeps that same
	 * point under the finger.
	 */
	private int touchOffsetX = 0;
	private int rawX;
	private int touchOffsetY = 0;
	private int rawY;
	private int statusBarHeight = 0;

	/**
	 * Uses the rawX and rawY saved by the latest onTouchEvent, so it only makes sense during a
	 * gesture.
	 */
	public void updatePosition() {
		wmParams.x = rawX - touchOffsetX;
		wmParams.y = rawY - touchOffsetY;
		windowManager.updateViewLayout(this, wmParams);
	}

	// 手势开始位置的坐标
	private int downRawX, downRawY;
	// 控制图标是否隐藏
	private boolean isHidden = false;
	private View iconLayout = null;
	private ImageView hideIcon = null, iconView = null, vipIcon = null;

	/**
	 * Refreshes the icon and VIP badge every time. It attaches only when a session token exists,
	 * the view is not yet attached and SdkConfig.debugEnabled is set.
	 */
	public synchronized void showDragon(int x, int y) {


		if (iconView != null) {
			iconView.setBackgroundResource(ResUtil.getDragonImageWithRedPackage(
					getContext(), "slyx_dragon_img"));
		}

		String token = SessionPrefs.getSessionToken(getContext());
		int vipLv = SessionPrefs.getSessionInt(getContext(), "vipLevel");
		int vipValid = SessionPrefs.getSessionInt(getContext(), "vipValid");
		// The VIP badge is updated even when there is no token and the method returns early.
		updateVipIcon(vipLv, vipValid);
		if (token == null || "".equals(token)) {
			return;
		}
		Log.e("cmge_sdk", "isExist= " + isAttached + " DRAGON_IS_READY_TO_SHOW= " + SdkConfig.debugEnabled);
		if (!isAttached && SdkConfig.debugEnabled) {
			Logger2.info("Dragon is going to be attached to window");
			addToWindow2(x, y);

			// 初始化摇一摇。
			if (shakeEnabled && isAttached) {
				// Registered at the fastest rate, but the listener itself only acts on one sample
				// every 500 ms.
				sensorManager = (SensorManager) getContext()
						.getSystemService(Context.SENSOR_SERVICE);
				Logger2.info("==================" + sensorManager.registerListener(shakeListener,
						(sensorManager.getDefaultSensor
								(Sensor.TYPE_ACCELEROMETER)),
						SensorManager.SENSOR_DELAY_FASTEST));

			}

		}

	}

	private boolean isAttached = false;

	/**
	 * The menu overlaps the icon. Opening to the left it covers 30% of the icon width; opening to
	 * the right it starts 70% of the way across. At 150 px per icon and a 600 px menu, an icon at
	 * x = 930 puts the menu at 930 - 600 + 45 = 375. If that would be negative, the icon shifts
	 * right so the menu starts at 0, but never past screen width minus the icon width.
	 */
	protected void addMenuView2(Context context) {
		updateScreenSize();
		WindowManager.LayoutParams wmParams = getWMParams();
		Logger2.info("addMenuView()- 1");
		int x, y;
		if (wmParams.x > (getWindow_width() / 2)) { // 靠右，向左展开
			menu.menuView
					.setBackgroundResource(ResUtil.getDrawableId(getContext(),
							"slyx_dragon_right"));
			menu.refreshVisibility();
			if ((wmParams.x
					- (menu.measuredWidth - (int) (DisplayUtil.dpToPx(
					getContext(), iconWidth) * 0.3))) < 0) {
				wmParams.x = menu.measuredWidth
						- (int) (DisplayUtil.dpToPx(getContext(), iconWidth) * 0.3);
				if (wmParams.x > (getWindow_width() - DisplayUtil.dpToPx(
						getContext(), iconWidth))) {
					wmParams.x = getWindow_width()
							- DisplayUtil.dpToPx(getContext(), iconWidth);
				}
				x = 0;
			} else {
				x = (wmParams.x - menu.measuredWidth)
						+ (int) (DisplayUtil.dpToPx(getContext(), iconWidth) * 0.3);
			}
		} else { // 靠左，向右展开
			menu.menuView
					.setBackgroundResource(ResUtil.getDrawableId(getContext(),
							"slyx_dragon_left"));
			menu.refreshVisibility();
			// A negative x from an off-screen drag is clamped to 0 before the overflow check.
			wmParams.x = (wmParams.x < 0) ? 0 : wmParams.x;
			int padding = (int) (DisplayUtil.dpToPx(getContext(), iconWidth) * 0.7);
			int tmpX = wmParams.x + padding;
			// If the menu would run past the right edge, the icon is pulled left so the menu just
			// fits. If even that is negative, the icon sits at 0 and the menu starts 70% of an
			// icon width in.
			if (tmpX > ((getWindow_width() - menu.measuredWidth))) {
				wmParams.x = getWindow_width()
						- menu.measuredWidth
						- (int) (DisplayUtil.dpToPx(getContext(), iconWidth) * 0.7);
				if (wmParams.x < 0) {
					wmParams.x = 0;
					x = (int) (DisplayUtil.dpToPx(getContext(), iconWidth) * 0.7);
				} else {
					x = wmParams.x + (int) (DisplayUtil.dpToPx(getContext(), iconWidth) * 0.7);
				}
			} else {
				x = wmParams.x + (int) (DisplayUtil.dpToPx(getContext(), iconWidth) * 0.7);
			}
		}
		Logger2.info("addMenuView()- 2");
		// Applies the shifted icon position before showing the menu, so the icon and menu line up.
		setWMParams(wmParams);
		// Centers the menu vertically on the icon; for example, with a 150 px icon and a 120 px
		// menu, the menu starts 15 px below the icon's top.
		y = wmParams.y
				+ ((int) (DisplayUtil.dpToPx(getContext(), iconHeight) - DisplayUtil
				.dpToPx(getContext(), ControllerMenu.menuHeightDp))) / 2;
		Logger2.info("addMenuView()- 3");
		menu.showAt(x, y);
		Logger2.info("addMenuView()- 4");

	}

	/**
	 * Does nothing unless attached.
	 */
	public synchronized void detachDragon() {
		// Besides removing the view, it also stops the shake listener if one was registered.
		if (isAttached) {
			removeControllerView2();
			if (sensorManager != null) {
				sensorManager.unregisterListener(shakeListener);
			}
		}

	}

	/**
	 * Only levels 1 to 5 can get a badge. When a badge is shown, the icon background switches to
	 * the VIP variant.
	 */
	public void updateVipIcon(int vipLv, int vipValid) {
		if (iconLayout == null || iconView == null || vipIcon == null) {
			return;
		}
		String dname = "";
		boolean usevip = false;
		switch (vipLv) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				// Levels 1 to 5 get a badge only when DevBaseInfo.DevFlags.headImageFlag is nonzero. The
				// early return keeps the VIP background; every other case falls through to the
				// plain image with the badge hidden.
				usevip = DevBaseInfo.DevFlags.headImageFlag != 0;
				if (usevip) { // 有VIP角标
					vipIcon.setVisibility(VISIBLE);
					// The badge drawable name is built from the level, so level 3 uses
					// "slyx_dragon_a_vip3".
					dname = "slyx_dragon_a_vip" + vipLv;
					iconView.setBackgroundResource(ResUtil.getDrawableId(
							getContext(), "slyx_dragon_background_a"));
					vipIcon.setImageResource(ResUtil.getDrawableId(getContext(), dname));
					return;
				}
				break;
			default:
				break;
		}
		iconView.setBackgroundResource(ResUtil.getDrawableId(getContext(),
				"slyx_dragon_img"));
		vipIcon.setVisibility(GONE); // 默认不显示
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect rect = new Rect();
		getWindowVisibleDisplayFrame(rect);
		statusBarHeight = rect.top;

		rawX = (int) event.getRawX();
		rawY = (int) (event.getRawY() - statusBarHeight);

		Logger2.debug("当前x坐标：" + rawX + "=========" + "当前y坐标:" + rawY);

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Logger2.debug("===========按下============");
				// Touching the icon stores 0 under SDK_EXT_MESSAAGE_OPEN and hides both bubbles;
				// it also stops auto-hide until the finger lifts.
				SdkExtPrefs.putIntValue(getContext(),
						"SDK_EXT_MESSAAGE_OPEN",
						0);
				msgLeft.setVisibility(GONE);
				msgRight.setVisibility(View.GONE);
				if (hideTimer != null) {
					hideTimer.cancel();
				}
				canAutoHide = false;
				downRawX = (int) event.getRawX();
				downRawY = (int) (event.getRawY() - statusBarHeight);
				touchOffsetX = (int) event.getX();
				touchOffsetY = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				Logger2.debug("===========取消点击============");
				// A release within 10 px of the press on both axes counts as a tap; for example, a
				// press at (100, 500) released at (106, 503) is a tap.
				if (Math.abs(downRawX - rawX) < 10
						&& Math.abs(downRawY - rawY) < 10) {
					// click
					if (isHidden) { // 隐藏状态先显示
						iconLayout.setVisibility(VISIBLE);
						hideIcon.setVisibility(GONE);
						if (rawX > (screenWidth / 2)) {
							wmParams.x = (screenWidth - DisplayUtil.dpToPx(
									getContext(), iconWidth));
						}
						windowManager.updateViewLayout(this, wmParams);
						isHidden = false;
					} else {
						// A tap on the visible icon closes the menu if it is open, or snaps the
						// icon to the right edge when needed and then opens the menu.
						if (!ControllerMenu.showing) {
							updateMessageVisibility(2);
							if (rawX > (screenWidth / 2)) {
								wmParams.x = (screenWidth - DisplayUtil
										.dpToPx(getContext(), iconWidth));
							}
							windowManager.updateViewLayout(this, wmParams);
							addMenuView2(getContext());
						} else {
							menu.dismiss();
							if (rawX > (screenWidth / 2)) {
								updateMessageVisibility(0);
							} else {
								updateMessageVisibility(1);
							}
						}
					}
					// Resets the raw position to the press point, so a click does not leave a drag
					// offset behind.
					rawX = downRawX;
					rawY = downRawY;
				} else if (!ControllerMenu.showing && !isHidden) {
					int pos_x = rawX - touchOffsetX;
					int pos_y = rawY - touchOffsetY;
					if (rawX < (screenWidth / 2)) {
						wmParams.x = 0;
					} else {
						wmParams.x = (screenWidth - DisplayUtil.dpToPx(
								getContext(), iconWidth));
					}
					wmParams.y = pos_y;
					windowManager.updateViewLayout(this, wmParams);
					if (wmParams.x == 0) {
						updateMessageVisibility(1);
					} else {
						updateMessageVisibility(0);
					}
				}
				// After every release the touch state is reset and a new 5 s hide timer starts.
				downRawX = downRawY = 0;
				touchOffsetX = touchOffsetY = 0;
				canAutoHide = true;
				startHideTimer();
				break;
			case MotionEvent.ACTION_MOVE:
				Logger2.debug("===========拖动============");
				// Dragging is ignored while the menu is open or the icon is tucked.
				if (!ControllerMenu.showing && !isHidden) {
					updatePosition();
				}
				break;
		}
		// Every touch is consumed, so nothing under the icon gets it.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		updateScreenSize();
		super.dispatchDraw(canvas);
	}

	/**
	 * true picks the "right" drawables and false the "left" ones; VIP levels 1 to 5 use the
	 * variants ending in "1". The level is read from the session, not from the badge flag.
	 */
	public void setHideDragonIcon(boolean paramAtLeft) {
		int vipLv = SessionPrefs.getSessionInt(getContext(), "vipLevel");
		boolean vipvalid = vipLv > 0 && vipLv <= 5;
		if (paramAtLeft) {
			if (vipvalid) {
				hideIcon.setBackgroundResource(ResUtil.getDrawableId(
						getContext(), "slyx_dragon_img_hide_right1"));
			} else {
				hideIcon.setBackgroundResource(ResUtil.getDrawableId(
						getContext(), "slyx_dragon_img_hide_right"));
			}
		} else {
			if (vipvalid) {
				hideIcon.setBackgroundResource(ResUtil.getDrawableId(
						getContext(), "slyx_dragon_img_hide_left1"));
			} else {
				hideIcon.setBackgroundResource(ResUtil.getDrawableId(
						getContext(), "slyx_dragon_img_hide_left"));
			}
		}
	}

	/**
	 * Replaces the stored params and applies them at once. WindowManager.updateViewLayout throws
	 * if the view is not attached, so call this only after addView has succeeded.
	 */
	public void setWMParams(WindowManager.LayoutParams wmParams) {
		this.wmParams = wmParams;
		windowManager.updateViewLayout(this, this.wmParams);
	}

}
