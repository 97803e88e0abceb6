/*
 * Robolectric tests for the floating dot and panel windows. They cover opening and closing them,
 * the quick-setting tiles, the shortcut tiles, the boost button with its memory bar and toast, and
 * the recent-apps strip. The tests read back the views added to the window manager, the activities
 * and services the app recorded starting, the shadowed system settings, and the processes the
 * shadow ActivityManager reports. Every test starts with this app listed as a foreground process.
 * process() appends to one shared list and hands the whole list to the shadow each time, so
 * processes added later come after it in that order.
 */
package com.peldaro.android.tools.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilano.flashlight.R;
import com.peldaro.android.tools.Host;
import com.peldaro.android.tools.clean.TaskInfo;
import com.peldaro.android.tools.clean.TaskInfoProvider;
import com.peldaro.android.tools.clean.TextFormater;
import com.peldaro.android.tools.flashlight.BlackTheme1;
import com.peldaro.android.tools.service.FloatWindowService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The floating dot and panel: toggles, shortcuts, boost and the recent-apps strip. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FloatingPanelTest {
	/**
	 * The application, its ActivityManager, and the running-process list that the shadow
	 * ActivityManager reports back.
	 */
	private Application app;
	private ActivityManager am;
	private final List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();

	@Before
	public void setUp() {
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
		am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The app's own process goes first, so every test starts with this app in the foreground.
		process(app.getPackageName(), RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
	}

	private void process(String name, int importance) {
		// The pid is the list size plus one, so pids start at 1 and are unique. For example, the
		// second process added gets pid 2.
		RunningAppProcessInfo p = new RunningAppProcessInfo(name, processes.size() + 1, new String[] { name });
		p.importance = importance;
		processes.add(p);
		shadowOf(am).setProcesses(processes);
	}

	/** Installs an app that can be launched, as a system app or not. */
	private void install(String packageName, String label, boolean system) {
		// The label is set as a non-localised label, so the recent-apps strip can show it without
		// resources. FLAG_SYSTEM is set only for system apps.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(app.getPackageManager()).installPackage(info);
		// A MAIN/LAUNCHER intent for the package is also registered, so the installed app can be
		// launched.
		resolve(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), packageName);
	}

	private void resolve(Intent intent, String packageName) {
		// The resolved activity is named after the package plus ".Main". Any intent matching the
		// registered one resolves to that activity in that package.
		ResolveInfo r = new ResolveInfo();
		r.activityInfo = new ActivityInfo();
		r.activityInfo.packageName = packageName;
		r.activityInfo.name = packageName + ".Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, r);
	}

	private List<View> windows() {
		// Lists the views added through the window manager, read from its Robolectric shadow.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	private FloatWindowSmallView dot() {
		// Returns the first small floating view that is showing, or null when no dot is shown.
		for (View v : windows()) if (v instanceof FloatWindowSmallView) return (FloatWindowSmallView) v;
		return null;
	}

	private FloatWindowBigView panel() {
		// Returns the first big floating view that is showing, or null when no panel is shown.
		for (View v : windows()) if (v instanceof FloatWindowBigView) return (FloatWindowBigView) v;
		return null;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private FloatWindowBigView openPanel() {
		// The main looper is idled before the lookup so that work posted while the window is
		// created has run. The result is null if no panel was added.
		MyWindowManager.createBigWindow(app);
		idle();
		return panel();
	}

	/** The last activity started other than the one kept behind the panel. */
	private Intent lastStarted() {
		// Drains the entire started-activity queue, so a later call sees only newer starts.
		// EmptyActivity entries are skipped, intents with no component are kept, and the result is
		// null if nothing else was started.
		Intent last = null;
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
			if (i.getComponent() == null || !i.getComponent().getClassName().equals(EmptyActivity.class.getName())) last = i;
		}
		return last;
	}

	private static int icon(View panel, int id) {
		// Returns the drawable resource id the ImageView's drawable was built from. The view must
		// be an ImageView.
		return shadowOf(((ImageView) panel.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Waits for background work that posts back to the UI thread. */
	private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Makes up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 seconds in
		// all. Idling in each round lets results posted from background threads land. The final
		// assert fails the test if the condition never came true.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void serviceShowsTheDotAndTappingItOpensThePanel() throws Exception {
		// Creating and starting the service, then idling, must put the dot on screen.
		Robolectric.buildService(FloatWindowService.class).create().startCommand(0, 0);
		idle();
		FloatWindowSmallView dot = dot();
		assertNotNull(dot);

		// A DOWN and an UP at the same point count as a tap. The tap must swap the dot for the
		// panel and start EmptyActivity behind it.
		Host.touch(dot, MotionEvent.ACTION_DOWN, 20, 200);
		Host.touch(dot, MotionEvent.ACTION_UP, 20, 200);
		assertNull(dot());
		FloatWindowBigView panel = panel();
		assertNotNull(panel);
		assertEquals(EmptyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		ProgressBar bar = (ProgressBar) panel.findViewById(R.id.progressBarToday);
		// Tapping the panel's outer layout must close the panel and bring back the dot.
		panel.findViewById(R.id.big_window_layout).performClick();
		assertNull(panel());
		assertNotNull(dot());
		// A closed panel's bar is no longer polled; the next opening is a panel of its own.
		bar.setProgress(0);
		Thread.sleep(700);
		assertEquals(0, bar.getProgress());

		FloatWindowBigView next = openPanel();
		assertNotSame(panel, next);
		// The Back key must also close the panel and restore the dot.
		next.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(panel());
		assertNotNull(dot());
	}

	@Test
	public void quickTogglesChangeTheirSettingAndIcon() throws Exception {
		FloatWindowBigView panel = openPanel();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The ringer is set to normal first, so one tap must give silent, the volume-off icon and
		// the "Mute" label.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		panel.findViewById(R.id.notify_ringtone).performClick();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(R.drawable.cleanexpert_ic_volume_off, icon(panel, R.id.notify_ringtone_image));
		assertEquals("Mute", ((TextView) panel.findViewById(R.id.notify_ringtone_text)).getText().toString());

		panel.findViewById(R.id.notify_airplane).performClick();
		// The airplane flag is read back as 1 through Settings.System, using the Global key name.
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON));
		assertEquals(R.drawable.flashlight_ic_airplane_on, icon(panel, R.id.notify_airplane_image));

		// The first brightness tap gives the 100 icon with a stored brightness of 255, and the
		// first sleep tap gives 30000 ms with the 30s icon.
		panel.findViewById(R.id.notify_brightness).performClick();
		assertEquals(R.drawable.flashlight_ic_brightness_100, icon(panel, R.id.notify_brightness_image));
		assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

		panel.findViewById(R.id.notify_sleep).performClick();
		assertEquals(30000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		assertEquals(R.drawable.flashlight_ic_sleep_30s, icon(panel, R.id.notify_sleep_image));

		// Bluetooth and Wi-Fi read their starting state first, because the check is that one tap
		// flips that state and shows the matching icon.
		boolean bluetooth = BluetoothAdapter.getDefaultAdapter().isEnabled();
		panel.findViewById(R.id.notify_bluetooth).performClick();
		assertEquals(!bluetooth, BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(bluetooth ? R.drawable.flashlight_ic_bluetooth_off : R.drawable.flashlight_ic_bluetooth_on,
				icon(panel, R.id.notify_bluetooth_image));

		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		boolean wifiOn = wifi.isWifiEnabled();
		panel.findViewById(R.id.notify_wifi).performClick();
		assertEquals(!wifiOn, wifi.isWifiEnabled());
		assertEquals(wifiOn ? R.drawable.flashlight_ic_wifi_off : R.drawable.flashlight_ic_wifi_on,
				icon(panel, R.id.notify_wifi_image));

		panel.findViewById(R.id.notify_rotate).performClick();
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION));
		assertEquals(R.drawable.flashlight_ic_rotate_on, icon(panel, R.id.notify_rotate_image));

		// Without Bluetooth hardware the panel still opens; its tile shows off and does nothing.
		panel.openSmallView();
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		panel = openPanel();
		panel.findViewById(R.id.notify_bluetooth).performClick();
		assertEquals(R.drawable.flashlight_ic_bluetooth_off, icon(panel, R.id.notify_bluetooth_image));
	}

	@Test
	public void brightnessAndSleepCycleThroughTheirLevels() {
		FloatWindowBigView panel = openPanel();
		// On a fresh panel the brightness tile cycles 100, auto, 10, 50. After four taps the mode
		// is manual with a brightness of 127.
		int[] brightness = { R.drawable.flashlight_ic_brightness_100, R.drawable.flashlight_ic_brightness_auto,
				R.drawable.flashlight_ic_brightness_10, R.drawable.flashlight_ic_brightness_50 };
		for (int expected : brightness) {
			panel.findViewById(R.id.notify_brightness).performClick();
			assertEquals(expected, icon(panel, R.id.notify_brightness_image));
		}
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
		assertEquals(127, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));

		// The sleep tile cycles 30s, 1m, 2m, 5m, 10m, then back to 15s, which stores 15000 ms.
		int[] sleep = { R.drawable.flashlight_ic_sleep_30s, R.drawable.flashlight_ic_sleep_1m,
				R.drawable.flashlight_ic_sleep_2m, R.drawable.flashlight_ic_sleep_5m, R.drawable.flashlight_ic_sleep_10m,
				R.drawable.flashlight_ic_sleep_15s };
		for (int expected : sleep) {
			panel.findViewById(R.id.notify_sleep).performClick();
			assertEquals(expected, icon(panel, R.id.notify_sleep_image));
		}
		assertEquals(15000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1));
	}

	@Test
	public void shortcutsCloseThePanelAndStartTheirScreens() {
		// The calculator is installed so the recent shortcut has a package to open, and the
		// battery intent is registered so that it resolves to a package.
		install("com.example.calculator", "Calculator", false);
		resolve(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY), "com.example.battery");
		// Each row pairs a tile id with what its start must name: a class name, an intent action
		// or a package.
		Object[][] shortcuts = { { R.id.notify_flashlight, BlackTheme1.class.getName() },
				{ R.id.notify_camera, MediaStore.ACTION_IMAGE_CAPTURE }, { R.id.notify_galary, Intent.ACTION_GET_CONTENT },
				{ R.id.notify_recent, "com.example.calculator" }, { R.id.notify_battery, Intent.ACTION_POWER_USAGE_SUMMARY },
				{ R.id.notify_alarm, AlarmClock.ACTION_SET_ALARM }, { R.id.notify_apps, Settings.ACTION_APPLICATION_SETTINGS },
				{ R.id.notify_data, Settings.ACTION_DATA_ROAMING_SETTINGS }, { R.id.notify_setting, Settings.ACTION_SETTINGS },
				{ R.id.float_title_bar, ConfigActivity.class.getName() } };
		for (Object[] shortcut : shortcuts) {
			// A fresh panel is opened for every tile, because each tap must close the panel and
			// bring back the dot.
			openPanel().findViewById((Integer) shortcut[0]).performClick();
			assertNull(panel());
			assertNotNull(dot());
			Intent started = lastStarted();
			// The start is identified by its component class, or else by its action, and a set
			// package overrides both. For example, the recent tile is matched as
			// "com.example.calculator".
			String what = started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
			if (started.getPackage() != null) what = started.getPackage();
			assertEquals(shortcut[1], what);
		}
	}

	@Test
	public void boostDrainsAndRefillsTheBarAndKillsBackgroundProcesses() throws Exception {
		// A background process is added so that boost has something to kill.
		process("com.example.music", RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		FloatWindowBigView panel = openPanel();
		ProgressBar bar = (ProgressBar) panel.findViewById(R.id.progressBarToday);
		// The minimum is kept in a one-element array so the lambda can update it. Each await round
		// records the bar's lowest value until a toast appears.
		int[] lowest = { 100 };
		panel.findViewById(R.id.boost).performClick();
		await(() -> {
			lowest[0] = Math.min(lowest[0], bar.getProgress());
			return ShadowToast.getLatestToast() != null;
		});
		// The bar must drop to 10 or below and then come back to within 2 of the used-memory
		// percent.
		assertTrue("the bar drains", lowest[0] <= 10);
		assertEquals(MyWindowManager.getUsedPercentValue(app), bar.getProgress(), 2);
		// The shadow reports the package last passed to killBackgroundProcesses.
		assertEquals("com.example.music", shadowOf(am).getBackgroundPackage());
		String toast = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText()
				.toString();
		assertTrue(toast, toast.matches("Released \\S+ memory!"));
	}

	@Test
	public void recentAppsStripListsCloseAndLaunchTheUsersApps() throws Exception {
		install("com.example.notes", "Notes", false);
		// Notes is installed and running in the background. The strip fills in after background
		// work, so the test waits until it holds one row.
		process("com.example.notes", RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		FloatWindowBigView panel = openPanel();
		ViewGroup strip = (ViewGroup) panel.findViewById(R.id.app_scroll_container_view);
		await(() -> strip.getChildCount() == 1);
		View row = strip.getChildAt(0);
		assertEquals("Notes", ((TextView) row.findViewById(R.id.user_app_name)).getText().toString());

		// Tapping the row must launch Notes by its package name.
		row.findViewById(R.id.user_app_layer).performClick();
		assertEquals("com.example.notes", lastStarted().getPackage());

		openPanel();
		await(() -> strip.getChildCount() == 1);
		// The close button must remove the row at once and kill the Notes package.
		strip.getChildAt(0).findViewById(R.id.user_app_close).performClick();
		assertEquals(0, strip.getChildCount());
		assertEquals("com.example.notes", shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void recentAppsLeaveOutThisAppLaunchersUnknownAndPlainSystemApps() throws Exception {
		// Five background processes are added. Only Notes and Camera may appear, in process order.
		// System UI, the launcher, the uninstalled package and this app itself must be left out.
		install("com.example.notes", "Notes", false);
		install("com.android.camera", "Camera", true);
		install("com.android.systemui", "System UI", true);
		install("com.android.launcher3", "Launcher", false);
		for (String name : new String[] { "com.example.notes", "com.android.camera", "com.android.systemui",
				"com.android.launcher3", "com.example.uninstalled" }) {
			process(name, RunningAppProcessInfo.IMPORTANCE_BACKGROUND);
		}
		ViewGroup strip = (ViewGroup) openPanel().findViewById(R.id.app_scroll_container_view);
		await(() -> strip.getChildCount() > 0);
		List<String> listed = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			listed.add(((TextView) strip.getChildAt(i).findViewById(R.id.user_app_name)).getText().toString());
		}
		assertEquals(List.of("Notes", "Camera"), listed);
	}

	@Test
	public void boostKillsOnlyProcessesBehindTheForeground() {
		// With this app at IMPORTANCE_FOREGROUND, getAllTask must return only the processes with a
		// larger importance value, here the visible one and the cached one. getUserTask must
		// return three entries for the three listed processes.
		process("com.example.visible", RunningAppProcessInfo.IMPORTANCE_VISIBLE);
		process("com.example.cached", RunningAppProcessInfo.IMPORTANCE_CACHED);
		TaskInfoProvider provider = new TaskInfoProvider(app);
		List<String> killed = new ArrayList<String>();
		for (TaskInfo t : provider.getAllTask(am.getRunningAppProcesses(), RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) killed.add(t.getPackageName());
		assertEquals(List.of("com.example.visible", "com.example.cached"), killed);
		assertEquals(3, provider.getUserTask(am.getRunningAppProcesses()).size());
	}

	@Test
	public void sizesReadInKilobytesMegabytesOrGigabytes() {
		// 512 is under 1024 and stays in KB. 1536 / 1024 = 1.5 gives "1.50MB", and 3 * 1024 * 1024
		// KB is 3 GB, which gives "3.00GB".
		assertEquals("512KB", TextFormater.getSizeFromKB(512));
		assertEquals("1.50MB", TextFormater.getSizeFromKB(1536));
		assertEquals("3.00GB", TextFormater.getSizeFromKB(3 * 1024 * 1024));
	}

	@Test
	public void releasedDotSnapsToTheNearerEdgeFacingInward() {
		// Releasing the dot at a quarter of the width, in the left half, snaps it to x 0 with the
		// left-facing image. Releasing it at three quarters snaps it to x equal to the width with
		// the default image, and the dot must still be showing.
		MyWindowManager.createSmallWindow(app);
		FloatWindowSmallView dot = dot();
		int width = ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

		Host.touch(dot, MotionEvent.ACTION_DOWN, width - 5, 200);
		Host.touch(dot, MotionEvent.ACTION_MOVE, width / 4, 300);
		Host.touch(dot, MotionEvent.ACTION_UP, width / 4, 300);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) dot.getLayoutParams();
		assertEquals(0, params.x);
		assertEquals(R.drawable.flashlight_floatingdot_left, shadowOf(dot.view.getBackground()).getCreatedFromResId());

		Host.touch(dot, MotionEvent.ACTION_DOWN, 5, 300);
		Host.touch(dot, MotionEvent.ACTION_MOVE, width * 3 / 4, 300);
		Host.touch(dot, MotionEvent.ACTION_UP, width * 3 / 4, 300);
		assertEquals(width, params.x);
		assertEquals(R.drawable.flashlight_floatingdot, shadowOf(dot.view.getBackground()).getCreatedFromResId());
		assertNotNull(dot());
	}

	@Test
	public void emptyActivitySendsTheUserHomeOnceNoFloatingWindowShows() throws Exception {
		// While the big window counts as showing, EmptyActivity must start nothing for 1.2
		// seconds.
		MyWindowManager.isBigWindowShowing = true;
		Robolectric.buildActivity(EmptyActivity.class).setup();
		Thread.sleep(1200);
		assertNull(shadowOf(app).getNextStartedActivity());

		MyWindowManager.isBigWindowShowing = false;
		// Once the flag is cleared, a HOME intent must follow. peekNextStartedActivity leaves the
		// intent queued, so each polling round sees it again.
		await(() -> {
			Intent i = shadowOf(app).peekNextStartedActivity();
			return i != null && i.hasCategory(Intent.CATEGORY_HOME);
		});
	}
}
