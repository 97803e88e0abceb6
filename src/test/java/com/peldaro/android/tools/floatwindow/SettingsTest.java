/*
 * Robolectric tests for the settings screen's notification and floating-widget switches, and for
 * the status-bar notification the launcher screen starts. The switches are stored as showNotify
 * and showFloat in the "showService" preferences file, and a missing key counts as on. Service
 * starts and stops are only recorded by Robolectric, so runNotificationService finds the recorded
 * start and runs that service by hand, and the switch test destroys the stopped service itself.
 */
package com.peldaro.android.tools.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ImageView;

import com.brilano.flashlight.R;
import com.peldaro.android.tools.Host;
import com.peldaro.android.tools.flashlight.BlackTheme1;
import com.peldaro.android.tools.service.FloatWindowService;
import com.peldaro.android.tools.service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The settings screen's two switches and the status-bar notification. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SettingsTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
		// This is the same preferences file the screens use, so the tests can write switch values
		// before building a screen and read back what a tap stored.
		prefs = app.getSharedPreferences("showService", 0);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Runs the service that the next recorded start asks for, as Android would. */
	private ServiceController<NotificationService> runNotificationService() {
		// Drains recorded service starts until it finds one for NotificationService, and runs that
		// service with the same intent. Starts for other services are used up along the way. It
		// returns null when no such start was recorded, which the tests use to show that nothing
		// was started.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(NotificationService.class.getName())) {
				return Robolectric.buildService(NotificationService.class, i).create().startCommand(0, 0);
			}
		}
		return null;
	}

	private static int icon(Activity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launcherShowsTheNotificationWhileItIsOn() {
		// Building the launcher screen must record a NotificationService start, and running it
		// must post notification 0 titled with the app name.
		Robolectric.buildActivity(BlackTheme1.class).setup();
		assertNotNull(runNotificationService());
		assertEquals(app.getString(R.string.app_name),
				shadowOf(notifications()).getNotification(0).extras.getString("android.title"));

		// With showNotify stored as false, building the launcher screen must start no notification
		// service.
		prefs.edit().putBoolean("showNotify", false).commit();
		Robolectric.buildActivity(BlackTheme1.class).setup();
		assertNull(runNotificationService());
	}

	@Test
	public void settingsScreenShowsBothStoredSwitchesAndAMissingKeyCountsAsOn() {
		ConfigActivity screen = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		// Before anything is stored, both switches show as on.
		assertEquals(R.drawable.flashlight_switch_setting_on, icon(screen, R.id.cb_notification));
		assertEquals(R.drawable.flashlight_switch_setting_on, icon(screen, R.id.cb_floating_widget));

		prefs.edit().putBoolean("showNotify", false).putBoolean("showFloat", false).commit();
		screen = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		assertEquals(R.drawable.flashlight_switch_setting_off, icon(screen, R.id.cb_notification));
		assertEquals(R.drawable.flashlight_switch_setting_off, icon(screen, R.id.cb_floating_widget));
	}

	@Test
	public void notificationSwitchRemovesTheNotificationOrBringsItBack() {
		// showConfig must start ConfigActivity.
		ConfigActivity.showConfig(app);
		assertEquals(ConfigActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// The notification service is started and run by hand, and it must post exactly one
		// notification.
		NotificationService.show(app, NotificationService.class, NotificationService.DEFAULT_ID);
		ServiceController<NotificationService> service = runNotificationService();
		assertEquals(1, shadowOf(notifications()).size());

		ConfigActivity screen = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		// The tap only records a stop, so the test destroys the service itself. The notification
		// must then be gone, with false stored and the off icon shown.
		screen.findViewById(R.id.cb_notification).performClick();
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertEquals(0, shadowOf(notifications()).size());
		assertFalse(prefs.getBoolean("showNotify", true));
		assertEquals(R.drawable.flashlight_switch_setting_off, icon(screen, R.id.cb_notification));

		// A second tap must record a start again. Running that service brings the notification
		// back and stores true.
		screen.findViewById(R.id.cb_notification).performClick();
		assertNotNull(runNotificationService());
		assertEquals(1, shadowOf(notifications()).size());
		assertTrue(prefs.getBoolean("showNotify", false));
		assertEquals(R.drawable.flashlight_switch_setting_on, icon(screen, R.id.cb_notification));
	}

	@Test
	public void floatingWidgetSwitchRemovesTheDotAndStopsTheServiceOrStartsIt() {
		// Starting the floating service and idling must show the dot.
		Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MyWindowManager.isSmallWindowShowing);

		ConfigActivity screen = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		// The tap must hide the dot at once and record a stop by the service's action and this
		// app's package.
		screen.findViewById(R.id.cb_floating_widget).performClick();
		assertFalse(MyWindowManager.isSmallWindowShowing);
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(FloatWindowService.ACTION, stopped.getAction());
		assertEquals(app.getPackageName(), stopped.getPackage());
		assertFalse(prefs.getBoolean("showFloat", true));
		assertEquals(R.drawable.flashlight_switch_setting_off, icon(screen, R.id.cb_floating_widget));

		// A second tap must record a start with the same action, store true and show the on icon.
		screen.findViewById(R.id.cb_floating_widget).performClick();
		assertEquals(FloatWindowService.ACTION, shadowOf(app).getNextStartedService().getAction());
		assertTrue(prefs.getBoolean("showFloat", false));
		assertEquals(R.drawable.flashlight_switch_setting_on, icon(screen, R.id.cb_floating_widget));
	}

	@Test
	public void backClosesTheSettingsScreen() {
		ConfigActivity screen = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		// The back button must finish the settings screen.
		screen.findViewById(R.id.back_button).performClick();
		assertTrue(screen.isFinishing());
	}
}
