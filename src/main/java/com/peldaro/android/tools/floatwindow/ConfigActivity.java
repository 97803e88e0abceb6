/*
 * Settings screen with two image switches that turn the notification window and the floating
 * widget on or off. Each switch's state is kept in the "showService" preferences file under
 * "showNotify" and "showFloat", and an unset key counts as on. onCreate draws each switch from the
 * stored value. On each click the handler reads the value again, flips the image, starts or stops
 * the matching window or service, then writes the new value. showConfig opens the screen from any
 * context, and onStart/onStop wrap an analytics session around the time the screen is visible.
 */
package com.peldaro.android.tools.floatwindow;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.peldaro.android.tools.flashlight.BlackTheme1;
import com.peldaro.android.tools.service.FloatWindowService;
import com.peldaro.android.tools.service.NotificationService;
import com.brilano.flashlight.R;

import wei.mark.standout.StandOutWindow;

public class ConfigActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ConfigActivity.this.finish();
			}
		});
		
		RelativeLayout notifyItem = (RelativeLayout) findViewById(R.id.config_notify_item);
		// The notification row is hidden on API level 10 and below, so users on those versions
		// never see that switch.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD)
			notifyItem.setVisibility(View.GONE);
		
		final ImageView notificationCB = (ImageView) findViewById(R.id.cb_notification);
		final SharedPreferences prefs = getSharedPreferences("showService", Context.MODE_PRIVATE);
		if(prefs.getBoolean("showNotify", true))
			notificationCB.setImageResource(R.drawable.flashlight_switch_setting_on);
		else
			notificationCB.setImageResource(R.drawable.flashlight_switch_setting_off);
		notificationCB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is read again at click time rather than taken from onCreate, so the
				// image and the action always follow what is stored. For example, an unset key
				// reads as on, so the first click turns it off.
				SharedPreferences prefs = getApplicationContext().getSharedPreferences("showService", Context.MODE_PRIVATE);
				if(prefs.getBoolean("showNotify", true)) {
					notificationCB.setImageResource(R.drawable.flashlight_switch_setting_off);
					StandOutWindow.closeAll(getApplicationContext(), NotificationService.class);
					NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
					// Notification id 0 is cancelled on its own, after the windows are closed.
					nm.cancel(0);
					
					// commit() writes synchronously, so the new flag is stored before the handler
					// returns and later reads see it.
					prefs.edit().putBoolean("showNotify", false).commit();
					FlurryAgent.logEvent("Notification toggle OFF.");
				} else {
					notificationCB.setImageResource(R.drawable.flashlight_switch_setting_on);
					StandOutWindow.show(getApplicationContext(), NotificationService.class, StandOutWindow.DEFAULT_ID);
					
					prefs.edit().putBoolean("showNotify", true).commit();
					FlurryAgent.logEvent("Notification toggle ON.");
				}
			}
		});
		
		final ImageView floatWidgetCB = (ImageView) findViewById(R.id.cb_floating_widget);
		if(prefs.getBoolean("showFloat", true))
			floatWidgetCB.setImageResource(R.drawable.flashlight_switch_setting_on);
		else
			floatWidgetCB.setImageResource(R.drawable.flashlight_switch_setting_off);
		
		floatWidgetCB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences prefs = getApplicationContext().getSharedPreferences("showService", Context.MODE_PRIVATE);
				if(prefs.getBoolean("showFloat", true)) {
					Context context = getApplicationContext();
					floatWidgetCB.setImageResource(R.drawable.flashlight_switch_setting_off);
					// The small window is removed before the service stops, and removeSmallWindow
					// also saves its position so the dot comes back in the same place.
					MyWindowManager.removeSmallWindow(context);
					// The action intent is tied to this package because newer platform versions
					// reject implicit intents for starting and stopping services.
					Intent intent = new Intent(FloatWindowService.ACTION).setPackage(getPackageName());
					context.stopService(intent);
					prefs.edit().putBoolean("showFloat", false).commit();
					
					FlurryAgent.logEvent("Floating widget OFF.");
				} else {
					floatWidgetCB.setImageResource(R.drawable.flashlight_switch_setting_on);
					Intent intent = new Intent(FloatWindowService.ACTION).setPackage(getPackageName());
					getApplicationContext().startService(intent);
					prefs.edit().putBoolean("showFloat", true).commit();
					
					FlurryAgent.logEvent("Floating widget ON.");
				}
			}
		});
	}
	
	public static void showConfig(Context context) {
		Intent intent = new Intent(context, ConfigActivity.class);
		// NEW_TASK lets a context that is not an Activity, such as a service, start this screen.
		// CLEAR_TOP with SINGLE_TOP brings an existing instance to the front instead of stacking
		// another.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  FlurryAgent.onStartSession(this, BlackTheme1.FLURRY_KEY);
	}

	@Override
	protected void onStop() {
	  // The session ends before super.onStop(), the reverse of onStart, where it begins after
	  // super.onStart().
	  FlurryAgent.onEndSession(this);
	  super.onStop();
	}

}
