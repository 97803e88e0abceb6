/*
 * Runs a flashlight screen that links a mode wheel, an on/off toggle and an SOS glass frame to the
 * shared FlashLightApp.APP object, lighting either the camera flash or a white full-screen overlay
 * depending on isCameraEnabled. onResume does its setup once per active period, guarded by
 * isActive: it opens the camera, acquires the wake lock, starts the light handler and forces the
 * light on. onStop undoes that setup when the app leaves the foreground or the activity is being
 * recreated. The wheel position picks the mode: 0 is steady, 1 is SOS and anything in between is
 * strobe. The effect callbacks post view changes with runOnUiThread. A banner ad loads in
 * onCreate, and an interstitial is shown once until it is dismissed.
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

import com.facebook.AppEventsLogger;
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

public class BlackTheme5 extends BaseTheme implements AdListener {
	
	private static final String TAG = "MainActivity";
	
	/**
	 * Holds the latest created instance; it is set in onCreate and cleared in onDestroy.
	 */
	public static BlackTheme5 blackTheme5;
	
	////////////////////////////////////////////////////////////////
	
	private LinearLayout mLLMain;
		
	/**
	 * Mode indicator images; onUpdateUI hides all three each time it runs.
	 */
	private ImageView mIVLightOn;
	private ImageView mIVLightSOS;
	private ImageView mIVLightStrobe;

	private HorizontalWheel mWheel;
	
	private HomeWatcher mHomeWatcher;
	/**
	 * Set to true once the interstitial has been shown and cleared when it is dismissed; it stops
	 * onResume from loading another ad and onReceiveAd from showing it again.
	 */
	private boolean adMobFlag = false;
	
	private InterstitialAd interstitial;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		blackTheme5 = this;
		setContentView(R.layout.thm_black_5);
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
		// The interstitial is only created here; it loads later in displayInterstitial.
		interstitial = new InterstitialAd(this, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
		// Home press/longpress to close flashlight feature
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
			@Override
			public void onHomePressed() {
				Log.e(TAG, "onHomePressed");
				// Acts only while the light is on, so the negated setter always stores off here.
				if (AppSettingInfo.getInstance(BlackTheme5.this).isSwitchOn()) {
					AppSettingInfo.getInstance(BlackTheme5.this).setSwitchOn(!AppSettingInfo.getInstance(BlackTheme5.this).isSwitchOn());
					
					FlashLightApp.APP.switchOffPlayer.start();
					turnOffCamera();
										
					onUpdateUI();
				}				
			}
			
			@Override
			public void onHomeLongPressed() {
				Log.e(TAG, "onHomeLongPressed");
				if (AppSettingInfo.getInstance(BlackTheme5.this).isSwitchOn()) {
					AppSettingInfo.getInstance(BlackTheme5.this).setSwitchOn(!AppSettingInfo.getInstance(BlackTheme5.this).isSwitchOn());
					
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
	
	  /**
	   * Registers this activity as the listener, so onReceiveAd shows the ad once loading
	   * completes.
	   */
	  public void displayInterstitial() {
		  AdRequest adRequest = new AdRequest();
		 
		    // set the ad listener
		    interstitial.setAdListener(this);
		 
		    // load an Ad request and begin
		    // loading an interstitial ad
		    interstitial.loadAd(adRequest);
	  }

	  
	@Override
	protected void onStop() {
		super.onStop();
				
		// Teardown runs only when this app's process is no longer foreground or this instance is
		// being recreated, and it clears isActive so the next onResume sets everything up again.
		if (isAppOnForeground() == false || isChangingConfigurations()) {
			// These calls undo the setup done in onResume step by step; wl.release pairs with the
			// acquire there, and isActive makes sure each runs once per active period.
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
	
	/**
	 * False until onResume finishes its setup and again after onStop tears it down; an
	 * onPause/onResume pair without that teardown repeats nothing.
	 */
	private boolean isActive = false;
	
	@Override
	public void onResume() {
		super.onResume();
		if (isActive == false) {
			FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

			FlurryAgent.logEvent("Application Launched.");
			
			AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
			
			AppRater.promptUserToRate(getApplicationContext());
			mHomeWatcher.startWatch();
			
			FlashLightApp.APP.openCamera();
			initUIComponents();
			FlashLightApp.APP.wl.acquire();
			mFLWhite.setKeepScreenOn(true);
			
			FlashLightApp.APP.startLightHandler();
	
			//flash on
			if (AppSettingInfo.getInstance(BlackTheme5.this).isSwitchOn() == false) {
				AppSettingInfo.getInstance(BlackTheme5.this).setSwitchOn(!AppSettingInfo.getInstance(BlackTheme5.this).isSwitchOn());
				FlashLightApp.APP.switchOnPlayer.start();
				FlashLightApp.APP.blinkOn = true;
				turnOnCamera();
			}
			
			onUpdateUI();
			isActive = true;
			
			// While adMobFlag is true the interstitial is not requested again, so it is not
			// reshown on later resumes until onDismissScreen clears the flag.
			if (adMobFlag == false) {
				displayInterstitial();//for interstitial Ad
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
		// Clears the static field only if it still points to this instance, so a newer instance
		// created during recreation keeps its reference.
		if (blackTheme5 == this) blackTheme5 = null;
	}
	
	private OnWheelVolumeChangeListener mWheelVolumeChangeListener = new OnWheelVolumeChangeListener() {
		
		@Override
		public void onVolumeChanged(float percent) {
			// The setting is written only when the wheel value changed; in SOS mode the counters
			// are reset so the SOS pattern starts again from its beginning.
			if (AppSettingInfo.getInstance(BlackTheme5.this).getLightVolume() != mWheel.getVolumePercent()) {
				AppSettingInfo.getInstance(BlackTheme5.this).setLightVolume(mWheel.getVolumePercent());
				if (isLightSOS() == true) {
					FlashLightApp.APP.sosBlinkCount = 0;
					FlashLightApp.APP.sosStatus = 0;
				}
			}
			
			// The cursor and switch are refreshed even when the value did not change.
			onUpdateUI();
		}
	};
	
	
	private View.OnClickListener mSwitchClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Flips the stored switch state first; the branch below then acts on the new value.
			AppSettingInfo.getInstance(BlackTheme5.this).setSwitchOn(!AppSettingInfo.getInstance(BlackTheme5.this).isSwitchOn());
			if (AppSettingInfo.getInstance(BlackTheme5.this).isSwitchOn() == true) {	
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
	
	private void initUIComponents() {
		
		mFLWhite = (FrameLayout) findViewById(R.id.flWhite);
	    mLLMain = (LinearLayout) findViewById(R.id.llMain);
		mWheel = (HorizontalWheel) findViewById(R.id.hwWheel);
		mWheel.setMax(300);
		// Restores the wheel to the saved position, so the mode persists across sessions.
		mWheel.setVolumePercent(AppSettingInfo.getInstance(BlackTheme5.this).getLightVolume());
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
		// Exact float comparison: only the very ends of the wheel count as steady (0.0) or SOS
		// (1.0), and a value such as 0.5 falls through to strobe.
		return mWheel.getVolumePercent() == 0.0f;
	}
	@Override
	public boolean isLightSOS() {
		return mWheel.getVolumePercent() == 1.0f;
	}
	@Override
	public boolean isLightStrobe() {
		return (isLightOn() == false) && (isLightSOS() == false);
	}	
	
	private ToggleButton mTBSwitch;
	private FrameLayout mFLWhite;
	private FrameLayout mFLSOS;
	
	private static final int SOS_FRAME_PADDING = 15;
	private ImageView mCursor;
	
	/**
	 * Moves the SOS cursor to match the wheel, syncs the toggle and hides the mode images; it may
	 * run before layout, when widths are still 0.
	 */
	private void onUpdateUI() {
		int cursorPadding = 0;
		
		int frameWidth = mFLSOS.getWidth();
		// Before layout the width is 0 and the cursor is left alone; onWindowFocusChanged calls
		// this again once the views have a size.
		if (frameWidth > 0) {
			Log.d("FingerPrint Scanner", "wheel percent = " + mWheel.getVolumePercent());
			// place the cursor along the SOS frame according to the wheel position
			cursorPadding = (int)((frameWidth - 2 * SOS_FRAME_PADDING) * mWheel.getVolumePercent()) + SOS_FRAME_PADDING;
			mCursor.setPadding(cursorPadding, 0, 0, 0);
		}
		
		
		mTBSwitch.setChecked(AppSettingInfo.getInstance(BlackTheme5.this).isSwitchOn());
		
		
		mIVLightOn.setVisibility(View.GONE);
		mIVLightSOS.setVisibility(View.GONE);
		mIVLightStrobe.setVisibility(View.GONE);
	}
	
	/**
	 * Synchronized on the activity, so on and off requests from different threads do not overlap;
	 * without a usable camera the white overlay acts as the light, and its visibility is changed
	 * on the UI thread.
	 */
	private synchronized void turnOnCamera() {
		Thread.yield();
		if (FlashLightApp.APP.isCameraEnabled == true) {
			FlashLightApp.APP.turnOnCamera();
		} else {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mFLWhite.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	private synchronized void turnOffCamera() {
		if (FlashLightApp.APP.isCameraEnabled == true) {
			FlashLightApp.APP.turnOffCamera();
		} else {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mFLWhite.setVisibility(View.GONE);
				}
			});
		}
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Refreshes once focus changes, by which point the views have real widths for the cursor
		// position.
		onUpdateUI();
	}
	
	
	@Override
	public void lightEffection() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mFLSOS.setBackgroundResource(R.drawable.thm_black_glass_on);	
			}
		});
		turnOnCamera();
	}
	@Override
	public void strobeEffection() {				
		// blinkOn picks the phase of the strobe: lit glass plus light on, or dark glass plus light
		// off.
		if (FlashLightApp.APP.blinkOn == true) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mFLSOS.setBackgroundResource(R.drawable.thm_black_glass_strobe);
				}
			});
			turnOnCamera();
		} else {
			this.runOnUiThread(new Runnable() {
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
		if (FlashLightApp.APP.blinkOn == true) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mFLSOS.setBackgroundResource(R.drawable.thm_black_glass_sos);	
				}
			});
			
			turnOnCamera();
		} else {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mFLSOS.setBackgroundResource(R.drawable.thm_black_glass_off);	
				}
			});

			// In the off phase the camera is opened if it is not enabled, before the light is
			// turned off.
			if (FlashLightApp.APP.isCameraEnabled != true) {
				FlashLightApp.APP.openCamera();
			}
			
			turnOffCamera();
		}
	}
	
	@Override
	public void switchOffEffection() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mFLSOS.setBackgroundResource(R.drawable.thm_black_glass_off);
			}
		});
	}
	
	
	/**
	 * Looks through the running processes for one with this package name and foreground
	 * importance; a null list counts as not foreground.
	 */
	public boolean isAppOnForeground() {
	    ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
	    String packageName = getApplicationContext().getPackageName();
	
        // Returns a list of application processes that are running on the
        // device
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    if (appProcesses == null)
	        return false;
	
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	        if (appProcess.processName.equals(packageName)
	        		&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	        	return true;
	        }
	    }
	
	    return false;

	}

	@Override
	public void onDismissScreen(Ad arg0) {
		// Allows a new interstitial to be requested on the next activation.
		adMobFlag = false;
	}


	@Override
	public void onFailedToReceiveAd(Ad arg0,
			com.google.ads.AdRequest.ErrorCode arg1) {
		
	}


	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}


	@Override
	public void onPresentScreen(Ad arg0) {
		
	}


	@Override
	public void onReceiveAd(Ad ad) {
        // Shows only the first loaded ad and marks it as shown, so later loads do not display
        // again.
        if (adMobFlag == false) {
    		interstitial.show();
    		adMobFlag = true;
        }

	}
}
