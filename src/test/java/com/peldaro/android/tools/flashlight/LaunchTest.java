/*
 * Launches BlackTheme1, the launcher activity, under Robolectric and checks what it does at first.
 * The light comes on, and the approval view shows once and remembers its answer.
 * FloatWindowService starts unless the user declined it, both settings entries open
 * ConfigActivity, and the launcher shortcut is requested once across launches. Host.prepare clears
 * static singletons first, so no test sees windows or settings left by another.
 */
package com.peldaro.android.tools.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import com.brilano.flashlight.R;
import com.peldaro.android.tools.Host;
import com.peldaro.android.tools.floatwindow.ConfigActivity;
import com.peldaro.android.tools.service.FloatWindowService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Starts the app the way Android does and prints what its launcher screen shows; then the
 * launcher's first-launch approval, its ways to the settings screen and its shortcut.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LaunchTest {
	@Before
	public void setUp() {
		Host.prepare();
	}

	@Test
	public void launcherOpensWithTheLightOn() {
		BlackTheme1 screen = Robolectric.buildActivity(BlackTheme1.class).setup().get();
		// runLight lets the light loop take its first step, so the screen shows the light before
		// it is read.
		Host.runLight();

		ToggleButton sw = (ToggleButton) screen.findViewById(R.id.tbSwitch);
		boolean white = screen.findViewById(R.id.flWhite).getVisibility() == View.VISIBLE;
		System.out.println("Switch: " + (sw.isChecked() ? "on" : "off"));
		System.out.println("Light: " + (FlashLightApp.APP.isCameraEnabled ? "torch" : white ? "white screen" : "off"));
		System.out.println("Mode: " + (screen.isLightOn() ? "steady" : screen.isLightSOS() ? "SOS" : "strobe"));
		assertTrue(sw.isChecked());
		// No flash feature is set here, so openCamera returns early and the white screen is the
		// light.
		assertTrue(white);
		assertTrue(FlashLightApp.APP.wl.isHeld());
		// A fresh install starts at volume 0, which the wheel tests show selects the steady light.
		assertEquals(0f, AppSettingInfo.getInstance(screen).getLightVolume(), 0f);
	}

	private static BlackTheme1 launch() {
		BlackTheme1 screen = Robolectric.buildActivity(BlackTheme1.class).setup().get();
		// Idled so that UI work posted during setup has run before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static boolean startedFloatWindowService() {
		boolean started = false;
		// Reads until null, which empties the started-service queue, so a later call sees only the
		// services started after it.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			started |= FloatWindowService.ACTION.equals(i.getAction());
		}
		return started;
	}

	@Test
	public void approvalShowsOnTheFirstLaunchAndContinueHidesIt() {
		BlackTheme1 screen = launch();
		View approval = screen.findViewById(R.id.approval_view);
		assertEquals(View.VISIBLE, approval.getVisibility());
		screen.findViewById(R.id.approval_enable_button).performClick();
		assertEquals(View.GONE, approval.getVisibility());

		// A second launch in the same test keeps the answer, so it was stored and not only applied
		// to the view.
		assertEquals(View.GONE, launch().findViewById(R.id.approval_view).getVisibility());
	}

	@Test
	public void cancelHidesTheApprovalAndTurnsTheFloatingWidgetOffForLaterLaunches() {
		BlackTheme1 screen = launch();
		assertTrue(startedFloatWindowService());
		screen.findViewById(R.id.approval_close_button).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.approval_view).getVisibility());

		launch();
		// The cancel answer is stored: the next launch does not start FloatWindowService.
		assertFalse(startedFloatWindowService());
	}

	@Test
	public void settingsButtonAndMenuOpenTheSettingsScreen() {
		BlackTheme1 screen = launch();
		screen.findViewById(R.id.notify_float_setting).performClick();
		assertEquals(ConfigActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		shadowOf(screen).clickMenuItem(R.id.action_settings);
		assertEquals(ConfigActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void launcherShortcutIsAskedForOnce() {
		launch();
		launch();
		int asked = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				asked++;
				assertEquals(BlackTheme1.class.getName(), ((Intent) i.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT))
						.getComponent().getClassName());
			}
		}
		// Two launches send one request, so the shortcut broadcast goes out only on the first
		// launch.
		assertEquals(1, asked);
	}
}
