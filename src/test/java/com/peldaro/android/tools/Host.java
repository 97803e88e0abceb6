/*
 * Helpers shared by the Robolectric tests. prepare resets static state before each test; runLight
 * and stepLight drive the FlashLightApp light loop by hand on its looper; drag and touch send
 * synthetic touches; get and set reach private fields by reflection.
 */
package com.peldaro.android.tools;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.peldaro.android.tools.flashlight.AppSettingInfo;
import com.peldaro.android.tools.flashlight.FlashLightApp;
import com.peldaro.android.tools.floatwindow.MyWindowManager;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of a run: sound for the app's raw resources (before the Application starts, so
 * test classes load it lazily) and the app's static singletons cleared between tests.
 */
public final class Host {
	public static void prepare() {
		// Every media source gets a 100 ms duration and no preparation delay, so
		// MediaPlayer.create on the raw sounds succeeds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		set(AppSettingInfo.class, null, "mSettingInfo", null);
		// These names must match MyWindowManager's declared static fields; after a rename, set
		// throws an AssertionError here.
		for (String field : new String[] { "smallWindow", "bigWindow", "smallWindowParams", "bigWindowParams",
				"mWindowManager", "mActivityManager" }) {
			set(MyWindowManager.class, null, field, null);
		}
		MyWindowManager.isSmallWindowShowing = false;
		MyWindowManager.isBigWindowShowing = false;
		MyWindowManager.isCleaning = false;
	}

	/** Runs the light handler's due work, then the UI work that it posted. */
	public static void runLight() {
		lightLooper().idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the light handler's next step and the UI work that it posted; returns the step's delay. */
	public static long stepLight() {
		ShadowLooper looper = lightLooper();
		looper.runOneTask();
		// now is read after the step has run, so the next scheduled time minus now is the delay
		// that step posted, e.g. 275 for a half-volume strobe.
		long now = SystemClock.uptimeMillis();
		shadowOf(Looper.getMainLooper()).idle();
		return looper.getNextScheduledTaskTime().toMillis() - now;
	}

	private static ShadowLooper lightLooper() {
		return shadowOf(((Handler) get(FlashLightApp.APP, "lightHandler")).getLooper());
	}

	/** Drags a finger across a view, from one point to another, in the view's own coordinates. */
	public static void drag(View view, float fromX, float fromY, float toX, float toY) {
		touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(view, MotionEvent.ACTION_MOVE, toX, toY);
		touch(view, MotionEvent.ACTION_UP, toX, toY);
	}

	public static void touch(View view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	public static Object get(Object owner, String name) {
		try {
			// The field is looked up on the superclass of the owner's runtime class, so it must be
			// declared exactly one level up. lightHandler and camera are declared on
			// FlashLightApp, so APP's runtime class has to extend FlashLightApp directly.
			Field f = owner.getClass().getSuperclass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			// Reflection failures become AssertionErrors, so they fail the test at the point where
			// they happen.
			throw new AssertionError(e);
		}
	}

	/**
	 * For a static field the owner is null.
	 */
	public static void set(Class<?> cls, Object owner, String name, Object value) {
		try {
			Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			f.set(owner, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
