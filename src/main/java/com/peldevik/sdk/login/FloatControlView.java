/*
 * A floating, draggable icon overlay that the user can drag around the screen, tap to open or
 * close a side menu, and that snaps to the nearest screen edge after a drag or menu close. The
 * root view holds an inner AbsoluteLayout container whose LayoutParams x/y position both the
 * inflated icon view and, when open, a ControllerMenu. Touch handling on the icon image calls
 * moveViewByLayout while dragging, and on release either opens the menu or calls showhideDragon.
 * showhideDragon snaps the container to an edge and starts a five-second timer that swaps in a
 * small edge icon. Tapping that edge icon restores the full icon and snaps again. The layoutParams
 * field, the timer and the static instance are shared by all these paths.
 */
package com.peldevik.sdk.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.entity.DevBaseInfo;
import com.peldevik.sdk.common.entity.SessionPrefs;
import com.peldevik.sdk.utils.ResUtil;

/**
 * Root overlay view; it starts INVISIBLE and becomes visible only through addToWindow.
 */
public class FloatControlView extends AbsoluteLayout {

	private static FloatControlView instance = null;
	private LayoutInflater inflater;
	private View controlView;
	/**
	 * Movable container: changing its LayoutParams x/y moves the icon and any open menu together.
	 */
	private AbsoluteLayout linearLayout;
	/**
	 * The open menu, or null after removeMenu; a new one is built on every tap that opens the
	 * menu.
	 */
	private ControllerMenu menue;
	/**
	 * Vertical offset subtracted from raw screen Y so touch coordinates match layout coordinates.
	 */
	private int topTitleHeight = 0;
	private int windowWidth = 0;
	private int windowHeight = 0;
	/**
	 * Raw touch point saved on ACTION_DOWN and compared on ACTION_UP to tell a tap from a drag;
	 * reset to 0 after each release.
	 */
	private int orignalX = 0;
	private int orignalY = 0;
	/**
	 * Shared LayoutParams, reassigned by several methods; moveViewByLayout and the timer's
	 * onFinish write into whichever object it holds at the time.
	 */
	AbsoluteLayout.LayoutParams layoutParams;
	private View dragonIconLayout = null;
	private ImageView dragonImg = null;
	private ImageView dragonVipIcon = null;
	private ImageView dragonHideImg = null;
	/**
	 * Pending collapse timer from showhideDragon; cancelled on touch-down, on menu creation and in
	 * addToWindow.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * 获取实例对象
	 */
	public static FloatControlView getInstance() {
		return instance;
	}

	public FloatControlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("NewApi")
	public FloatControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public FloatControlView(Context context) {
		super(context);
		init();
	}

	@SuppressLint("NewApi")
	public FloatControlView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// Every constructor overwrites the static instance, so getInstance() returns the most
		// recently built view, or null before any is built or once it is detached from its window.
		instance = this;
		setVisibility(View.INVISIBLE);
		inflater = LayoutInflater.from(getContext());
		initWindowWidth();
		linearLayout = new AbsoluteLayout(getContext());
		layoutParams = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,
				AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
		linearLayout.setLayoutParams(layoutParams);
		this.addView(linearLayout);
		initDragonControl();
		initControlMenue();
	}

	/**
	 * Cancels any pending collapse first, so an open menu is not folded into the edge icon
	 * mid-use.
	 */
	private void initControlMenue() {
		if( countDownTimer != null ){
			countDownTimer.cancel();
			countDownTimer = null;
		}
		// The menu stays INVISIBLE and is not yet in the container; the tap handler shows it and
		// adds it.
		menue = new ControllerMenu(this, null);
		menue.setVisibility(View.INVISIBLE);
	}

	private void initDragonControl() {
		controlView = inflater.inflate(
				ResUtil.getLayoutId(getContext(), "slyx_dragon_controller"),
				null);
		controlView.setVisibility(View.VISIBLE);
		int[] viewPosition = new int[2];
		controlView.getLocationInWindow(viewPosition);
		topTitleHeight = viewPosition[1];
		dragonIconLayout = controlView.findViewById(ResUtil.getId(getContext(),
				"slyx_dragon_icon_layout"));
		dragonImg = (ImageView) controlView.findViewById(ResUtil.getId(
				getContext(), "slyx_dragon_icon"));
		dragonImg.setBackgroundResource( ResUtil.getDragonImageWithRedPackage(getContext(),
				"slyx_dragon_img"));
		dragonImg.setVisibility(View.VISIBLE);
		dragonVipIcon = (ImageView) controlView.findViewById(ResUtil.getId(getContext(), "slyx_dragon_icon_vip"));
		dragonVipIcon.setVisibility(View.GONE);
		dragonHideImg = (ImageView) controlView.findViewById(ResUtil.getId(
				getContext(), "slyx_dragon_icon_hide"));
		dragonHideImg.setBackgroundResource(ResUtil.getDragonImageWithRedPackage(getContext(), "slyx_dragon_img_hide_right"));
		dragonHideImg.setVisibility(View.INVISIBLE);
		
		// Tapping the collapsed edge icon shows the full icon again. showhideDragon then runs past
		// its early return, because the hide image is now invisible, and re-snaps and restarts the
		// timer.
		dragonHideImg.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int [] dragonIconPosition = new int[2];
				controlView.getLocationInWindow(dragonIconPosition);
				dragonIconLayout.setVisibility(View.VISIBLE);
				dragonHideImg.setVisibility(View.INVISIBLE);
				showhideDragon();
			}
		});
		dragonImg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Positions are re-read and window size refreshed on every event, so bounds follow
				// the current display metrics.
				int curX = (int) event.getRawX();
				int curY = (int) (event.getRawY() - topTitleHeight);
				initWindowWidth();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if( countDownTimer != null ){
						countDownTimer.cancel();
						countDownTimer = null;
					}
					orignalX = (int) event.getRawX();
					orignalY = (int) (event.getRawY() - topTitleHeight);
					layoutParams = (AbsoluteLayout.LayoutParams) linearLayout.getLayoutParams();
					Logger2.debug("postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
					break;
				case MotionEvent.ACTION_MOVE:
					// Dragging is ignored while the menu is open, so the menu cannot be dragged
					// off its anchor.
					if (menue != null && menue.getVisibility() == View.VISIBLE) {
						break;
					}
					moveViewByLayout(linearLayout,(int) event.getRawX(), (int) event.getRawY());
					layoutParams = (AbsoluteLayout.LayoutParams) linearLayout.getLayoutParams();
					Logger2.debug("postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
					break;
				case MotionEvent.ACTION_UP:
					// a touch that barely moved counts as a tap
					if (Math.abs(orignalX - curX) < 10
							&& Math.abs(orignalY - curY) < 10) {
						if (menue != null
								&& menue.getVisibility() == View.VISIBLE) {
							if (menue != null) {
								removeMenu();
							}else
								moveViewByLayout(linearLayout, (int) event.getRawX(), (int) event.getRawY());
							showhideDragon();
						} else {
							// Opening the menu: a fresh menu is built, and the icon's half of the
							// screen decides which side it opens toward.
							initControlMenue();
							menue.setVisibility(View.VISIBLE);
							int[] dragonIconPosition = new int[2];
							controlView.getLocationInWindow(dragonIconPosition);
							layoutParams = (AbsoluteLayout.LayoutParams) linearLayout.getLayoutParams();
							if (dragonIconPosition[0] < windowWidth / 2) {
								// Left side: the centre x of half the icon width snaps the icon
								// flush to the left edge. The menu is placed two-thirds of an icon
								// width in, so it overlaps the icon.
								moveViewByLayout(linearLayout,dragonImg.getWidth() / 2, curY);
								menue.menuView.setBackgroundResource( ResUtil.getDrawableId(getContext(), "slyx_dragon_left"));
								AbsoluteLayout.LayoutParams lp= new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,layoutParams.height,dragonImg.getWidth() * 2 / 3,0);
								menue.setLayoutParams(lp);
								linearLayout.addView(menue);
							} else {
								// Right side: the menu is added and measured first, because its
								// measuredWidth is needed to lay out the icon after it.
								moveViewByLayout(linearLayout,windowWidth - dragonImg.getWidth() / 2, curY);
								menue.menuView
										.setBackgroundResource(ResUtil.getDrawableId(getContext(), "slyx_dragon_right"));
								AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,layoutParams.height, 0, 0);
								linearLayout.addView(menue);
								menue.refreshVisibility();
								// Example: with a width of 1080, a menu of 600 and an icon of 90,
								// the icon sits at 600-30=570 inside the container, and the
								// container x becomes 1080-600-60=420.
								lp.x = menue.measuredWidth - dragonImg.getWidth() / 3;
								lp.y = 0;
								linearLayout.updateViewLayout(controlView, lp);
								AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) linearLayout.getLayoutParams();
								params.x = windowWidth - menue.measuredWidth -  dragonImg.getWidth() * 2/ 3 ;
								linearLayout.setLayoutParams(params);
							}
						}
					} else {
						// A real drag ends with an edge snap, unless the menu is open.
						if (menue == null || menue.getVisibility() != View.VISIBLE) {
							showhideDragon();
						}
					}
					layoutParams = (AbsoluteLayout.LayoutParams) linearLayout.getLayoutParams();
					orignalX = 0;
					orignalY = 0;
					break;
				default:
					break;
				}
				return true;
			}
		});
		linearLayout.addView(controlView);
	}
	
	/**
	 * Refreshes cached width and height from the default display's metrics. Every bounds and edge
	 * calculation depends on these values.
	 */
	private void initWindowWidth()
	{
		DisplayMetrics metrics = new DisplayMetrics();  
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);  
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(metrics);  
		windowWidth = metrics.widthPixels;
		windowHeight = metrics.heightPixels;
	}

	/**
	 * Moves the view so the icon's centre is at raw (x,y). Example: with a width of 1080 and an
	 * icon 100 wide, centre x must lie within 50..1030; any position that would push half the icon
	 * off-screen is dropped with no move.
	 */
	private void moveViewByLayout(View view, int x, int y) {
		if (( x + controlView.getWidth() / 2 ) > windowWidth || (x - controlView.getWidth() / 2) < 0 || (y + controlView.getHeight()/2) > windowHeight  || ( y - controlView.getHeight()/2 ) < 0 )
		     return;
		// The hide image is chosen by which half the centre is in. setHideDragonIcon(true) for the
		// left half picks the "_right" drawables.
		if (x > windowWidth / 2) {
			this.setHideDragonIcon(false);
		}else{
			this.setHideDragonIcon(true);
		}
		linearLayout.invalidate();
		// Converts the centre point into the top-left x/y that AbsoluteLayout expects, also
		// removing topTitleHeight from y.
		x -= controlView.getWidth() / 2;
		y -= topTitleHeight + controlView.getHeight()/2;
		int r = x + view.getWidth();
		int b = y + view.getHeight();
		layoutParams.x = x;
		layoutParams.y = y;
		view.setLayoutParams(layoutParams);
	}

	/**
	 * Places the view directly through layout(), with the top-left taken from the icon centre. j
	 * is added to both width and height, and no bounds check is made.
	 */
	private void moveViewByLayout(View view, int x, int y, int j) {
		x -= dragonImg.getWidth() / 2;
		y -= topTitleHeight + dragonImg.getHeight() / 2;
		view.layout(x, y, x + view.getWidth() + j, y + view.getHeight() + j);
	}

	/**
	 * Snaps the container to the nearer horizontal edge at its current screen y, then starts the
	 * collapse timer. It does nothing while the edge icon is already showing.
	 */
	private void showhideDragon() {
		if (dragonHideImg != null && dragonHideImg.getVisibility() == View.VISIBLE) {
			return;
		}
		controlView.setVisibility(View.VISIBLE);
		dragonIconLayout.setVisibility(View.VISIBLE);
		// Refreshes the VIP badge from session values before showing the full icon.
		setVipGrade(SessionPrefs.getSessionInt(getContext(), "vipLevel"), SessionPrefs.getSessionInt(getContext(), "vipValid"));
		int [] location = new int [2];
		controlView.getLocationOnScreen(location);
		int topY = location[1];
		initWindowWidth();
		// On the right half, x is windowWidth minus the icon width, so the icon's right side meets
		// the screen edge; otherwise x is 0.
		final int finalX = location[0] > windowWidth / 2 ? windowWidth - dragonImg.getWidth() : 0 ;
		if (location[0] > windowWidth / 2 ) {
			dragonHideImg.setBackgroundResource(ResUtil.getDragonImageWithRedPackage(getContext(), "slyx_dragon_img_hide_left"));
		}else{
			dragonHideImg.setBackgroundResource(ResUtil.getDragonImageWithRedPackage(getContext(), "slyx_dragon_img_hide_right"));
		}
		// Reuses the old height but replaces the shared params object, so later writes by the
		// timer go to this new object.
		layoutParams = new AbsoluteLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				layoutParams.height, finalX, topY);
		Logger2.debug("postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
		updateViewLayout(linearLayout, layoutParams);
		// after 5 seconds the dragon collapses into the hidden icon at the screen edge
		countDownTimer = new CountDownTimer(5000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				dragonHideImg.setVisibility(View.VISIBLE);
				dragonIconLayout.setVisibility(View.INVISIBLE);
				int x = 0;
				// finalX is either 0 or the right-edge x, so this re-derives the side. The hide
				// image's own width is used, so its edge meets the screen edge.
				if (finalX > (windowWidth / 2) ) {
					x = windowWidth - dragonHideImg.getWidth();
				}
				layoutParams.x = x;
				layoutParams.y = topY;
				linearLayout.setLayoutParams(layoutParams);
				Logger2.debug("postion is ================> x=" + layoutParams.x + "; y=" + layoutParams.y);
				linearLayout.invalidate();
			}
		};
		countDownTimer.start();
	}

	/**
	 * Shows the overlay only when a registered instance exists and SdkConfig.debugEnabled is true.
	 * If it was hidden, any pending timer is cancelled and the icon re-snapped so a fresh
	 * five-second collapse starts.
	 */
	public void addToWindow(){
		layoutParams = (LayoutParams) linearLayout.getLayoutParams();
		Logger2.debug("postion is ================> x=" + layoutParams.x + "; y="
				+ layoutParams.y);
		initWindowWidth();
		if (instance != null && SdkConfig.debugEnabled) {
			if (instance.getVisibility() != VISIBLE) {
				if( countDownTimer != null ){
					countDownTimer.cancel();
				}
				if (dragonImg.getVisibility() == View.VISIBLE) {
					showhideDragon();
				}
			}
			instance.setVisibility(VISIBLE);
		}
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Window size is refreshed before each draw pass.
		initWindowWidth();
		super.dispatchDraw(canvas);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	protected void onAttachedToWindow() {
		// Re-registers this view as the instance if the static slot was cleared, for example after
		// an earlier detach.
		if (instance == null) {
			instance = this;
		}
		initWindowWidth();
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clears the slot only if it still points at this view, so detaching an older view does
		// not unregister a newer one.
		if (instance == this) {
			instance = null;
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * Closes any open menu and hides the view with GONE; addToWindow makes it visible again.
	 */
	public void removeFromWindow() {
		if (instance != null) {
			if (menue != null) {
				removeMenu();
			}			
			instance.setVisibility(GONE);
		}
	}

	/**
	 * Closes the menu and realigns the icon. The icon goes back to (0,0) inside the container,
	 * undoing the right-side offset, and the container x moves to 0 or the right edge by the
	 * icon's screen half. menue is set to null, so the next tap builds a new menu.
	 */
	public void removeMenu() {
		if (menue != null && linearLayout != null) {
			int x = 0;
			int [] location = new int [2];
			controlView.getLocationOnScreen(location);
			if (location[0] > windowWidth / 2 ) {
				x = windowWidth - dragonImg.getWidth();
			}
			menue.setVisibility(View.GONE);
			linearLayout.removeView(menue);
			LayoutParams lp = new AbsoluteLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					layoutParams.height, 0, 0);
			linearLayout.updateViewLayout(controlView, lp);
			AbsoluteLayout.LayoutParams params = (LayoutParams) linearLayout.getLayoutParams();
			params.x = x;
			linearLayout.setLayoutParams(params);
			menue = null;

		}
	}

	public void setHideDragonIcon(boolean left) {
		// Levels 1 to 4 use the "1" hide images; level 5 and any other value use the plain images.
		int vipLevel = SessionPrefs.getSessionInt(getContext(), "vipLevel");

		boolean isVip = (vipLevel > 0 && vipLevel < 5);

		if (left) {
			if (isVip){
				dragonHideImg.setBackgroundResource( ResUtil.getDrawableId(getContext(), "slyx_dragon_img_hide_right1"));
			}
			else{
				dragonHideImg.setBackgroundResource( ResUtil.getDrawableId(getContext(), "slyx_dragon_img_hide_right"));
			}
		} else {
			if (isVip){
				dragonHideImg.setBackgroundResource( ResUtil.getDrawableId(getContext(), "slyx_dragon_img_hide_left1"));
			}
			else{
				dragonHideImg.setBackgroundResource( ResUtil.getDrawableId(getContext(), "slyx_dragon_img_hide_left"));
			}
		}
	}

	/**
	 * Grades 1 to 5 with DevBaseInfo.DevFlags.headImageFlag non-zero show a badge named by grade,
	 * e.g. 3 gives "slyx_dragon_a_vip3". Every other case resets to the plain icon with the badge
	 * hidden. The method returns early if the views are not yet inflated.
	 */
	public void setVipGrade(int vipGrade, int flag)
	{
		if( dragonIconLayout == null || dragonImg == null || dragonVipIcon == null ){
			return;
		}
		switch(vipGrade)
		{
		case 5:
		case 4:
		case 3:
		case 2:
		case 1:
			if(DevBaseInfo.DevFlags.headImageFlag != 0)
			{
				dragonVipIcon.setVisibility(View.VISIBLE);
				String vipGradeStr = "slyx_dragon_a_vip" + vipGrade;				
				dragonImg.setBackgroundResource(ResUtil.getDrawableId(getContext(), "slyx_dragon_background_a"));
				dragonVipIcon.setImageResource(ResUtil.getDrawableId(getContext(), vipGradeStr));
				return;
			}
			break;
		case 0:
		default:
		}
		dragonImg.setBackgroundResource(ResUtil.getDrawableId(getContext(), "slyx_dragon_img"));
		dragonVipIcon.setVisibility(View.GONE);
	}
}
