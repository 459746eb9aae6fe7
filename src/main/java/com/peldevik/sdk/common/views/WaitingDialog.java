/*
 * Builds a full-screen spinner dialog from named resources. The image starts its rotate animation,
 * the inner layout becomes the dialog content, and the dialog is shown before it is returned. The
 * two factory methods differ only in whether the back key can cancel the dialog and call a
 * listener; dismissWaitingDialog closes either kind.
 */
package com.peldevik.sdk.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldevik.sdk.utils.ResUtil;

public class WaitingDialog
{
	public static Dialog showWaitingDialog(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View waitingView = inflater.inflate(ResUtil.getLayoutId(context, "slyx_waiting_dialog"), null);
		LinearLayout startImgLayout = (LinearLayout) waitingView.findViewById(ResUtil.getId(context, "slyx_waiting_dialog_layout"));
		ImageView bar = (ImageView) waitingView.findViewById(ResUtil.getId(context, "slyx_waiting_img"));
		Animation rotateAnim = AnimationUtils.loadAnimation(context, ResUtil.getAnimId(context, "slyx_waiting_anim"));
		bar.startAnimation(rotateAnim);
		Dialog dialog = new Dialog(context, ResUtil.getStyleId(context, "slyx_waiting_dialog"));
		dialog.setContentView(startImgLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Not cancelable, so it stays until the caller passes the returned dialog to
		// dismissWaitingDialog.
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	public static Dialog showCancelableWaitingDialog(Context context, DialogInterface.OnCancelListener listener)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View waitingView = inflater.inflate(ResUtil.getLayoutId(context, "slyx_waiting_dialog"), null);
		LinearLayout startImgLayout = (LinearLayout) waitingView.findViewById(ResUtil.getId(context, "slyx_waiting_dialog_layout"));
		ImageView bar = (ImageView) waitingView.findViewById(ResUtil.getId(context, "slyx_waiting_img"));
		Animation rotateAnim = AnimationUtils.loadAnimation(context, ResUtil.getAnimId(context, "slyx_waiting_anim"));
		bar.startAnimation(rotateAnim);
		Dialog dialog = new Dialog(context, ResUtil.getStyleId(context, "slyx_waiting_dialog"));
		dialog.setContentView(startImgLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.setCancelable(true);
		// The listener runs when the user cancels the dialog, not when dismissWaitingDialog
		// dismisses it.
		dialog.setOnCancelListener(listener);
		dialog.show();
		return dialog;
	}

	public static void dismissWaitingDialog(Dialog dialog)
	{
		// Accepts null or a dialog that is no longer showing, and then does nothing.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
}
