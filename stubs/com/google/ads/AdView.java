/*
 * Stand-in for the legacy AdMob SDK (com.google.ads), which no registry serves: the banner view
 * that the theme layouts hold. There is no ad server here, so it stays empty.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout implements Ad {
	/**
	 * Unlike the SDK, reads no ad attributes from the layout.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
