/*
 * Contract for a banner provider: show into a container or at a numeric position, hide, or remove,
 * ordered by its priority.
 */
package com.soldetix.supersdk.replace;

import android.app.Activity;
import android.view.ViewGroup;

import com.ly.sdk.ad.IAdListener;

public interface BannerAdInterface extends PriorityInterface{
	void showBannerAd(Activity activity, ViewGroup bannerContainer, IAdListener adListener);
	void showBannerAd(Activity activity, int position, IAdListener adListener);
	void hideBanner();
	void removeBannerView();
}
