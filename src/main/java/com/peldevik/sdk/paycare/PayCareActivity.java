/*
 * Shows a screen with only a close button, filled from intent extras. launch packs role, server
 * and total charge into the intent, and onCreate reads them back into three text views using the
 * same EXTRA keys. The keys are the contract between the two methods, so a rename must change
 * both.
 */
package com.peldevik.sdk.paycare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.peldevik.sdk.utils.ResUtil;

/**
 * 充值关怀: shows the role, its server and its total charge.
 */
public class PayCareActivity extends Activity implements View.OnClickListener {
	public static final String EXTRA_ROLE_ID = "roleId";
	public static final String EXTRA_ROLE_NAME = "roleName";
	public static final String EXTRA_SERVER_ID = "serverId";
	public static final String EXTRA_SERVER_NAME = "serverName";
	public static final String EXTRA_TOTAL_CHARGE = "totalCharge";
	public static final String EXTRA_PARENT_ID = "parentId";

	public static void launch(Context context, String roleId, String roleName, String serverId,
			String serverName, int totalCharge, String parentId) {
		Intent intent = new Intent(context, PayCareActivity.class);
		intent.putExtra(EXTRA_ROLE_ID, roleId);
		intent.putExtra(EXTRA_ROLE_NAME, roleName);
		intent.putExtra(EXTRA_SERVER_ID, serverId);
		intent.putExtra(EXTRA_SERVER_NAME, serverName);
		intent.putExtra(EXTRA_TOTAL_CHARGE, totalCharge);
		intent.putExtra(EXTRA_PARENT_ID, parentId);
		// A non-Activity context has no task to start into, so startActivity needs NEW_TASK there.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResUtil.getLayoutId(this, "slyx_paycare_activity"));
		// A missing string extra prints as null: no role name with role id 7 shows "null (7)", and
		// a missing total shows 0.
		Intent intent = getIntent();
		((TextView) findViewById(ResUtil.getId(this, "slyx_paycare_role"))).setText(
				intent.getStringExtra(EXTRA_ROLE_NAME) + " (" + intent.getStringExtra(EXTRA_ROLE_ID) + ")");
		((TextView) findViewById(ResUtil.getId(this, "slyx_paycare_server"))).setText(
				intent.getStringExtra(EXTRA_SERVER_NAME) + " (" + intent.getStringExtra(EXTRA_SERVER_ID) + ")");
		((TextView) findViewById(ResUtil.getId(this, "slyx_paycare_amount"))).setText(
				String.valueOf(intent.getIntExtra(EXTRA_TOTAL_CHARGE, 0)));
		// Close is the only view given this listener, so any onClick finishes the screen.
		findViewById(ResUtil.getId(this, "slyx_paycare_close")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
