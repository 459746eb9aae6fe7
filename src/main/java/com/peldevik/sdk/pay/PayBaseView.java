package com.peldevik.sdk.pay;

import android.view.View;

/**
 * A pane of PayActivity. createView builds the view and calls afterCreate, which by default
 * runs the hooks onShow, onInit and initViews2, where detail views attach their listeners.
 */
public abstract class PayBaseView {

	public abstract View createView();

	public void afterCreate() {
		onShow();
		onInit();
		initViews2();
	}

	public void onShow() {
	}

	public void onInit() {
	}

	public void initViews2() {
	}
}
