/*
 * Runs a flashlight screen whose light is either the camera flash, through FlashLightApp, or a
 * full-screen white frame when the camera is not enabled. onResume does a one-time setup per
 * visible session: it opens the camera, binds the views, holds the wake lock, forces the switch
 * setting on and refreshes the UI. onStop undoes that setup when the app leaves the foreground or
 * is recreated. The toggle button and the wheel write to AppSettingInfo and then call onUpdateUI.
 * The Effection overrides set the glass background and drive the light, and an interstitial ad is
 * shown at most once until it is dismissed.
 */
package com.peldaro.android.tools.flashlight;

import android.app.ActivityManager;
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

import junit.framework.Assert;

public class BlackTheme extends BaseTheme implements AdListener {
	private static final String TAG = "MainActivity";
	/**
	 * Inset in pixels on each side of the SOS frame, so the cursor's left padding runs from 15 up
	 * to the frame width minus 15.
	 */
	private static final int SOS_FRAME_PADDING = 15;

	public static BlackTheme blackTheme;
	
	private FrameLayout mFLWhite;
	private LinearLayout mLLMain;
	private ImageView mIVLightOn;
	private ImageView mIVLightSOS;
	private ImageView mIVLightStrobe;
	private ToggleButton mTBSwitch;
	private FrameLayout mFLSOS;
	private ImageView mCursor;
	private HorizontalWheel mWheel;

	private HomeWatcher mHomeWatcher;
	
	/**
	 * Set to true once an interstitial is shown and cleared when it is dismissed; while it is
	 * true, onResume does not load another interstitial.
	 */
	private boolean adMobFlag = false;
	
	/** When the activity is created */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Static reference to the most recently created instance, cleared in onDestroy.
		blackTheme = this;
		
		// Create Layout
		setContentView(R.layout.thm_black);
		
		// Load the banner ad
		AdView adView = (AdView) this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
	    
	    // Create the interstitial.
	    interstitial = new InterstitialAd(this, "YOUR_ADMOB_INTERSTITIAL_ID");

		// Home Watcher
		mHomeWatcher = new HomeWatcher(this);
		// Both callbacks act only while the switch is on. Inside that check, negating isSwitchOn
		// always stores false, so the light is switched off, the off sound plays, and the UI is
		// refreshed.
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				Log.e(TAG, "onHomePressed");
				if (AppSettingInfo.getInstance(BlackTheme.this).isSwitchOn()) {
					AppSettingInfo.getInstance(BlackTheme.this).setSwitchOn(!AppSettingInfo.getInstance(BlackTheme.this).isSwitchOn());
					FlashLightApp.APP.switchOffPlayer.start();
					turnOffCamera();
					onUpdateUI();
				}
			}
			@Override
			public void onHomeLongPressed() {
				Log.e(TAG, "onHomeLongPressed");
				if (AppSettingInfo.getInstance(BlackTheme.this).isSwitchOn()) {
					AppSettingInfo.getInstance(BlackTheme.this).setSwitchOn(!AppSettingInfo.getInstance(BlackTheme.this).isSwitchOn());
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
	
	private InterstitialAd interstitial;
	
	/**
	 * The listener is registered before loading, so onReceiveAd is the callback that shows the ad.
	 */
	public void displayInterstitial() {
		// Create ad request.
	    AdRequest adRequest = new AdRequest();
	    
	    // Begin loading your interstitial.
	    interstitial.setAdListener(this);
	    interstitial.loadAd(adRequest);
	}
	
	/**
	 * Guards the session setup in onResume; it is reset only by the teardown in onStop.
	 */
	private boolean isActive = false;
	
	@Override
	protected void onStop(){
	   super.onStop();

	   // Teardown only happens when no process of this package is in the foreground, or when this
	   // instance is being recreated, whose successor sets up again. It mirrors the setup in
	   // onResume, so the wake lock is released once for each acquire.
	   if(!isAppOnForeground() || isChangingConfigurations()){
		   FlurryAgent.onEndSession(this);
		   
		   mHomeWatcher.stopWatch();
		   
		   isActive = false;
		   
		   FlashLightApp.APP.stopLightHandler();
		   turnOffCamera();
		   
		   FlashLightApp.APP.closeCamera();
		   
		   FlashLightApp.APP.wl.release();
		   mFLWhite.setKeepScreenOn(false);
	   }
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The setup runs once per visible session: isActive is cleared only by the teardown in
		// onStop, so returning from an in-app screen does not reacquire the wake lock or reopen the
		// camera.
		if (isActive == false) {
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
			FlurryAgent.logEvent("Application Launched.");
	
	        //	Rate
			AppRater.promptUserToRate(getApplicationContext());
			
			// Home Watcher
			mHomeWatcher.startWatch();
			
			FlashLightApp.APP.openCamera();
			
			// UI
			initUIComponents();
			
			FlashLightApp.APP.wl.acquire();
			mFLWhite.setKeepScreenOn(true);
			
			FlashLightApp.APP.startLightHandler();
	        
			// Turn on the Light when screen is turned on
			if (!AppSettingInfo.getInstance(this).isSwitchOn()) {
				AppSettingInfo.getInstance(this).setSwitchOn(!AppSettingInfo.getInstance(this).isSwitchOn());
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

	/** When the activity is paused */
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (blackTheme == this) blackTheme = null;
	}
	
	/** Init UI Components */
	private void initUIComponents() {
		mFLWhite = (FrameLayout) findViewById(R.id.flWhite);
		
		mLLMain = (LinearLayout) findViewById(R.id.llMain);
		
		mWheel = (HorizontalWheel) findViewById(R.id.hwWheel);
		// The wheel position is restored from the stored light volume, so the mode chosen last
		// time survives the session.
		mWheel.setMax(300);
		mWheel.setVolumePercent(AppSettingInfo.getInstance(this).getLightVolume());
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
		// A wheel value of exactly 0 selects steady light.
		return mWheel.getVolumePercent() == 0;
	}

	@Override
	public boolean isLightSOS() {
		// A value of exactly 1 selects SOS.
		return mWheel.getVolumePercent() == 1;
	}

	@Override
	public boolean isLightStrobe() {
		// Any value other than exactly 0 or 1, for example 0.4, counts as strobe.
		return !(isLightOn() || isLightSOS());
	}
	
	/**
	 * Update UI according to software settings
	 */
	private void onUpdateUI() {
		// The width is 0 before layout, so cursor placement is skipped until a later call, such as
		// the one from onWindowFocusChanged.
		int frameWidth = mFLSOS.getWidth();
		
		if (frameWidth > 0) {
			Log.d("FingerPrint Scanner", "wheel percent = "+mWheel.getVolumePercent());
			// For example, a width of 330 and a percent of 0.5 give (330 - 30) * 0.5 = 150, then
			// 165 after the inset is added; a percent of 0 leaves the cursor at 15.
			int cursorPadding = (int) ((frameWidth - 2*SOS_FRAME_PADDING) * mWheel.getVolumePercent());
			
			cursorPadding = cursorPadding + SOS_FRAME_PADDING;
			mCursor.setPadding(cursorPadding, 0, 0, 0);
		}
		
		mTBSwitch.setChecked(AppSettingInfo.getInstance(this).isSwitchOn());
		
		// All three indicators are hidden first, so at most one is visible, and none while the
		// switch is off.
		mIVLightOn.setVisibility(View.GONE);
		mIVLightSOS.setVisibility(View.GONE);
		mIVLightStrobe.setVisibility(View.GONE);
		if (mTBSwitch.isChecked()) {
			if (isLightOn()) {
				mIVLightOn.setVisibility(View.VISIBLE);
			} else if (isLightSOS()) {
				mIVLightSOS.setVisibility(View.VISIBLE);
			} else {
				// This always holds, because strobe is defined as neither on nor SOS.
				Assert.assertTrue(isLightStrobe());
				mIVLightStrobe.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * The screen-fallback change is posted with runOnUiThread because the Effection callbacks call
	 * this directly after posting their own UI changes. The methods are synchronized so that on
	 * and off calls from different threads do not interleave.
	 */
	private synchronized void turnOnCamera() {
		Thread.yield();
		
		if (FlashLightApp.APP.isCameraEnabled) {
			FlashLightApp.APP.turnOnCamera();
		} else {
			runOnUiThread(new Runnable() {
				@Override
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
				@Override
				public void run() {
					mFLWhite.setVisibility(View.GONE);
				}
			});
		}
	}
	
	private View.OnClickListener mSwitchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The stored switch state is toggled first, and the button's checked state is then set
			// from it in onUpdateUI, not the other way round.
			AppSettingInfo.getInstance(BlackTheme.this).setSwitchOn(!AppSettingInfo.getInstance(BlackTheme.this).isSwitchOn());
			
			if (AppSettingInfo.getInstance(BlackTheme.this).isSwitchOn()) {
				FlashLightApp.APP.switchOnPlayer.start();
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
		public void onVolumeChanged(float pct) {
			// The value is written only when it changes. Entering SOS mode resets FlashLightApp's
			// sosBlinkCount and sosStatus to 0.
			if (AppSettingInfo.getInstance(BlackTheme.this).getLightVolume() != mWheel.getVolumePercent()) {
				AppSettingInfo.getInstance(BlackTheme.this).setLightVolume(mWheel.getVolumePercent());
				
				if (isLightSOS()) {
					FlashLightApp.APP.sosBlinkCount = 0;
					FlashLightApp.APP.sosStatus = 0;
				}
			}
			
			onUpdateUI();
		}
	};
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Refreshing here gives cursor placement another chance once mFLSOS has been laid out with
		// a nonzero width.
		super.onWindowFocusChanged(hasFocus);
		onUpdateUI();
	}
	
	@Override
	public void lightEffection() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mFLSOS.setBackgroundResource(R.drawable.thm_black_glass_on);
			}
		});
		
		turnOnCamera();
	}
	
	@Override
	public void strobeEffection() {
		// blinkOn picks the phase: the strobe background with the light on, or the off background
		// with the light off.
		if (FlashLightApp.APP.blinkOn) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mFLSOS.setBackgroundResource(R.drawable.thm_black_glass_strobe);
				}
			});
			turnOnCamera();
		} else {
			runOnUiThread(new Runnable() {
				@Override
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
				@Override
				public void run() {
					mFLSOS.setBackgroundResource(R.drawable.thm_black_glass_sos);
				}
			});
			turnOnCamera();
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mFLSOS.setBackgroundResource(R.drawable.thm_black_glass_off);
				}
			});
			
			// In the off phase, the camera is opened first if it is not enabled; turnOffCamera
			// then reads isCameraEnabled again to choose between the flash and the white frame.
			if (!FlashLightApp.APP.isCameraEnabled) {
				FlashLightApp.APP.openCamera();
			}
			turnOffCamera();
		}
	}

	@Override
	public void switchOffEffection() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mFLSOS.setBackgroundResource(R.drawable.thm_black_glass_off);
			}
		});
	}
	
	/**
	 * Returns true if any running process whose name equals the package name has
	 * IMPORTANCE_FOREGROUND. A null process list gives false, which makes onStop tear down.
	 */
	public boolean isAppOnForeground(){
	    ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
	    String packageName = getApplicationContext().getPackageName();

	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    if(appProcesses == null){
	        return false;
	    }
	    for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
	        if(appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
	            return true;
	        }
	    }
	    return false;
	}

	@Override
	public void onDismissScreen(Ad arg0) {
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
	    // The flag keeps a second loaded ad from being shown until onDismissScreen clears it.
	    if (!adMobFlag) {
	    	interstitial.show();
	    	adMobFlag = true;
	    }
	}
}
