/*
 * Registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS on the given context and maps its "reason"
 * extra to the listener: "homekey" to onHomePressed and "recentapps" to onHomeLongPressed.
 * startWatch and stopWatch must pair on the same instance, because the receiver is registered on
 * the context held here.
 */
package com.peldaro.android.tools.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the close-system-dialogs broadcast that the Home key sends, and tells a press of Home
 * from a long press (the recent apps).
 */
public class HomeWatcher {
	private static final String REASON_KEY = "reason";
	private static final String REASON_HOME_KEY = "homekey";
	private static final String REASON_RECENT_APPS = "recentapps";

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	private final Context mContext;
	private OnHomePressedListener mListener;
	private boolean mWatching = false;

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra(REASON_KEY);
			// Broadcasts that arrive with no listener set, with no reason, or with another reason
			// are ignored.
			if (mListener == null || reason == null) return;
			if (reason.equals(REASON_HOME_KEY)) {
				mListener.onHomePressed();
			} else if (reason.equals(REASON_RECENT_APPS)) {
				mListener.onHomeLongPressed();
			}
		}
	};

	public HomeWatcher(Context context) {
		mContext = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		mListener = listener;
	}

	public void startWatch() {
		// mWatching keeps a second start from registering twice, and keeps a stop without a start
		// from unregistering a receiver that was never registered, which throws.
		if (!mWatching) {
			mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			mWatching = true;
		}
	}

	public void stopWatch() {
		if (mWatching) {
			mContext.unregisterReceiver(mReceiver);
			mWatching = false;
		}
	}
}
