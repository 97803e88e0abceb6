/*
 * Drives AppRater.promptUserToRate directly and through launcher launches, and counts the dialogs
 * that Robolectric records as shown. Each test starts from cleared static state, and Robolectric
 * gives each test a new application, so the "apprater" preferences start empty each time.
 */
package com.peldaro.android.tools.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import com.peldaro.android.tools.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The rating prompt: its launch threshold and its three answers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppRaterTest {
	private Application app;

	@Before
	public void setUp() {
		Host.prepare();
		// Host.prepare runs first because, with lazy loading, the application and its MediaPlayers
		// are only created on this call.
		app = RuntimeEnvironment.getApplication();
	}

	/** Prompts as many times as given and returns how many dialogs that showed. */
	private int prompt(int times) {
		// Taken as a difference, so dialogs shown earlier in the same test do not count.
		int before = ShadowDialog.getShownDialogs().size();
		for (int i = 0; i < times; i++) {
			AppRater.promptUserToRate(app);
		}
		return ShadowDialog.getShownDialogs().size() - before;
	}

	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// An AlertDialog's button handler runs as a message on the main looper, so the looper is
		// idled before the effect is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void promptShowsAfterTheThresholdAndRateOpensTheStorePage() {
		// Relies on each BlackTheme1 launch counting as one launch: four launches stay under the
		// threshold and the fifth shows the dialog.
		for (int i = 0; i < AppRater.LAUNCHES_UNTIL_PROMPT - 1; i++) {
			Robolectric.buildActivity(BlackTheme1.class).setup();
		}
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		Robolectric.buildActivity(BlackTheme1.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(WindowManager.LayoutParams.TYPE_PHONE, dialog.getWindow().getAttributes().type);

		answer(DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
		// Rate set the stop flag, so even five more prompts show nothing.
		assertEquals(0, prompt(AppRater.LAUNCHES_UNTIL_PROMPT));
	}

	@Test
	public void remindMeLaterStartsTheCountAgain() {
		assertEquals(1, prompt(AppRater.LAUNCHES_UNTIL_PROMPT));
		answer(DialogInterface.BUTTON_NEUTRAL);
		// After Remind me later the count is 0: four prompts reach 4 and stay silent, and the next
		// reaches 5 and shows.
		assertEquals(0, prompt(AppRater.LAUNCHES_UNTIL_PROMPT - 1));
		assertEquals(1, prompt(1));
	}

	@Test
	public void noThanksEndsThePrompts() {
		assertEquals(1, prompt(AppRater.LAUNCHES_UNTIL_PROMPT));
		answer(DialogInterface.BUTTON_NEGATIVE);
		// No thanks sets the same stop flag as Rate, so fifteen prompts, three times the
		// threshold, show nothing.
		assertEquals(0, prompt(3 * AppRater.LAUNCHES_UNTIL_PROMPT));
	}
}
