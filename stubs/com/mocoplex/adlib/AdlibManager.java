/*
 * Stand-in for the Adlib ad SDK's manager, which can't be had here: it binds the banner container
 * and reports each call in the Android log (tag "AdlibManager"); no ads are fetched or shown.
 */
package com.mocoplex.adlib;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

public class AdlibManager {

	public interface AdlibVersionCheckingListener {
	}

	private static final String TAG = "AdlibManager";

	private Activity activity;
	private AdlibAdViewContainer container;

	public void onCreate(Activity activity) {
		this.activity = activity;
		Log.d(TAG, "onCreate");
	}

	public void onResume(Activity activity) {
		Log.d(TAG, "onResume");
	}

	public void onPause() {
		Log.d(TAG, "onPause");
	}

	public void onDestroy(Activity activity) {
		Log.d(TAG, "onDestroy");
	}

	public void bindAdsContainer(AdlibAdViewContainer container) {
		this.container = container;
		AdlibConfig config = AdlibConfig.getInstance();
		Log.d(TAG, "bindAdsContainer platforms=" + config.platforms.keySet() + " key=" + config.key);
	}

	public void setAdsContainer(int rid) {
		bindAdsContainer((AdlibAdViewContainer) activity.findViewById(rid));
	}

	public void setVersionCheckingListner(AdlibVersionCheckingListener listener) {
		Log.d(TAG, "setVersionCheckingListner " + listener);
	}

	public void destroyAdsContainer() {
		if (container != null) {
			((ViewGroup) container.getParent()).removeView(container);
			container = null;
		}
		Log.d(TAG, "destroyAdsContainer");
	}
}
