/*
 * Two-button confirm dialog that reports the user's choice through ResultCallback and then closes.
 * Its views come from the named layout resource. Callers set the title, the content and which
 * buttons are visible, and the spacer between the buttons follows that visibility. If SdkExtPrefs
 * holds stored HTML text, it becomes the initial content.
 */
package com.peldevik.sdk.common.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import com.peldevik.sdk.common.entity.SdkExtPrefs;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.utils.ResUtil;

public class ConfirmDialog extends Dialog implements View.OnClickListener
{
	private Activity activity;
	private Button confirmButton, cancelButton;
	private TextView titleView, contentView;
	private Space buttonSpace;
	private ResultCallback callback;

	public interface ResultCallback
	{
		void onResult(ConfirmResult result);
	}

	public enum ConfirmResult
	{
		CONFIRM, CANCEL
	}

	public ConfirmDialog(Activity activity, ResultCallback callback)
	{
		super(activity);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so the back key does not close it; it closes through a button, and each
		// button reports one result before dismissing.
		setCancelable(false);
		this.activity = activity;
		// The callback is assigned before initViews because a failed setup reports CANCEL through
		// it.
		this.callback = callback;
		initViews(activity);
	}

	private void updateSpaceVisibility()
	{
		// The spacer shows only when neither button is GONE; hiding either one, for example with
		// setCancelVisible(false), removes it.
		if (confirmButton.getVisibility() != View.GONE && cancelButton.getVisibility() != View.GONE)
			 buttonSpace.setVisibility(View.VISIBLE);
		else
			buttonSpace.setVisibility(View.GONE);
	}

	private void initViews(Context context)
	{
		LayoutInflater _inflater = LayoutInflater.from(context);
		try
		{
			View contentView = _inflater.inflate(ResUtil.getLayoutId(context, "slyx_confirm_dialog_view"), null);
			setContentView(contentView);
			confirmButton = (Button) contentView.findViewById(ResUtil.getId(context, "slyx_confirm_dialog_view_conform"));
			confirmButton.setOnClickListener(this);
			cancelButton = (Button) contentView.findViewById(ResUtil.getId(context, "slyx_confirm_dialog_view_cancel"));
			cancelButton.setOnClickListener(this);
			buttonSpace = (Space) contentView.findViewById(ResUtil.getId(context, "slyx_confirm_dialog_view_space"));
			titleView = (TextView) contentView.findViewById(ResUtil.getId(context, "slyx_confirm_dialog_view_title"));
			this.contentView = (TextView) contentView.findViewById(ResUtil.getId(context, "slyx_confirm_dialog_view_content"));
			
			String bh = SdkExtPrefs.getStoredBh(getContext());
			// Only a non-empty stored string replaces the layout's text; a later setContent call
			// overwrites it with plain text.
			if(!TextUtils.isEmpty(bh)){
				this.contentView.setText(Html.fromHtml(bh));
			}
			
			
		} catch (Exception e)
		{
			e.printStackTrace();
			Logger2.logError("UI hava a problem");
			// On any setup failure the caller is told CANCEL and the dialog is dismissed.
			callback.onResult(ConfirmResult.CANCEL);
			this.dismiss();
		}
	}

	public void setTitle(String title)
	{
		titleView.setText(title);
	}

	public void setCancelVisible(boolean visible)
	{
		if (visible) cancelButton.setVisibility(View.VISIBLE);
		else cancelButton.setVisibility(View.GONE);
		updateSpaceVisibility();
	}

	public void setContent(String content)
	{
		contentView.setText(content);
	}

	public void setConfirmVisible(boolean visible)
	{
		if (visible) confirmButton.setVisibility(View.VISIBLE);
		else confirmButton.setVisibility(View.GONE);
		updateSpaceVisibility();
	}

	@Override
	public void onClick(View view)
	{
		// The ids are resolved by name on each click and compared with the clicked view; clicks on
		// any other view are ignored.
		if (view.getId() == ResUtil.getId(getContext(), "slyx_confirm_dialog_view_conform"))
		{
			callback.onResult(ConfirmResult.CONFIRM);
			this.dismiss();
		}
		else if (view.getId() == ResUtil.getId(getContext(), "slyx_confirm_dialog_view_cancel"))
		{
			callback.onResult(ConfirmResult.CANCEL);
			this.dismiss();
		}
	}
}
