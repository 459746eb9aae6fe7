/*
 * Runs the identity check before an account is deleted: the user enters a name and a number, and
 * both must be non-empty. A confirmation dialog then gates an asynchronous cancellation request
 * built from those two values. On success the account passed into the constructor is removed from
 * local storage. A success dialog follows, and confirming it ends the app process. Cancel shows a
 * toast and finishes the activity.
 */
package com.peldevik.sdk.login.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.peldevik.sdk.common.entity.BaseActivity;
import com.peldevik.sdk.common.entity.Result;
import com.peldevik.sdk.common.util.BaseAsyncTask;
import com.peldevik.sdk.common.util.Logger2;
import com.peldevik.sdk.common.util.StringResUtil;
import com.peldevik.sdk.common.util.WaitingDialog2;
import com.peldevik.sdk.common.views.BaseView;
import com.peldevik.sdk.common.views.ConfirmDialog;
import com.peldevik.sdk.login.helper.AccountStore;
import com.peldevik.sdk.login.helper.AccountStore2;
import com.peldevik.sdk.login.helper.LoginApiClient;
import com.peldevik.sdk.login.message.CancellationAccountSubmitEntity;
import com.peldevik.sdk.utils.ResUtil;

public class DelAccountCheckIdentityView extends BaseView {

	EditText nameEdit;
	EditText numEdit;

	Button submitButton;
	Button cancelButton;

	BaseActivity activity = null;
	
	/**
	 * Identify the local account to clear after a successful deletion; they are not used in the
	 * request itself.
	 */
	String accountName;
	String accountPwd;

	public DelAccountCheckIdentityView(BaseActivity activityMgr, String accountName, String accountPwd) {
		super(activityMgr,
				ResUtil.getLayoutId(activityMgr, "slyx_del_account_check_identity_view"));
		activity = activityMgr;
		this.accountName = accountName;
		this.accountPwd = accountPwd;
		initViews();
	}

	private void initViews() {
		 nameEdit = (EditText) findViewById(
	                ResUtil.getId(activity, "cmge_del_accout_check_identity_name"));
		 
		 numEdit = (EditText) findViewById(
	                ResUtil.getId(activity, "cmge_del_accout_check_identity_num"));
		 
		 submitButton = (Button) findViewById(
	                ResUtil.getId(activity, "cmge_del_accout_sumbit"));
		 submitButton.setOnClickListener(this);

		 cancelButton = (Button) findViewById(
	                ResUtil.getId(activity, "cmge_del_accout_cancel"));
		 cancelButton.setOnClickListener(this);
	}
	
	/**
	 * Receives the entered name and number from onClick via confirmDelete; the waiting dialog is
	 * shown before the task starts and dismissed in onResult for every outcome.
	 */
	private void deleteAccount(String name, String pwd) {

		WaitingDialog2.showWaitingDialog(activity);
		new BaseAsyncTask<Result>() {

	            @Override
	            protected Result doInBackground() {
	                return requestDelete();
	            }

	            @Override
	            protected void onPostExecute(Result result) {
	            	onResult(result);
	            }

	            @Override
	            protected void onCancelled() {

	            }

	            protected void onResult(Result result) {
	            	WaitingDialog2.dismissWaitingDialog();

	                // Only a non-null result with code 0 changes local state; a null result or an
	                // empty error message is only logged, with no toast for the user.
	                if (result != null) {
	                	if (result.code == 0) {
	                		clearLocalAccount();
	                		showSuccessDialog();
	                    } else {
	                    	if (!TextUtils.isEmpty(result.message)) {
	                    		activity.showToastMsg(result.message);
	                    		Logger2.log("CancellationAccountSubmitReq result.resultCode != Result.IS_OK");
	                        } else {
	                        	Logger2.log("CancellationAccountSubmitReq result.resultDesc is empty");
	                        }
	                	}
	                } else {
	                	Logger2.log("CancellationAccountSubmitReq Result = " + result);
	                }
	            }

	            protected Result requestDelete() {
	            	CancellationAccountSubmitEntity submitEntity = new CancellationAccountSubmitEntity(name, pwd);
	                return LoginApiClient.getInstance(activity).cancelAccountSubmit(submitEntity);
	            }

	            @Override
	            public Activity getOwnerActivity() {
	                return activity;
	            }

	        }.execute();
    }
	
	private void confirmDelete(final String name, final String pwd) {
		
		final String secondCheck = StringResUtil.getString(activity,
                ResUtil.getStringId(activity, "slyx_delete_account_second_check"));
		
		// The request runs only on CONFIRM; any other result leaves the page as it is.
		ConfirmDialog confirmDialog = new ConfirmDialog(activity,
                new ConfirmDialog.ResultCallback() {

                    @Override
                    public void onResult(ConfirmDialog.ConfirmResult result) {
                        if (result == ConfirmDialog.ConfirmResult.CONFIRM) {
                        	//二次确认删除账号
                        	deleteAccount(name, pwd);
                        }
                    }

                });

		confirmDialog.setTitle("确认注销");
		confirmDialog.setContent(secondCheck);
		confirmDialog.show();
	}
	
	private void showSuccessDialog() {
		final String successMsg = StringResUtil.getString(activity,
                ResUtil.getStringId(activity, "slyx_delete_account_success"));
		 ConfirmDialog confirmDialog = new ConfirmDialog(activity,
	                new ConfirmDialog.ResultCallback() {

	                    @Override
	                    public void onResult(ConfirmDialog.ConfirmResult result) {
	                        if (result == ConfirmDialog.ConfirmResult.CONFIRM) {
	                        	//注销成功后结束进程
	                        	int pid = android.os.Process.myPid();
	                    		android.os.Process.killProcess(pid);
	                        }
	                    }

	                });
			confirmDialog.setTitle("注销账号成功");
			// With the cancel button hidden, confirm is the dialog's only button, and confirming
			// it kills the current process.
			confirmDialog.setCancelVisible(false);
			confirmDialog.setContent(successMsg);
			confirmDialog.show();
	}
	
	/**
	 * Removes the entry from AccountStore2, writes a LocalAccount with the stored name and
	 * password (third argument 0) to AccountStore, then clears the current-account selection.
	 */
	private void clearLocalAccount() {
		AccountStore2 accountStore = AccountStore2.getInstance(activity);
		AccountStore.LocalAccount account = new AccountStore.LocalAccount(accountName, accountPwd, 0);
		accountStore.deleteAccount(accountName);
		
		AccountStore.updateAccount(activity, account);
		AccountStore.clearCurrent(activity);
	}

	@Override
	protected void onAttachedToWindow() {
		activity.showTitleBar(true);
		activity.showBottomBar(false);
		String title = StringResUtil.getString(getContext(), ResUtil.getStringId(getContext(),
				"slyx_mc_delete_account"));
		activity.setTitleDesc(View.VISIBLE, title);
		super.onAttachedToWindow();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// Cancel leaves the whole activity, not just this view.
		if (id == ResUtil.getId(activity, "cmge_del_accout_cancel")) {
			activity.showToastMsg("取消注销账号 ");
			activity.finish();
		} else if (id == ResUtil.getId(activity, "cmge_del_accout_sumbit")) {
			// The inputs are not trimmed, so whitespace-only text passes the emptiness checks.
			final String name = nameEdit.getText().toString();
			final String num = numEdit.getText().toString();
			
			if (TextUtils.isEmpty(name)) {
				final String msg = StringResUtil.getString(getContext(), ResUtil.getStringId(getContext(), "slyx_delete_account_check_identity_name_empty"));
				activity.showToastMsg(msg);
			} else if (TextUtils.isEmpty(num)) {
				final String msg = StringResUtil.getString(getContext(), ResUtil.getStringId(getContext(), "slyx_delete_account_check_identity_num_empty"));
				activity.showToastMsg(msg);
			} else {
				confirmDelete(name, num);
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		activity.showTitleBar(false);
		activity.showMenuItems(View.GONE, View.VISIBLE);
		super.onDetachedFromWindow();
	}
}
