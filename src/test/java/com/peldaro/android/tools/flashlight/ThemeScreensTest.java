/*
 * Robolectric tests that build each flashlight theme activity and check its light switch, its mode
 * control, the Home and recent-apps broadcasts, the light theme's cover, and the HorizontalWheel
 * and HomeWatcher on their own. The open helper stores a theme in the AppSettingInfo singleton
 * before building the screen, so the screen is created with that theme. Persistence is checked by
 * calling open a second time for the same class: the fresh activity must show the wheel position
 * or slider position the first one stored. Host.prepare runs before every test, and the helpers
 * call Host for the light, touches and drags.
 */
package com.peldaro.android.tools.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.brilano.flashlight.R;
import com.peldaro.android.tools.Host;
import com.peldaro.android.ui.common.HorizontalWheel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The five theme screens: switch, wheel or slider, Home key and the light theme's cover. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ThemeScreensTest {
	@Before
	public void setUp() {
		Host.prepare();
	}

	/**
	 * Builds a fresh activity for the given theme. The theme must be stored before buildActivity,
	 * because the screen reads it when it is created. setup() takes the activity through create,
	 * start and resume, and Host.runLight is called only afterwards, so the asserts see the state
	 * after both steps.
	 */
	private static <T extends Activity> T open(Class<T> screen, int theme) {
		AppSettingInfo.getInstance(RuntimeEnvironment.getApplication()).setTheme(theme);
		T activity = Robolectric.buildActivity(screen).setup().get();
		Host.runLight();
		return activity;
	}

	/**
	 * The tests treat a VISIBLE flWhite view as meaning the light is on, and any other visibility
	 * as off.
	 */
	private static boolean white(Activity screen) {
		return screen.findViewById(R.id.flWhite).getVisibility() == View.VISIBLE;
	}

	/**
	 * The main looper is idled after the click so that work posted by the click has run before the
	 * caller asserts.
	 */
	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The light theme's thumb is placed by its top margin. The cast fails if the slider's layout
	 * params are not MarginLayoutParams.
	 */
	private static int top(View slider) {
		return ((ViewGroup.MarginLayoutParams) slider.getLayoutParams()).topMargin;
	}

	/** Slides a finger up (negative) or down from the light theme's thumb, which follows it. */
	private static void slide(View slider, int dy) {
		// The start is read before any event because the thumb follows the move. For instance, if
		// the thumb starts at 405, dy is -181 and the thumb ends at 224, the UP is sent at 405 -
		// 181 - 224 = 0 in the thumb's own coordinates, which is the same screen point the move
		// reached.
		int start = top(slider);
		Host.touch(slider, MotionEvent.ACTION_DOWN, 10, 0);
		Host.touch(slider, MotionEvent.ACTION_MOVE, 10, dy);
		// Touch coordinates are the thumb's own, and the thumb has moved.
		Host.touch(slider, MotionEvent.ACTION_UP, 10, start + dy - top(slider));
	}

	/**
	 * Each row pairs a black theme activity with the theme constant that open must store first.
	 * The loops cast s[0] to a class and s[1] to an Integer, so every row must keep that shape.
	 */
	private static final Object[][] BLACK_SCREENS = { { BlackTheme.class, AppSettingInfo.THEME_BLACK },
			{ BlackTheme1.class, AppSettingInfo.THEME_BLACK_1 }, { BlackTheme4.class, AppSettingInfo.THEME_BLACK_4 },
			{ BlackTheme5.class, AppSettingInfo.THEME_BLACK_5 } };

	@Test
	public void blackThemesSwitchTheLightAndKeepTheWheelsMode() {
		for (Object[] s : BLACK_SCREENS) {
			@SuppressWarnings("unchecked")
			Class<? extends BaseTheme> cls = (Class<? extends BaseTheme>) s[0];
			BaseTheme screen = open(cls, (Integer) s[1]);
			assertTrue(cls.getSimpleName(), white(screen));
			click(screen, R.id.tbSwitch);
			assertFalse(cls.getSimpleName(), white(screen));
			assertFalse(((ToggleButton) screen.findViewById(R.id.tbSwitch)).isChecked());
			click(screen, R.id.tbSwitch);
			assertTrue(cls.getSimpleName(), white(screen));

			// A wheel drag from x 0 to x 150 picks strobe. The screen is then reopened and must
			// show the wheel at 0.5 and still strobe, so the mode is stored and restored. A
			// further drag from 150 to 300 gives SOS, and dragging back to 0 gives steady on.
			Host.drag(screen.findViewById(R.id.hwWheel), 0, 10, 150, 10);
			assertTrue(screen.isLightStrobe());
			BaseTheme next = open(cls, (Integer) s[1]);
			assertEquals(0.5f, ((HorizontalWheel) next.findViewById(R.id.hwWheel)).getVolumePercent(), 0f);
			assertTrue(cls.getSimpleName(), next.isLightStrobe());
			Host.drag(next.findViewById(R.id.hwWheel), 150, 10, 300, 10);
			assertTrue(next.isLightSOS());
			Host.drag(next.findViewById(R.id.hwWheel), 300, 10, 0, 10);
			assertTrue(next.isLightOn());
		}
	}

	@Test
	public void lightThemeSwitchesTheLightAndKeepsTheSlidersMode() {
		LightTheme screen = open(LightTheme.class, AppSettingInfo.THEME_LIGHT);
		assertTrue(white(screen));
		click(screen, R.id.tbSwitch);
		assertFalse(white(screen));
		click(screen, R.id.tbSwitch);
		assertTrue(white(screen));

		View slider = screen.findViewById(R.id.ivSlider);
		assertTrue(screen.isLightOn());
		// Sliding up 181 switches the light from steady on to strobe and stores a light volume of
		// 0.5.
		slide(slider, -181);
		assertTrue(screen.isLightStrobe());
		assertEquals(0.5f, AppSettingInfo.getInstance(screen).getLightVolume(), 0f);

		LightTheme next = open(LightTheme.class, AppSettingInfo.THEME_LIGHT);
		slider = next.findViewById(R.id.ivSlider);
		// The reopened thumb is placed at margin 224 from the stored 0.5. A slide of -1000
		// overshoots the track and stops at margin 43, its top end, which selects SOS.
		assertEquals(224, top(slider));
		assertTrue(next.isLightStrobe());
		slide(slider, -1000);
		assertEquals(43, top(slider));
		assertTrue(next.isLightSOS());
	}

	@Test
	public void homePressedOrHeldTurnsTheLightOff() {
		BlackTheme screen = open(BlackTheme.class, AppSettingInfo.THEME_BLACK);
		// Both the "homekey" and the "recentapps" reasons must hide the white view and clear
		// isSwitchOn.
		for (String reason : new String[] { "homekey", "recentapps" }) {
			assertTrue(white(screen));
			screen.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(reason, white(screen));
			assertFalse(AppSettingInfo.getInstance(screen).isSwitchOn());
			// The light is switched back on so that the next reason starts with it on, which the
			// assert at the top of the loop needs.
			click(screen, R.id.tbSwitch);
		}
	}

	@Test
	public void aBlackThemeRecreatedInTheForegroundHandsTheLightOnWhole() {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		// A copy of the process list is taken once, so it can be put back after each teardown
		// below.
		List<RunningAppProcessInfo> foreground = new ArrayList<RunningAppProcessInfo>(am.getRunningAppProcesses());
		for (Object[] s : BLACK_SCREENS) {
			@SuppressWarnings("unchecked")
			Class<? extends BaseTheme> cls = (Class<? extends BaseTheme>) s[0];
			AppSettingInfo.getInstance(RuntimeEnvironment.getApplication()).setTheme((Integer) s[1]);
			// recreate() replaces the first activity with a new one, and controller.get() returns
			// the new instance. The wake lock must still be held and the light still on after the
			// swap.
			ActivityController<? extends BaseTheme> controller = Robolectric.buildActivity(cls).setup().recreate();
			Host.runLight();
			BaseTheme screen = controller.get();
			assertTrue(FlashLightApp.APP.wl.isHeld());
			assertTrue(white(screen));
			// Only the new screen hears Home now, and it turns its own light off.
			screen.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(cls.getSimpleName(), white(screen));

			// The process list is emptied only while the screen is paused, stopped and destroyed,
			// and is then restored, so the next screen is built with the foreground list again.
			shadowOf(am).setProcesses(Collections.emptyList());
			controller.pause().stop().destroy();
			shadowOf(am).setProcesses(foreground);
		}
	}

	@Test
	public void lightThemeCoverSlidesOnATapAndIsKept() {
		LightTheme screen = open(LightTheme.class, AppSettingInfo.THEME_LIGHT);
		// Idling for 400 ms lets the cover's timed work finish before the stored flag is read. The
		// flag starts off.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(AppSettingInfo.getInstance(screen).isLightThemeCoverOn());

		// Each tap on the head cover flips the flag, and the first tap must also write true under
		// "light_theme_cover_on" in the app's preferences.
		click(screen, R.id.flHeadCover);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(AppSettingInfo.getInstance(screen).isLightThemeCoverOn());
		assertTrue(FlashLightApp.APP.prefs.getBoolean("light_theme_cover_on", false));

		click(screen, R.id.flHeadCover);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(AppSettingInfo.getInstance(screen).isLightThemeCoverOn());
	}

	@Test
	public void wheelClampsAtBothEndsAndReportsItsPercent() {
		// The wheel is built with no attributes and a max of 300, so wheel fractions are distances
		// out of 300.
		HorizontalWheel wheel = new HorizontalWheel(RuntimeEnvironment.getApplication(), null);
		wheel.setMax(300);
		List<Float> told = new ArrayList<Float>();
		wheel.setOnWheelVolumeChangeListener(told::add);

		// A drag of 60 gives 60 / 300 = 0.2. A drag from 0 to 1000 overshoots and clamps at 1, and
		// a drag from 1000 to -50 clamps at 0. The listener must hear exactly one value per drag:
		// 0.2, 1 and 0.
		Host.drag(wheel, 0, 0, 60, 0);
		Host.drag(wheel, 0, 0, 1000, 0);
		assertEquals(1f, wheel.getVolumePercent(), 0f);
		Host.drag(wheel, 1000, 0, -50, 0);
		assertEquals(0f, wheel.getVolumePercent(), 0f);
		assertEquals(List.of(0.2f, 1f, 0f), told);
	}

	@Test
	public void homeWatcherTellsHomeFromALongPress() {
		List<String> heard = new ArrayList<String>();
		HomeWatcher watcher = new HomeWatcher(RuntimeEnvironment.getApplication());
		watcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				heard.add("home");
			}

			@Override
			public void onHomeLongPressed() {
				heard.add("long");
			}
		});
		// While the watcher runs, "homekey" must map to onHomePressed and "recentapps" to
		// onHomeLongPressed, and "globalactions" must be ignored. The "homekey" sent after
		// stopWatch must not be heard, so the list ends with only "home" and "long".
		watcher.startWatch();
		for (String reason : new String[] { "homekey", "recentapps", "globalactions" }) {
			RuntimeEnvironment.getApplication()
					.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
		}
		watcher.stopWatch();
		RuntimeEnvironment.getApplication()
				.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("home", "long"), heard);
	}
}
