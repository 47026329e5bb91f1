// Stand-in for the ad service's listener: the app overrides onAdClosed; no ad is ever closed here.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}
}
