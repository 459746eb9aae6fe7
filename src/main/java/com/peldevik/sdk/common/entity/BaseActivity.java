/*
 * Abstract activity that is also a ViewNavigator; subclasses show or hide their title close
 * button.
 */
package com.peldevik.sdk.common.entity;

import android.app.Activity;

import com.peldevik.sdk.common.views.ViewNavigator;

public abstract class BaseActivity extends Activity implements ViewNavigator {

	public abstract void showTitileCloseButton(boolean show);
}
