/*
 * Keeps at most one process-wide waiting dialog in a static field. showWaitingDialog first
 * dismisses any existing dialog, inflates the layout, image and animation by resource name through
 * ResUtil, and shows a dialog that the back key can cancel but an outside touch cannot.
 * dismissWaitingDialog and the cancel listener both clear the static reference.
 */
package com.peldevik.sdk.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldevik.sdk.utils.ResUtil;

public class WaitingDialog2 {
	static Dialog waitingDialog = null;
	/**
	 * 取消sdk等待框
	 */
	public static void dismissWaitingDialog() {
		if (waitingDialog != null && waitingDialog.isShowing()){
			waitingDialog.dismiss();
		}
		// Cleared even when the dialog was already hidden, so a later show starts fresh.
		waitingDialog = null;
	}

	/**
	 * 显示sdk等待框
	 */
	public static void showWaitingDialog(Activity activity) {
		dismissWaitingDialog();

		LayoutInflater inflater = activity.getLayoutInflater();
		View v = inflater.inflate(
				ResUtil.getLayoutId(activity, "slyx_waiting_dialog"), null);
		LinearLayout layout = (LinearLayout) v
				.findViewById(ResUtil.getId(activity, "slyx_waiting_dialog_layout"));
		ImageView spaceshipImage = (ImageView) v.findViewById(ResUtil.getId(
				activity, "slyx_waiting_img"));

		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				activity, ResUtil.getAnimId(activity, "slyx_waiting_anim"));
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);

		waitingDialog = new Dialog(activity, ResUtil.getStyleId(activity,
				"slyx_waiting_dialog"));
		// 点击外部不可取消
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// 可以取消
		waitingDialog.setCancelable(true);
		waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				// 取消时释放对该对话框的引用
				if (waitingDialog == dialog) {
					waitingDialog = null;
				}
			}});

		waitingDialog.show();
	}

}
