/*
 * Builds a horizontally scrolling floating menu that is added to a WindowManager as its own window
 * and whose items open SDK screens. Construction inflates the menu layout, registers this view as
 * the click listener of each item and calls refreshVisibility, which shows or hides items from
 * stored SDK preferences and then measures the result. showAt fills the window layout params and
 * adds the view, and dismiss removes it; the static showing flag guards both, so a repeated call
 * does nothing. A click first closes the menu, then starts ManagementCenterActivity or
 * ServerCenterActivity with an "mc_view_id" extra that picks the screen, or handles the item in
 * place.
 */
package com.peldevik.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aipai.recnow.RecNow;
import com.peldevik.sdk.CmgeSdkManager;
import com.peldevik.sdk.common.constant.SdkConfig;
import com.peldevik.sdk.common.util.DisplayUtil;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.PreferenceHelper;
import com.peldevik.sdk.common.entity.RealNameSwitch;
import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.login.views.LoginViewId;
import com.peldevik.sdk.utils.ResUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ControllerMenu extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Read once per construction, when initViews sizes the menu child, so changing it affects only
     * menus built afterward.
     */
    public static int menuHeightDp = 50;
    /**
     * Overwritten by each constructor, so it points at the newest menu, whether or not that menu
     * is showing.
     */
    public static ControllerMenu instance = null;
    /**
     * Static, so it is shared by every instance: while any menu is showing, showAt on another menu
     * returns without adding it.
     */
    public static boolean showing = false;
    TextView gamezoneText;
    TextView bbsText;
    TextView servicesText;
    TextView aipaiText;
    ImageView accountImg;
    ImageView usercentryImg;
    ImageView gamezoneImg;
    ImageView bbsImg;
    ImageView servicesImg;
    ImageView aipaiImg;
    ImageView messageImg;
    ImageView wxstoreImg;
    ImageView newImg;
    ImageView redpackageImg;
    /**
     * Set by refreshVisibility from an unconstrained measure, so they count only the items visible
     * at that moment.
     */
    public int measuredHeight;
    public int measuredWidth;
    LinearLayout accountItem;
    LinearLayout modifyAccountItem;
    LinearLayout usercentryItem;
    LinearLayout gamezoneItem;
    LinearLayout bbsItem;
    LinearLayout servicesItem;
    LinearLayout aipaiItem;
    LinearLayout messageItem;
    LinearLayout wxstoreItem;
    LinearLayout newItem;
    LinearLayout rankItem;
    LinearLayout achieveItem;
    LinearLayout shareItem;
    LinearLayout noticeItem;
    LinearLayout giftItem;

    LinearLayout redpackageItem;
    TextView accountText;
    TextView usercentryText;
    public LinearLayout menuView;
    Context context;
    WindowManager windowManager;
    /**
     * When set before showAt, the window becomes a panel attached to this activity's decor-view
     * token instead of using an overlay type.
     */
    public Activity activity = null;
    /**
     * Reused across showAt calls, which rewrite its size, type, flags, gravity, format and
     * position; setWMParams replaces the whole object.
     */
    private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    /**
     * Per instance, so a newly built menu starts with the toolbar treated as off.
     */
    private boolean toolbarEnabled = false;
    /**
     * Set only when the second constructor's anchor is a FloatControlView; onClick calls its
     * removeMenu before acting.
     */
    private FloatControlView floatControlView = null;
    private ShareActivity shareActivity;

    /**
     * Inflation-style constructor with no anchor view, so clicks never call removeMenu on a
     * FloatControlView.
     */
    public ControllerMenu(Context cxt, WindowManager wm, AttributeSet paramAttributeSet) {
        super(cxt, paramAttributeSet);
        this.context = cxt;
        this.windowManager = wm;
        instance = this;
        initViews();
    }

    /**
     * Takes its context from the anchor view and links back to it only when that view is a
     * FloatControlView.
     */
    public ControllerMenu(View view, WindowManager wm) {
        super(view.getContext());
        if (view instanceof FloatControlView) {
            floatControlView = (FloatControlView) view;
        }
        this.context = view.getContext();
        this.windowManager = wm;
        instance = this;
        initViews();
    }


    /**
     * Inflates the menu with no parent, finds each item by resource name through ResUtil and makes
     * this view its click listener. The account, modify-account and share items start GONE;
     * refreshVisibility decides the first two again, but never touches share, so it stays hidden.
     */
    private void initViews() {
        menuView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                ResUtil.getLayoutId(context, "slyx_dragon_menu"), null);
        accountItem = (LinearLayout) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_account"));
        accountItem.setOnClickListener(this);
        accountItem.setVisibility(View.GONE);
        modifyAccountItem = (LinearLayout) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_modify_account"));
        modifyAccountItem.setOnClickListener(this);
        modifyAccountItem.setVisibility(View.GONE);
        accountImg = (ImageView) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_account_img"));
        accountText = (TextView) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_account_text"));
        aipaiItem = (LinearLayout) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_aipai"));
        aipaiItem.setOnClickListener(this);
        aipaiImg = (ImageView) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_aipai_img"));
        aipaiText = (TextView) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_aipai_text"));
        usercentryItem = (LinearLayout) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_usercentry"));
        usercentryItem.setOnClickListener(this);
        usercentryImg = (ImageView) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_usercentry_img"));
        usercentryText = (TextView) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_usercentry_text"));


        bbsItem = (LinearLayout) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_bbs"));
        bbsItem.setOnClickListener(this);
        bbsImg = (ImageView) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_bbs_img"));
        bbsText = (TextView) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_bbs_text"));
        servicesItem = (LinearLayout) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_services"));
        servicesItem.setOnClickListener(this);

        messageItem = (LinearLayout) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_message"));
        messageImg = (ImageView) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_message_img"));
        messageItem.setOnClickListener(this);

        servicesImg = (ImageView) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_services_img"));
        servicesText = (TextView) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_services_text"));
        gamezoneItem = (LinearLayout) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_gamezone"));
        gamezoneItem.setOnClickListener(this);
        gamezoneImg = (ImageView) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_gamezone_img"));
        gamezoneText = (TextView) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_gamezone_text"));
        wxstoreItem = (LinearLayout) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_wxstore"));
        wxstoreImg = (ImageView) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_wxstore_img"));
        wxstoreItem.setOnClickListener(this);

        newItem = (LinearLayout) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_new"));
        newImg = (ImageView) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_new_img"));
        newItem.setOnClickListener(this);

        rankItem = (LinearLayout) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_rank"));
        rankItem.setOnClickListener(this);
        achieveItem = (LinearLayout) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_achieve"));
        achieveItem.setOnClickListener(this);
        shareItem = (LinearLayout) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_share"));
        shareItem.setVisibility(View.GONE);
        shareItem.setOnClickListener(this);
        noticeItem = (LinearLayout) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_notice"));
        noticeItem.setOnClickListener(this);
        giftItem = (LinearLayout) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_gift"));
        giftItem.setOnClickListener(this);

        redpackageItem = (LinearLayout) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_redpackage"));
        redpackageImg = (ImageView) menuView.findViewById(ResUtil.getId(context, "slyx_dragon_item_redpackage_img"));
        redpackageItem.setOnClickListener(this);
        // Width WRAP_CONTENT lets the row grow past the screen and scroll inside this
        // HorizontalScrollView; the height is fixed from menuHeightDp converted to pixels.
        addView(menuView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dpToPx(getContext(), menuHeightDp)));

        // Must run after every lookup above, because it dereferences each item field.
        refreshVisibility();

    }


    /**
     * Can be called again after preferences change to recompute item visibility and re-measure.
     * URL-based items are shown when the stored value is non-blank after trimming; integer flags
     * show their item only when the value is exactly 1, so a stored 2 hides it just like 0.
     */
    public void refreshVisibility() {

        Logger2.log("doMeasure() is done");
        String danjiBbsUrlAddress = SdkExtPrefs.getStringValue(context, "SDK_EXT_DANJI_BBS");
        danjiBbsUrlAddress = danjiBbsUrlAddress.trim();
        if (danjiBbsUrlAddress != null && !"".equals(danjiBbsUrlAddress)) {
            bbsItem.setVisibility(View.VISIBLE);
        } else {
            bbsItem.setVisibility(View.GONE);
        }
        if (SdkExtPrefs.getIntValue(context, "SDK_EXT_DANJI_RANK") == 1) {
            rankItem.setVisibility(View.VISIBLE);
        } else {
            rankItem.setVisibility(View.GONE);
        }
        if (SdkExtPrefs.getIntValue(context, "SDK_EXT_DANJI_ACHIVE") == 1) {
            achieveItem.setVisibility(View.VISIBLE);
        } else {
            achieveItem.setVisibility(View.GONE);
        }

        if (SdkExtPrefs.getIntValue(context, "SDK_EXT_DANJI_BULLETIN") == 1) {
            noticeItem.setVisibility(View.VISIBLE);
        } else {
            noticeItem.setVisibility(View.GONE);
        }

        if (SdkExtPrefs.getIntValue(context, "SDK_EXT_DANJI_GIFT") == 1) {
            giftItem.setVisibility(View.VISIBLE);
        } else {
            giftItem.setVisibility(View.GONE);
        }


        // Unlike the other URLs this one is not trimmed, so a value made only of spaces still
        // counts as present.
        if (TextUtils.isEmpty(SdkExtPrefs.getRedpaperUrl(context))) {
            redpackageItem.setVisibility(View.GONE);
        } else {
            redpackageItem.setVisibility(View.VISIBLE);
        }


        String servicesUrl = SdkExtPrefs.getStoredZ(context);
        servicesUrl = servicesUrl.trim();
        if (servicesUrl != null && !"".equals(servicesUrl)) {
            servicesItem.setVisibility(View.VISIBLE);
        } else {
            servicesItem.setVisibility(View.GONE);
        }
        String zoneUrlAddress = SdkExtPrefs.getGameZoneUrlAddress(context);
        zoneUrlAddress = zoneUrlAddress.trim();
        if (zoneUrlAddress != null && !"".equals(zoneUrlAddress)) {
            gamezoneItem.setVisibility(View.VISIBLE);
        } else {
            gamezoneItem.setVisibility(View.GONE);
        }
        String messageUrlAddress = SdkExtPrefs.getMessageUrl(context);
        messageUrlAddress = messageUrlAddress.trim();
        int messageCount = SdkExtPrefs.getMessageNotReadCount(context);
        // The message icon variant depends on the unread count: any count above 0 picks the first
        // drawable, 0 or less the second.
        if (messageUrlAddress != null && !"".equals(messageUrlAddress)) {
            messageItem.setVisibility(View.VISIBLE);
            if (messageCount > 0) {
                messageImg.setBackgroundResource(ResUtil.getDrawableId(context, "slyx_float_message1"));
            } else {
                messageImg.setBackgroundResource(ResUtil.getDrawableId(context, "slyx_float_message2"));
            }
        } else {
            messageItem.setVisibility(View.GONE);
        }
        String danjiUser = SdkExtPrefs.getUserCentryUrlAddress(context);
        danjiUser = danjiUser.trim();
        if (danjiUser != null && !"".equals(danjiUser)) {
            usercentryItem.setVisibility(View.VISIBLE);
        } else {
            usercentryItem.setVisibility(View.GONE);
        }

        // Shown by default here; the single-game check below can still hide it.
        accountItem.setVisibility(View.VISIBLE);


        RealNameSwitch realNameSwitch = new RealNameSwitch();

        int updateAccount = SdkExtPrefs.getIntValue(context, "SDK_EXT_DANJI_ACCOUNT_UPDATE");
        // Needs both single-game mode and the update flag set to 1; either alone leaves the item
        // hidden.
        if (realNameSwitch.isSingleGame(context) && updateAccount == 1) {
            modifyAccountItem.setVisibility(View.VISIBLE);
        } else {
            modifyAccountItem.setVisibility(View.GONE);
        }

        // Overrides the user-centre and account decisions made earlier, so this block must stay
        // after those checks.
        if (realNameSwitch.isSingleGame(context)) {
            usercentryItem.setVisibility(View.GONE);
            accountItem.setVisibility(View.GONE);
        }

        String wxstoreUrl = SdkExtPrefs.getWxstoreUrl(context);
        wxstoreUrl = wxstoreUrl.trim();
        String wxstoreAppid = SdkExtPrefs.getWxstoreAppid(context);
        wxstoreAppid = wxstoreAppid.trim();

        // Needs a non-blank URL and a non-empty app id; either one blank hides the item.
        if (wxstoreUrl != null && !"".equals(wxstoreUrl) && wxstoreAppid.length() != 0) {
            wxstoreItem.setVisibility(View.VISIBLE);
        } else {
            wxstoreItem.setVisibility(View.GONE);
        }
        String newUrl = SdkExtPrefs.getNewUrl(context);
        newUrl = newUrl.trim();
        if (newUrl != null && !"".equals(newUrl)) {
            newItem.setVisibility(View.VISIBLE);
        } else {
            newItem.setVisibility(View.GONE);
        }

        if (PreferenceHelper.isSwitchOn(context, "THIRDSWITCH", "aipaiSwitch")) {
            aipaiItem.setVisibility(View.VISIBLE);
        } else {
            aipaiItem.setVisibility(View.GONE);
        }

        // UNSPECIFIED in both directions lets the row report its full natural size; measuring
        // after the visibility changes means GONE items add nothing.
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        menuView.measure(w, h);
        measuredHeight = menuView.getMeasuredHeight();
        measuredWidth = menuView.getMeasuredWidth();

        // The flag picks the marked icon; onClick clears it when the red-package item is tapped,
        // so the next refresh shows the plain icon.
        if (SdkConfig.agreementRequired) {
            redpackageImg.setBackgroundResource(ResUtil.getDrawableId(context, "slyx_float_point_redpackage"));
        } else {
            redpackageImg.setBackgroundResource(ResUtil.getDrawableId(context, "slyx_float_redpackage"));
        }
        setHorizontalScrollBarEnabled(true);

        Logger2.log("Dragon Menu height = " + measuredHeight + "，Dragon Menu width = " + measuredWidth);

    }

    /**
     * Adds the menu as a window at x, y measured from the top-left corner, because gravity is LEFT
     * | TOP. Returns at once if a menu is already showing.
     */
    public void showAt(int x, int y) {
        if (!showing) {
            showing = true;
            setVisibility(View.VISIBLE);
        } else {
            return;
        }
        int messageCount = SdkExtPrefs.getMessageNotReadCount(context);
        if (messageItem.isShown()) {
            if (messageCount > 0) {
                messageImg.setBackgroundResource(ResUtil.getDrawableId(context, "slyx_float_message1"));
            } else {
                messageImg.setBackgroundResource(ResUtil.getDrawableId(context, "slyx_float_message2"));
            }
        }


        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;

        // From API 28 the window may extend into the display cutout on the short edges.
        if (Build.VERSION.SDK_INT >= 28) {

            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

        }

        // Window type by API level: 26 and up use the application overlay type; 23 and 24 check
        // permissions; any other level, such as 22 or 25, falls to the system-alert branch at the
        // end.
        if (Build.VERSION.SDK_INT >= 26) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {

            int permission = ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.SYSTEM_ALERT_WINDOW);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                // TYPE_TOAST is the fallback; only an app-op check that returns the allowed mode
                // upgrades it to system alert, and any reflection failure is swallowed and leaves
                // toast.
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                // Checks the overlay app-op (24) through reflection
                try {
                    Class cls = Class.forName("android.content.Context");
                    Field declaredField = cls.getDeclaredField("APP_OPS_SERVICE");
                    declaredField.setAccessible(true);
                    Object obj = declaredField.get(cls);
                    if (!(obj instanceof String)) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                    String str2 = (String) obj;
                    obj = cls.getMethod("getSystemService", String.class).invoke(getContext(), str2);
                    cls = Class.forName("android.app.AppOpsManager");
                    Field declaredField2 = cls.getDeclaredField("MODE_ALLOWED");
                    declaredField2.setAccessible(true);
                    Method checkOp = cls.getMethod("checkOp", int.class, int.class, String.class);
                    int result = (Integer) checkOp.invoke(obj, 24, Binder.getCallingUid(), getContext().getPackageName());
                    if (result == declaredField2.getInt(cls)) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    }
                } catch (Exception e) {

                }
            }
        } else {

            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }


        // Not focusable and not touch-modal, so key events and touches outside the menu go to the
        // windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.x = x;
        layoutParams.y = y;
        showing = true;
        // An activity overrides the type chosen above, so the version and permission logic matters
        // only when no activity is set.
        if (this.activity != null) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
            layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
        }
        // If adding fails, showing is reset so a later showAt can try again, and the exception
        // still reaches the caller.
        try {
            windowManager.addView(this, layoutParams);
        } catch (RuntimeException e) {
            showing = false;
            throw e;
        }
    }

    /**
     * Does nothing unless showing; clears the flag before removing, and ignores any error from
     * removeView, so it can be called repeatedly.
     */
    public void dismiss() {
        if (showing) {
            showing = false;
            setVisibility(View.GONE);
            if (windowManager != null) {
                try {
                    windowManager.removeView(this);
                } catch (Exception e) {
                }
            }
        } else {
            return;
        }
    }

    /**
     * Returns the live params object; changes to it reach the window only through setWMParams or
     * the next showAt.
     */
    public WindowManager.LayoutParams getWMParams() {
        return layoutParams;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Closes the menu, and the anchor's menu if one is linked, before dispatching, so even items
     * that then return early (rank, achieve, notice, gift) still close it. The default intent
     * targets ManagementCenterActivity; several branches replace it with ServerCenterActivity.
     * FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getContext(), ManagementCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = v.getId();
        if (floatControlView != null) {
            floatControlView.removeMenu();
        }
        dismiss();
        if (id == ResUtil.getId(context, "slyx_dragon_item_bind")) {
            intent.putExtra("mc_view_id", LoginViewId.BIND_PHONE_VIEW_ID.getValue());

        } else if (id == ResUtil.getId(context, "slyx_dragon_item_services")) {
            String servicesUrl = SdkExtPrefs.getStoredZ(context);
            servicesUrl = servicesUrl.trim();
            intent = new Intent(getContext(), ServerCenterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A URL beginning with "http" opens the web service view; any other non-blank value
            // opens the customer services view.
            if (servicesUrl != null && !servicesUrl.equals("") && servicesUrl.startsWith("http")) {
                intent.putExtra("mc_view_id", LoginViewId.SERVICE_VIEW_ID.getValue());
            } else {
                intent.putExtra("mc_view_id", LoginViewId.CUSTOMER_SERVICES_VIEW_ID.getValue());
            }

        } else if (id == ResUtil.getId(context, "slyx_dragon_item_aipai")) {
            // Toggles the recording toolbar and returns without starting an activity or hiding the
            // dragon controller.
            if (!toolbarEnabled) {
                RecNow.enableToolbar();
                RecNow.showToolbar();
                toolbarEnabled = true;
            } else {
                RecNow.hideToolbar();
                toolbarEnabled = false;
            }
            return;
        } else if (id == ResUtil.getId(context, "slyx_dragon_item_account")) {
            intent.putExtra("mc_view_id", LoginViewId.ACCOUNT_MANAGEMENT_VIEW_ID.getValue());
        } else if (id == ResUtil.getId(context, "slyx_dragon_item_bbs")) {
            intent = new Intent(getContext(), ServerCenterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mc_view_id", LoginViewId.BBS_VIEW_ID.getValue());
        } else if (id == ResUtil.getId(context, "slyx_dragon_item_wxstore")) {
            intent = new Intent(getContext(), ServerCenterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("mc_view_id", LoginViewId.WEIXIN_STORE_VIEW_ID.getValue());
        } else if (id == ResUtil.getId(context, "slyx_dragon_item_new")) {
            intent.putExtra("mc_view_id", LoginViewId.NEW_VIEW_ID.getValue());
        } else if (id == ResUtil.getId(context, "slyx_dragon_item_message")) {
            intent.putExtra("mc_view_id", LoginViewId.MESSAGE_VIEW_ID.getValue());
            // Resets the stored unread flag to 0 before opening the message screen.
            SdkExtPrefs.putIntValue(context, "SDK_EXT_MESSAAGE_IS_NOT_READ", 0);
        } else if (id == ResUtil.getId(context, "slyx_dragon_item_usercentry")) {
            intent.putExtra("mc_view_id", LoginViewId.USER_CENTRY_VIEW_ID.getValue());
        } else if (id == ResUtil.getId(context, "slyx_dragon_item_gamezone")) {
            intent.putExtra("mc_view_id", LoginViewId.GAME_ZONE_VIEW_ID.getValue());
        } else if (id == ResUtil.getId(context, "slyx_dragon_item_modify_account")) {
            intent.putExtra("mc_view_id", LoginViewId.MODIFY_VIEW_ID.getValue());
        } else if (id == ResUtil.getId(context, "slyx_dragon_item_rank")) {
            return;
        } else if (id == ResUtil.getId(context, "slyx_dragon_item_achieve")) {
            return;
        } else if (id == ResUtil.getId(context, "slyx_dragon_item_share")) {
            // Starts ShareActivity directly and returns before the dragon controller is hidden.
            getContext().startActivity(new Intent(getContext(), ShareActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
        } else if (id == ResUtil.getId(context, "slyx_dragon_item_notice")) {
            return;
        } else if (id == ResUtil.getId(context, "slyx_dragon_item_gift")) {
            return;
        } else if (id == ResUtil.getId(context, "slyx_dragon_item_redpackage")) {
            intent.putExtra("mc_view_id", LoginViewId.RED_PAPER_VIEW_ID.getValue());
            // Clearing this makes the next refreshVisibility pick the plain red-package icon.
            SdkConfig.agreementRequired = false;
        }

        // Reached only by branches that fall through, including an id that matches no branch,
        // which starts ManagementCenterActivity with no "mc_view_id" extra.
        CmgeSdkManager.getInstance().hideDragonController(getContext());


        getContext().startActivity(intent);

    }

    /**
     * updateViewLayout requires this view to be added to the window manager, so call this only
     * while the menu is showing.
     */
    public void setWMParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        windowManager.updateViewLayout(this, this.layoutParams);
    }


}
