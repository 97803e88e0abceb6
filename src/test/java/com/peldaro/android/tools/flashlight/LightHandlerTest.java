/*
 * Runs BlackTheme1 with the light loop stepped by hand through Host, and reads the light as the
 * white overlay's visibility or the camera's flash mode. After each step, steps records whether
 * the screen is lit and the delay that step posted, so a whole pattern can be compared as one
 * string. On this screen's wheel, 300 px of drag is full volume, so 150 px is 0.5.
 */
package com.peldaro.android.tools.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;

import com.brilano.flashlight.R;
import com.peldaro.android.tools.Host;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The light on the launcher: switch, torch or white screen, and the steady, strobe and SOS steps. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LightHandlerTest {
	private ActivityController<BlackTheme1> controller;
	private BlackTheme1 screen;

	@Before
	public void setUp() {
		Host.prepare();
	}

	private void launch() {
		controller = Robolectric.buildActivity(BlackTheme1.class).setup();
		screen = controller.get();
		Host.runLight();
	}

	private boolean white() {
		return screen.findViewById(R.id.flWhite).getVisibility() == View.VISIBLE;
	}

	/** The light's state after each of the next steps, with the time that it holds. */
	private String steps(int count) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < count; i++) {
			long delay = Host.stepLight();
			s.append(white() ? "on " : "off ").append(delay).append(i < count - 1 ? ", " : "");
		}
		return s.toString();
	}

	@Test
	public void torchLightsWhereTheDeviceHasAFlash() {
		Application app = RuntimeEnvironment.getApplication();
		// With the flash feature present, openCamera opens the shadow camera, so the torch gives
		// the light and the white overlay stays hidden.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		launch();
		assertTrue(FlashLightApp.APP.isCameraEnabled);
		Camera camera = (Camera) Host.get(FlashLightApp.APP, "camera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertFalse(white());

		screen.findViewById(R.id.tbSwitch).performClick();
		// The switch click changes the flash mode with no step run in between.
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}

	@Test
	public void switchTurnsTheLightOffAndOnWithItsSoundAndKeepsIt() {
		launch();
		View sw = screen.findViewById(R.id.tbSwitch);

		sw.performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(FlashLightApp.APP.switchOffPlayer).getState());
		// The white overlay follows the switch only after the loop has taken a step.
		Host.stepLight();
		assertFalse(white());
		// The switch state is kept in the default preferences under "switch_on", so it carries
		// over to the next launch.
		assertFalse(FlashLightApp.APP.prefs.getBoolean("switch_on", true));

		sw.performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(FlashLightApp.APP.switchOnPlayer).getState());
		Host.stepLight();
		assertTrue(white());
		assertTrue(FlashLightApp.APP.prefs.getBoolean("switch_on", false));
	}

	@Test
	public void wheelPicksSteadyStrobeAndSOS() {
		launch();
		View wheel = screen.findViewById(R.id.hwWheel);

		Host.drag(wheel, 0, 10, 150, 10);
		assertTrue(screen.isLightStrobe());
		assertEquals(0.5f, AppSettingInfo.getInstance(screen).getLightVolume(), 0f);
		// Half volume strobes at 500 - 450 * 0.5 = 275 ms per phase, first lit, then dark.
		assertEquals("on 275, off 275", steps(2));

		// Another 250 px clamps at 300, full volume, which selects SOS; its first S starts with
		// two 200 ms phases.
		Host.drag(wheel, 150, 10, 400, 10);
		assertTrue(screen.isLightSOS());
		assertEquals("on 200, off 200", steps(2));

		// Dragging 400 px left clamps at 0, the steady light, which stays lit and polls again
		// every 300 ms.
		Host.drag(wheel, 300, 10, -100, 10);
		assertTrue(screen.isLightOn());
		assertEquals("on 300, on 300", steps(2));
	}

	@Test
	public void strobeAlternatesAtARateThatFollowsTheVolume() {
		launch();
		View wheel = screen.findViewById(R.id.hwWheel);

		// 270 px is 0.9 volume, so 500 - 450 * 0.9 = 95 ms. One step first fixes the phase, and
		// the next two steps must alternate from it.
		Host.drag(wheel, 0, 10, 270, 10);
		Host.stepLight();
		boolean lit = white();
		assertEquals(lit ? "off 95, on 95" : "on 95, off 95", steps(2));

		// Back 240 px to 30, which is 0.1 volume, so 500 - 45 = 455 ms.
		Host.drag(wheel, 270, 10, 30, 10);
		Host.stepLight();
		lit = white();
		assertEquals(lit ? "off 455, on 455" : "on 455, off 455", steps(2));
	}

	@Test
	public void sosGivesThreeShortThreeLongThreeShortThenAPause() {
		launch();
		Host.drag(screen.findViewById(R.id.hwWheel), 0, 10, 300, 10);
		String s = "on 200, off 200, ", o = "on 600, off 200, ";
		// Nine signals take 18 phases; the last S's final gap is the 1400 ms pause, and the 19th
		// step starts a new S.
		assertEquals(s + s + s + o + o + o + s + s + "on 200, off 1400, on 200", steps(19));
	}

	@Test
	public void resettingTheCountersRestartsTheSOSPattern() {
		launch();
		View wheel = screen.findViewById(R.id.hwWheel);
		Host.drag(wheel, 0, 10, 300, 10);
		// Eight steps stop partway through the O.
		steps(8);
		// Leaving SOS and coming back resets the counters.
		Host.drag(wheel, 300, 10, 290, 10);
		Host.drag(wheel, 290, 10, 300, 10);
		// The restart gives a whole S and then O's long first signal, not the rest of the
		// interrupted O.
		assertEquals("on 200, off 200, on 200, off 200, on 200, off 200, on 600", steps(7));

		// So does switching the light off mid-letter: it comes back on lit, at the first S.
		View sw = screen.findViewById(R.id.tbSwitch);
		sw.performClick();
		// This step runs with the switch off, which resets both counters.
		Host.stepLight();
		sw.performClick();
		assertEquals("on 200, off 200", steps(2));
	}

	@Test
	public void nothingIsSteppedAfterTheLightHandlerStops() {
		launch();
		Host.drag(screen.findViewById(R.id.hwWheel), 0, 10, 150, 10);
		Host.stepLight();
		ActivityManager am = (ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setProcesses(Collections.emptyList());
		controller.pause().stop();

		boolean blink = FlashLightApp.APP.blinkOn;
		Host.stepLight();
		// Stopping removed the queued step, so stepping again runs nothing and blinkOn keeps its
		// value.
		assertEquals(blink, FlashLightApp.APP.blinkOn);
		assertFalse(white());
		// Stopping the screen also hides the white overlay and releases the wake lock.
		assertFalse(FlashLightApp.APP.wl.isHeld());
	}
}
