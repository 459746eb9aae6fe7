/*
 * Shows a full-screen ad image with a countdown label and reports the outcome through AdListener.
 * The constructor builds the views and a 3-second timer, show starts the timer, and each tick
 * rewrites the label. When the countdown finishes, the label is tapped, or the image is tapped
 * while a URL is set, the dialog reports an event and dismisses, which also cancels the timer. It
 * is not cancelable, so the back key does not close it.
 */
package com.peldevik.sdk.common.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.utils.ResUtil;

/**
 * 广告展示窗口
 */
public class SplashAdDialog extends Dialog implements View.OnClickListener {
	private Activity activity;
	private AdListener listener;
	private ImageView adImageView;
	private TextView adTextView;
	
	private CountDownTimer countDownTimer = null;
	private Bitmap adBitmap = null;
	private String adUrl;
	private long remainingMillis = 3 * 1000;

	// 广告事件枚举
	public static enum AdEvent {
		ADVERTISEMENT_DISPLAY_SUCCESS, ADVERTISEMENT_CLICK_SUCCESS, ADVERTISEMENT_FAIL, ADVERTISEMENT_CANCEL
	}

	/**
	 * 广告动作监听器
	 */
	public static interface AdListener {
		public void onAdEvent(AdEvent adEvent);
	}

	public SplashAdDialog(Activity activity, AdListener listener, Bitmap adImg, String url) {

		super(activity,
				ResUtil.getStyleId(activity,"slyx_full_dialog_window"));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		this.activity = activity;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.listener = listener;
		this.adUrl = url;
		this.adBitmap = adImg;
		
		// listener and adUrl are assigned before this call because initView may report
		// ADVERTISEMENT_FAIL through listener when building the views fails.
		initView(activity);
		
		countDownTimer = new CountDownTimer(remainingMillis, 1000) {

			@Override
			public void onFinish() {
				int id =ResUtil.getStringId(activity,"slyx_singlegame_text");
				String  text = String.format(StringResUtil.getString(activity, id),0);
				adTextView.setText(text);
				// Finishing the countdown counts as a completed display.
				listener.onAdEvent(AdEvent.ADVERTISEMENT_DISPLAY_SUCCESS);
				dismiss();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Counts down from the field rather than from millisUntilFinished: each tick
				// subtracts 1000, so the first tick changes the initial label value of 3 to 2.
				remainingMillis = remainingMillis - 1000;
				
				int id =ResUtil.getStringId(activity,"slyx_singlegame_text");
				String  text = String.format(StringResUtil.getString(activity, id),(remainingMillis / 1000));
				
				adTextView.setText(text);
			}
		};
		


	}

	private void initView(Context context) {
		
		LayoutInflater inflater = LayoutInflater.from(context);
		try {
			View mRootView = inflater.inflate(ResUtil.getLayoutId(context,"slyx_singlegame_advertisement"), null);
			setContentView(mRootView);
			adImageView = (ImageView) mRootView.findViewById(ResUtil.getId(context,"slyx_singlegame_ad"));
			if (adBitmap != null) {
				adImageView.setImageBitmap(adBitmap);
			}
			adImageView.setOnClickListener(this);
			adTextView = (TextView) mRootView.findViewById(ResUtil.getId(context,"slyx_singlegame_ad_txt"));
			adTextView.setOnClickListener(this);

			String text = String.format(StringResUtil.getString(getContext(),ResUtil.getStringId(context, "slyx_singlegame_text")), remainingMillis / 1000);
			adTextView.setText(text);
		} catch (Exception e) {

			Logger2.log("UI hava a problem");
			// Any failure while building the views reports ADVERTISEMENT_FAIL and closes the
			// dialog from inside the constructor.
			listener.onAdEvent(AdEvent.ADVERTISEMENT_FAIL);
			dismiss();
		}

	}

	@Override
	public void dismiss() {
		// Cancelling here stops a pending onFinish from reporting success after another event has
		// already been reported.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.dismiss();
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == ResUtil.getId(getContext(),"slyx_singlegame_ad")) {
			// An image tap does nothing when adUrl is null or empty, and the countdown keeps
			// running.
			if (adUrl != null && !adUrl.equals("")) {
				try {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(adUrl);
					intent.setData(content_url);
					this.activity.startActivity(intent);
				} catch (Exception e) {
				} finally {
					// Runs even when no activity can open the URL, so ADVERTISEMENT_CLICK_SUCCESS
					// records the tap, not a successful open.
					listener.onAdEvent(AdEvent.ADVERTISEMENT_CLICK_SUCCESS);
					dismiss();
				}
			}

		} else if (v.getId() == ResUtil.getId(getContext(),"slyx_singlegame_ad_txt")) {

			// Tapping the countdown label skips the ad and is reported as a completed display.
			listener.onAdEvent(AdEvent.ADVERTISEMENT_DISPLAY_SUCCESS);
			dismiss();
		}

	}

	@Override
	public void show() {
		if (countDownTimer != null) {
			// The timer starts only here, so the countdown begins when the dialog is shown, not
			// when it is built.
			countDownTimer.start();
		}
		super.show();
	}
}
