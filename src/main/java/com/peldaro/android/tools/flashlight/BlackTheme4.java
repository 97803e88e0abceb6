/*
 * An Android activity that runs one flashlight screen. It keeps the on/off switch and the wheel
 * position in AppSettingInfo and drives the light through FlashLightApp.APP. onResume does a
 * one-time setup, guarded by isActive: it opens the camera, binds the views, holds the wake lock,
 * starts the light handler, forces the switch on and requests an interstitial ad. onStop undoes
 * that setup once the app leaves the foreground. The wheel position picks the mode, and the effect
 * callbacks swap the frame's background and switch the light, or show a full-screen white layer
 * when the camera flash is not enabled.
 */
package com.peldaro.android.tools.flashlight;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.peldaro.android.ui.common.HorizontalWheel;
import com.peldaro.android.ui.common.OnWheelVolumeChangeListener;
import com.brilano.flashlight.R;

import java.util.List;

public class BlackTheme4 extends BaseTheme implements AdListener {
	/**
	 * Holds the running instance. onDestroy clears it only while it still points at that instance,
	 * so a newer instance's reference survives an older one being destroyed.
	 */
	public static BlackTheme4 blackTheme4;
	private static final String TAG = "MainActivity";
	/**
	 * Becomes true once an interstitial has been shown. It blocks further shows and further
	 * requests from onResume until onDismissScreen resets it.
	 */
	private boolean adMobFlag = false;
	private HomeWatcher mHomeWatcher;

	/**
	 * Keeps onResume setup to once per start. If onStop skips teardown because the app is still in
	 * the foreground, this stays true and the next onResume does nothing.
	 */
	private boolean isActive = false;

	private FrameLayout mFLWhite;

	private LinearLayout mLLMain;

	private HorizontalWheel mWheel;

	private FrameLayout mFLSOS;
	private ImageView mCursor;

	private ToggleButton mTBSwitch;

	private ImageView mIVLightOn;

	private ImageView mIVLightSOS;

	private ImageView mIVLightStrobe;

	/**
	 * Pixel inset kept free at both ends of the SOS frame when placing the cursor.
	 */
	private static final int SOS_FRAME_PADDING = 15;

	private View.OnClickListener mSwitchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Flips the stored switch state, then reads it back to choose the on or off path.
			AppSettingInfo.getInstance(BlackTheme4.this).setSwitchOn(
					!AppSettingInfo.getInstance(BlackTheme4.this).isSwitchOn());

			if (AppSettingInfo.getInstance(BlackTheme4.this).isSwitchOn()) {
				FlashLightApp.APP.switchOnPlayer.start();
				// Sets the blink phase to on, so strobeEffection and SOSEffection show the lit
				// state on their next call.
				FlashLightApp.APP.blinkOn = true;
				turnOnCamera();
			} else {
				FlashLightApp.APP.switchOffPlayer.start();
				turnOffCamera();
			}

			onUpdateUI();
		}
	};

	private OnWheelVolumeChangeListener mWheelVolumeChangeListener = new OnWheelVolumeChangeListener() {

		@Override
		public void onVolumeChanged(float volume) {
			// The setting is written only when the value changes, but onUpdateUI always runs so
			// the cursor follows the wheel.
			if (AppSettingInfo.getInstance(BlackTheme4.this).getLightVolume() != mWheel
					.getVolumePercent()) {
				AppSettingInfo.getInstance(BlackTheme4.this).setLightVolume(
						mWheel.getVolumePercent());

				// Moving onto the SOS position resets the shared SOS counters to zero.
				if (isLightSOS()) {
					FlashLightApp.APP.sosBlinkCount = 0;
					FlashLightApp.APP.sosStatus = 0;
				}
			}

			onUpdateUI();
		}
	};
	private InterstitialAd interstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		blackTheme4 = this;

		setContentView(R.layout.thm_black_4);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());

		// Create the interstitial.
		interstitial = new InterstitialAd(this,
				"YOUR_ADMOB_INTERSTITIAL_UNIT_ID");

		// Instantiate HomeWatcher
		mHomeWatcher = new HomeWatcher(this);
		// The Home key and a long press only turn the light off; flipping a switch that is on
		// stores off. Nothing happens when the light is already off.
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {

				Log.e(TAG, "onHomePressed");
				if (AppSettingInfo.getInstance(BlackTheme4.this).isSwitchOn()) {
					AppSettingInfo.getInstance(BlackTheme4.this).setSwitchOn(
							!AppSettingInfo.getInstance(BlackTheme4.this)
									.isSwitchOn());

					FlashLightApp.APP.switchOffPlayer.start();
					turnOffCamera();

					onUpdateUI();

				}

			}

			@Override
			public void onHomeLongPressed() {

				Log.e(TAG, "onHomeLongPressed");
				if (AppSettingInfo.getInstance(BlackTheme4.this).isSwitchOn()) {
					AppSettingInfo.getInstance(BlackTheme4.this).setSwitchOn(
							!AppSettingInfo.getInstance(BlackTheme4.this)
									.isSwitchOn());

					FlashLightApp.APP.switchOffPlayer.start();
					turnOffCamera();

					onUpdateUI();

				}
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	// Invoke displayInterstitial() when you are ready to display an
	// interstitial.
	public void displayInterstitial() {
		AdRequest adRequest = new AdRequest();// Request a refreshed ad
		interstitial.setAdListener(this);
		// The loaded ad arrives in onReceiveAd, which shows it.
		interstitial.loadAd(adRequest);

	}

	@Override
	protected void onStop() {
		super.onStop();

		// Teardown runs only once no process of this package is in the foreground, or when this
		// instance is being recreated, so moving between the app's own screens keeps the light
		// running. The light handler is stopped before the light is turned off and the camera
		// closed, so no later tick can switch it back on.
		if (!isAppOnForeground() || isChangingConfigurations()) {
			FlurryAgent.onEndSession(this);

			mHomeWatcher.stopWatch();

			isActive = false;

			FlashLightApp.APP.stopLightHandler();

			turnOffCamera();

			FlashLightApp.APP.closeCamera();

			// Releases the wake lock taken in onResume; the two calls are paired by the isActive
			// guard.
			FlashLightApp.APP.wl.release();

			mFLWhite.setKeepScreenOn(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!isActive) {
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

			FlurryAgent.logEvent("Application Launched.");

			AppRater.promptUserToRate(this.getApplicationContext());

			mHomeWatcher.startWatch();

			// The camera is opened and the views are bound before anything reads mWheel, mTBSwitch
			// or mFLWhite. onUpdateUI and the isLight checks would fail on null fields if this
			// order changed.
			FlashLightApp.APP.openCamera();

			initUIComponents();

			FlashLightApp.APP.wl.acquire();

			mFLWhite.setKeepScreenOn(true);

			FlashLightApp.APP.startLightHandler();

			// Each setup leaves the switch on: if it is stored as off it is flipped, the switch-on
			// sound plays and the blink phase starts lit.
			if (!AppSettingInfo.getInstance(this).isSwitchOn()) {
				AppSettingInfo.getInstance(this).setSwitchOn(
						!AppSettingInfo.getInstance(this).isSwitchOn());
				FlashLightApp.APP.switchOnPlayer.start();
				FlashLightApp.APP.blinkOn = true;
				turnOnCamera();
			}

			onUpdateUI();

			isActive = true;

			if (!adMobFlag) {
				displayInterstitial();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (blackTheme4 == this) blackTheme4 = null;
	}

	private void initUIComponents() {
		mFLWhite = (FrameLayout) findViewById(R.id.flWhite);
		mLLMain = (LinearLayout) findViewById(R.id.llMain);

		mWheel = (HorizontalWheel) findViewById(R.id.hwWheel);
		mWheel.setMax(300);
		mWheel.setVolumePercent(AppSettingInfo.getInstance(this)
				.getLightVolume());
		mWheel.setOnWheelVolumeChangeListener(mWheelVolumeChangeListener);

		mFLSOS = (FrameLayout) findViewById(R.id.flSOSVolume);
		mCursor = (ImageView) findViewById(R.id.ivCursor);

		mTBSwitch = (ToggleButton) findViewById(R.id.tbSwitch);
		mTBSwitch.setOnClickListener(mSwitchClickListener);

		mIVLightOn = (ImageView) findViewById(R.id.ivBtnLightOn);
		mIVLightSOS = (ImageView) findViewById(R.id.ivBtnLightSOS);
		mIVLightStrobe = (ImageView) findViewById(R.id.ivBtnLightStrobe);
	}

	@Override
	public boolean isLightOn() {
		// The mode comes from the wheel fraction using exact float comparisons. For example, 0
		// means steady, 1.0 means SOS, and 0.5 or any other value in between means strobe.
		return mWheel.getVolumePercent() == 0;
	}

	@Override
	public boolean isLightSOS() {
		return mWheel.getVolumePercent() == 1.0f;
	}

	@Override
	public boolean isLightStrobe() {
		return !isLightOn() && !isLightSOS();
	}

	private void onUpdateUI() {
		// Width is 0 before layout, so cursor placement is skipped; onWindowFocusChanged calls
		// this again once the frame is measured. For example, width 330 and percent 0.5 give (330
		// - 30) * 0.5 = 150, plus 15 = 165 px left padding.
		int frameWidth = mFLSOS.getWidth();

		if (frameWidth > 0) {
			Log.d("FingerPrint Scanner", "wheel percent = " + mWheel.getVolumePercent());
			// Place the cursor along the SOS frame, inset by the padding on both sides
			int cursorPadding = (int) ((frameWidth - 2 * SOS_FRAME_PADDING) * mWheel
					.getVolumePercent());
			cursorPadding += SOS_FRAME_PADDING;

			mCursor.setPadding(cursorPadding, 0, 0, 0);
		}

		mTBSwitch.setChecked(AppSettingInfo.getInstance(this).isSwitchOn());

		// The three mode icons are always hidden here, whatever the mode.
		mIVLightOn.setVisibility(View.GONE);
		mIVLightSOS.setVisibility(View.GONE);
		mIVLightStrobe.setVisibility(View.GONE);
	}

	/**
	 * Synchronized on the activity so that on and off calls from different threads cannot
	 * interleave. runOnUiThread lets any thread change the white layer and runs at once when
	 * already on the UI thread.
	 */
	private synchronized void turnOnCamera() {
		Thread.yield();
		if (FlashLightApp.APP.isCameraEnabled) {
			FlashLightApp.APP.turnOnCamera();
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					mFLWhite.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	private synchronized void turnOffCamera() {
		if (FlashLightApp.APP.isCameraEnabled) {
			FlashLightApp.APP.turnOffCamera();
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					mFLWhite.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		onUpdateUI();
	}

	@Override
	public void lightEffection() {
		runOnUiThread(new Runnable() {
			public void run() {
				mFLSOS.setBackgroundResource(R.drawable.thm_black_glass_on);
			}
		});
		turnOnCamera();
	}

	@Override
	public void strobeEffection() {
		if (FlashLightApp.APP.blinkOn) {
			runOnUiThread(new Runnable() {
				public void run() {
					mFLSOS.setBackgroundResource(R.drawable.thm_black_glass_strobe);
				}
			});
			turnOnCamera();
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					mFLSOS.setBackgroundResource(R.drawable.thm_black_glass_off);
				}
			});
			turnOffCamera();
		}
	}

	@Override
	public void SOSEffection() {
		if (FlashLightApp.APP.blinkOn) {
			runOnUiThread(new Runnable() {
				public void run() {
					mFLSOS.setBackgroundResource(R.drawable.thm_black_glass_sos);
				}
			});
			turnOnCamera();
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					mFLSOS.setBackgroundResource(R.drawable.thm_black_glass_off);
				}
			});
			// When the camera flash is not enabled, the camera is opened before turning off.
			// turnOffCamera reads isCameraEnabled again to choose between the flash and the white
			// layer.
			if (!FlashLightApp.APP.isCameraEnabled) {
				FlashLightApp.APP.openCamera();
			}
			turnOffCamera();
		}

	}

	@Override
	public void switchOffEffection() {
		runOnUiThread(new Runnable() {
			public void run() {
				mFLSOS.setBackgroundResource(R.drawable.thm_black_glass_off);
			}
		});
	}

	/**
	 * Returns true only if a running process named exactly like the package has foreground
	 * importance. A null process list counts as not in the foreground.
	 */
	public boolean isAppOnForeground() {
		boolean isOnForeground = false;
		Context context = getApplicationContext();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isOnForeground = true;
				break;
			}
		}
		return isOnForeground;
	}

	@Override
	public void onDismissScreen(Ad arg0) {
		// Closing the interstitial lets a later onResume request and show another one.
		adMobFlag = false;
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
	}

	@Override
	public void onPresentScreen(Ad arg0) {
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		// Shows at most one interstitial per adMobFlag cycle, even if several loads complete.
		if (!adMobFlag) {
			interstitial.show();
			adMobFlag = true;
		}
	}

}
