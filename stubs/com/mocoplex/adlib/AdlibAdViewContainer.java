/*
 * Stand-in for the Adlib ad SDK's banner container, which can't be had here: an empty view group
 * that shows no ads.
 */
package com.mocoplex.adlib;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdlibAdViewContainer extends RelativeLayout {

	public AdlibAdViewContainer(Context context) {
		super(context);
	}
}
