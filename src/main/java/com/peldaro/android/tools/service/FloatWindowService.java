/*
 * Unbound service that, every 500 ms on the main thread, recreates the small floating window when
 * no window is showing, or refreshes the memory percentage while the big window is open.
 */
package com.peldaro.android.tools.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.peldaro.android.tools.floatwindow.MyWindowManager;

/**
 * Keeps the floating dot on screen while it runs, and the big window's memory bar fresh.
 */
public class FloatWindowService extends Service {
	public static String ACTION = "com.peldaro.android.tools.service.FloatWindowService";

	private static final long REFRESH_INTERVAL = 500;

	private final Handler handler = new Handler();

	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			if (!MyWindowManager.isWindowShowing()) {
				MyWindowManager.createSmallWindow(getApplicationContext());
			} else if (MyWindowManager.isBigWindowShowing) {
				MyWindowManager.updateUsedPercent(getApplicationContext());
			}
			handler.postDelayed(this, REFRESH_INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing before posting keeps repeated starts from stacking several refresh loops.
		handler.removeCallbacks(refresh);
		handler.post(refresh);
		// START_STICKY asks the system to restart the service after killing it, which starts the
		// loop again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(refresh);
		super.onDestroy();
	}
}
