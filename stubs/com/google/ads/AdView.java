// Stand-in for the ad service's banner (the real service can't be had here): a view that loads
// nothing and shows nothing, taking no room.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		setVisibility(GONE);
	}

	public void loadAd(AdRequest request) {
	}
}
