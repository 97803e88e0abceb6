/*
 * Holds app-wide state that the screens reach through the static APP: default preferences with one
 * shared editor, three switch sounds, an unreferenced screen wake lock, the camera used as a
 * torch, and a HandlerThread loop. On each step the loop asks the selected theme to draw one step
 * of its steady, strobe or SOS effect, then reposts itself with the delay that step returns. It
 * reads the switch, the theme and the volume from AppSettingInfo on every step, so setting changes
 * apply from the next step without a restart.
 */
package com.peldaro.android.tools.flashlight;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import com.brilano.flashlight.R;

/**
 * Application core: settings storage, sounds, wake lock, the camera torch and the light handler
 * that steps the selected theme's steady, strobe or SOS effect on a thread of its own.
 */
public class FlashLightApp extends Application {
	/**
	 * Set in onCreate, so it is null until the Application has been created.
	 */
	public static FlashLightApp APP;

	public SharedPreferences prefs;
	public SharedPreferences.Editor prefsEditor;

	public MediaPlayer switchOnPlayer;
	public MediaPlayer switchOffPlayer;
	public MediaPlayer shutterUpPlayer;

	public PowerManager.WakeLock wl;

	public boolean isCameraEnabled = false;
	private Camera camera;

	// Light handler state; the themes reset the SOS counters to restart the pattern.
	public volatile boolean blinkOn = true;
	public volatile int sosBlinkCount = 0;
	public volatile int sosStatus = 0;

	static final long STEADY_DELAY = 300;
	static final long STROBE_SLOWEST = 500;
	static final long STROBE_FASTEST = 50;
	static final long SOS_SHORT = 200;
	static final long SOS_LONG = 600;
	static final long SOS_PAUSE = 1400;

	private HandlerThread lightThread;
	private Handler lightHandler;
	private volatile boolean lightRunning = false;

	private final Runnable lightStep = new Runnable() {
		@Override
		public void run() {
			// Checked before and after the step, so a stop that arrives while a step is running
			// also keeps that step from reposting.
			if (!lightRunning) return;
			long delay = stepLight();
			if (lightRunning) lightHandler.postDelayed(this, delay);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		APP = this;

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefsEditor = prefs.edit();

		switchOnPlayer = MediaPlayer.create(this, R.raw.sound_on);
		switchOffPlayer = MediaPlayer.create(this, R.raw.sound_off);
		shutterUpPlayer = MediaPlayer.create(this, R.raw.shutter_up);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "flashlight:screen");
		// Not reference counted, so one release undoes any number of acquires.
		wl.setReferenceCounted(false);
	}

	//-------------------------------Torch-------------------------------//

	/** Opens the camera where the device has a flash; otherwise the themes light a white screen. */
	public void openCamera() {
		// A call with the camera already open does nothing, and without the flash feature no
		// camera is opened.
		if (camera != null || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		isCameraEnabled = camera != null;
	}

	public void closeCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
		isCameraEnabled = false;
	}

	public void turnOnCamera() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void turnOffCamera() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	/**
	 * Synchronized, so only one thread at a time reads, changes and writes the camera parameters.
	 */
	private synchronized void setFlashMode(String mode) {
		if (camera == null) return;
		Camera.Parameters params = camera.getParameters();
		// The steady light asks for the torch on every step; the camera only hears of changes.
		if (mode.equals(params.getFlashMode())) return;
		params.setFlashMode(mode);
		camera.setParameters(params);
		if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode)) {
			camera.startPreview();
		} else {
			camera.stopPreview();
		}
	}

	//---------------------------Light handler---------------------------//

	public void startLightHandler() {
		// The thread is made once and kept; stopLightHandler only halts the loop, so a later start
		// reuses the same thread.
		if (lightThread == null) {
			lightThread = new HandlerThread("LightHandler");
			lightThread.start();
			lightHandler = new Handler(lightThread.getLooper());
		}
		// Removing first keeps a repeated start from running two loops at once.
		lightHandler.removeCallbacks(lightStep);
		lightRunning = true;
		lightHandler.post(lightStep);
	}

	public void stopLightHandler() {
		// Cleared before the removal, so a step already running on the light thread sees the flag
		// and does not repost.
		lightRunning = false;
		if (lightHandler != null) {
			lightHandler.removeCallbacks(lightStep);
		}
	}

	/** The theme that the settings select, or null while it has not been created. */
	private static BaseTheme selectedTheme(AppSettingInfo info) {
		if (info.isLightTheme()) return LightTheme.lightTheme;
		if (info.isBlackTheme()) return BlackTheme.blackTheme;
		if (info.isBlackTheme1()) return BlackTheme1.blackTheme1;
		if (info.isBlackTheme4()) return BlackTheme4.blackTheme4;
		if (info.isBlackTheme5()) return BlackTheme5.blackTheme5;
		return null;
	}

	/** Runs one step of the selected theme's effect and returns the delay before the next. */
	private long stepLight() {
		AppSettingInfo info = AppSettingInfo.getInstance(this);
		BaseTheme theme = selectedTheme(info);
		// With no theme yet the loop keeps polling at the steady delay until one exists.
		if (theme == null) return STEADY_DELAY;

		if (!info.isSwitchOn()) {
			theme.switchOffEffection();
			// SOS starts over, lit, when the switch turns back on.
			sosBlinkCount = 0;
			sosStatus = 0;
		} else if (theme.isLightOn()) {
			theme.lightEffection();
		} else if (theme.isLightStrobe()) {
			theme.strobeEffection();
			blinkOn = !blinkOn;
			// Higher volume strobes faster.
			return STROBE_SLOWEST - (long) ((STROBE_SLOWEST - STROBE_FASTEST) * info.getLightVolume());
		} else if (theme.isLightSOS()) {
			return stepSOS(theme);
		}
		return STEADY_DELAY;
	}

	/**
	 * Morse SOS: sosStatus counts the letters (S, O, S) and sosBlinkCount the on and off phases of
	 * the current letter's three signals. O's signals are long; after the last S comes a pause.
	 */
	private long stepSOS(BaseTheme theme) {
		// Even phases light the signal and odd ones darken it.
		blinkOn = sosBlinkCount % 2 == 0;
		theme.SOSEffection();
		// Only O's lit phases (letter 1) last 600 ms; every dark gap lasts 200 ms.
		long delay = (blinkOn && sosStatus == 1) ? SOS_LONG : SOS_SHORT;
		if (++sosBlinkCount == 6) {
			sosBlinkCount = 0;
			// Trace: phases 0 to 5 are the first S, then status becomes 1 for O and 2 for the last
			// S; the last S's sixth phase, its final gap, stretches to 1400 ms as status wraps
			// back to 0.
			if (++sosStatus == 3) {
				sosStatus = 0;
				delay = SOS_PAUSE;
			}
		}
		return delay;
	}
}
