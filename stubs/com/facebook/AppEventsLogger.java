/*
 * Stand-in for the Facebook SDK's app event logger: the served SDK needs the Android support
 * library, which no registry here serves. There is no server here: activations are only logged.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
	public static void activateApp(Context context, String applicationId) {
		Log.d("AppEventsLogger", "activateApp");
	}
}
