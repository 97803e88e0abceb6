/*
 * Runs the black-themed flashlight screen. A horizontal wheel picks steady, SOS or strobe mode,
 * and a toggle switches the light. The light is the camera flash through the shared
 * FlashLightApp.APP object, or a full-screen white frame when its camera flag is false. Setup runs
 * in two stages: onCreate builds the views, ads, home-key watcher, helper windows and launcher
 * shortcut, and onResume opens the camera, reads the UI components, takes the wake lock and starts
 * the light handler. onStop undoes the second stage. The theme callbacks (lightEffection,
 * strobeEffection, SOSEffection, switchOffEffection) repaint the glass frame and switch the light
 * on or off.
 */
package com.peldaro.android.tools.flashlight;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.peldaro.android.tools.flashlight.HomeWatcher.OnHomePressedListener;
import com.peldaro.android.tools.floatwindow.ConfigActivity;
import com.peldaro.android.tools.service.FloatWindowService;
import com.peldaro.android.tools.service.NotificationService;
import com.peldaro.android.ui.common.HorizontalWheel;
import com.peldaro.android.ui.common.OnWheelVolumeChangeListener;
import com.brilano.flashlight.R;

import java.util.List;

import wei.mark.standout.StandOutWindow;

public class BlackTheme1 extends BaseTheme implements AdListener {

	public static BlackTheme1 blackTheme1;
	private ImageView mCursor;
	private ToggleButton mTBSwitch;
	private FrameLayout mFLSOS, mFLWhite;
	private LinearLayout mLLMain;
	private HorizontalWheel mWheel;
	private ImageView mIVLightOn, mIVLightSOS, mIVLightStrobe;
	/**
	 * Inset in pixels, kept clear at each end of the SOS frame when the cursor is placed.
	 */
	private static final int SOS_FRAME_PADDING = 15;
	private static final String TAG = "MainActivity";
	public static boolean isHomed = true;
	private HomeWatcher mHomeWatcher;
	
	public static String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
	private Button approvalEnableButton,approvalCloseButton;
	private RelativeLayout approvalView;
        private InterstitialAd interstitial;
	/**
	 * True from the moment an interstitial is shown until it is dismissed. While it is set,
	 * onResume does not request another.
	 */
	private boolean adMobFlag = false;
	/**
	 * Guards the setup in onResume so it runs once per active period. onStop sets it back to false
	 * only when it tears down.
	 */
	private boolean isActive = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Static handle to the most recently created instance, replaced on each onCreate and
		// cleared in onDestroy.
		blackTheme1 = this;
        setContentView(R.layout.thm_black_1);
		
		/** AdMob */
		AdView adView = (AdView)this.findViewById(R.id.adView);
		// The banner ad loads here, on every onCreate. The interstitial below is only built now;
		// it is loaded later by displayInterstitial.
		adView.loadAd(new AdRequest()); 
		
		interstitial = new InterstitialAd(this, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
	
		/** Init HomeWatcher to detect HOME KEY event. */	
		mHomeWatcher = new HomeWatcher(this);
    	mHomeWatcher.setOnHomePressedListener(new OnHomePressedListener() {

    		@Override
    		public void onHomePressed() {
    			Log.e(TAG, "onHomePressed");
    			/** 判斷手電狀態來決定需不需要關閉燈光 */
    			if (AppSettingInfo.getInstance(BlackTheme1.this).isSwitchOn()) {
    				// Inside this branch the switch is on, so the negation stores false. The light
    				// is then turned off and the UI synced.
    				AppSettingInfo.getInstance(BlackTheme1.this).setSwitchOn(
    						!AppSettingInfo.getInstance(BlackTheme1.this).isSwitchOn());
    				FlashLightApp.APP.switchOffPlayer.start();
    				turnOffCamera();
    				onUpdateUI(); 
    			}
    		}
    		
    		@Override
    		public void onHomeLongPressed() {
    			Log.e(TAG, "onHomeLongPressed");
    			/** 判斷手電狀態來決定需不需要關閉燈光 */
    			if (AppSettingInfo.getInstance(BlackTheme1.this).isSwitchOn()) {
    				// Same shutdown as a short home press: flip the stored switch to off, play the
    				// off sound, turn off the light and refresh.
    				AppSettingInfo.getInstance(BlackTheme1.this).setSwitchOn(
    						!AppSettingInfo.getInstance(BlackTheme1.this).isSwitchOn());
    				FlashLightApp.APP.switchOffPlayer.start();
    				turnOffCamera();
    				onUpdateUI(); 
    			}
    		}
    		
    	});
    	
    	final Button settingButton = (Button) findViewById(R.id.notify_float_setting);
		settingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigActivity.showConfig(getApplicationContext());
			}
		});
    	
    	// All first-run and helper-window flags live in the private "showService" file. Missing
    	// keys default to true.
    	final SharedPreferences prefs = getSharedPreferences("showService",Context.MODE_PRIVATE);
    	// On Gingerbread and older, showNotify is forced off before it is read, so the
    	// notification window below is never shown there.
    	if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD) prefs.edit().putBoolean("showNotify", false).commit();
    	
    	approvalView = (RelativeLayout) this.findViewById(R.id.approval_view);
    	// The approval panel appears only on the first launch, because the flag is cleared as soon
    	// as the panel is shown.
    	if (prefs.getBoolean("showApprovalView", true)) {
    		approvalView.setVisibility(View.VISIBLE);
    		prefs.edit().putBoolean("showApprovalView", false).commit();
    	}

    	// try to show standout window
        if (prefs.getBoolean("showNotify", true)) {
			// Existing NotificationService windows are closed before the default one is shown, so
			// repeated onCreate calls leave one window.
			StandOutWindow.closeAll(getApplicationContext(), NotificationService.class);
			StandOutWindow.show(getApplicationContext(), NotificationService.class, StandOutWindow.DEFAULT_ID);
		}

    	// try to show FloatWindowService
		if (prefs.getBoolean("showFloat", true)) {
			// The intent is bound to this package so only this app's FloatWindowService receives
			// the action.
			Intent service = new Intent(FloatWindowService.ACTION).setPackage(getPackageName());
			getApplicationContext().startService(service);
		}
    	
		
		approvalEnableButton = (Button) this.findViewById(R.id.approval_enable_button);
		approvalEnableButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Continue.");
				approvalView.setVisibility(View.GONE);
			}
		});
		
		approvalCloseButton = (Button) this.findViewById(R.id.approval_close_button);
		approvalCloseButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Cancel.");
				approvalView.setVisibility(View.GONE);
				
				// Choosing cancel saves notification-window mode instead of the floating window.
				// The showFloat value is read on later onCreate calls.
				prefs.edit().putBoolean("showNotify", true).commit();
				prefs.edit().putBoolean("showFloat", false).commit();
				
				// try to show standout window
		        if (prefs.getBoolean("showNotify", true)) {
					StandOutWindow.show(getApplicationContext(), NotificationService.class, StandOutWindow.DEFAULT_ID);
				}
				
			}
		});
		
		// Runs on every onCreate, but createShortcut sends the broadcast only while its stored
		// counter is 0.
		createShortcut();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	public void displayInterstitial() {
	    AdRequest adRequest = new AdRequest();
	    // Registers this activity as the listener so onReceiveAd can show the interstitial once it
	    // has loaded.
	    interstitial.setAdListener(this);
	    interstitial.loadAd(adRequest);
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		// Teardown happens only when no process of this package is in the foreground, or when this
		// instance is being recreated. Stopping for another activity of the same app keeps the
		// camera, wake lock and light handler running.
		if (!isAppOnForeground() || isChangingConfigurations()) {
			FlurryAgent.onEndSession(this);
			mHomeWatcher.stopWatch();
			isActive = false;
			FlashLightApp.APP.stopLightHandler();
			turnOffCamera();
	    	FlashLightApp.APP.closeCamera();
	    	// Releases the wake lock acquired in onResume. Resetting isActive first lets the next
	    	// onResume acquire it again, keeping the two calls paired.
	    	FlashLightApp.APP.wl.release();
	    	mFLWhite.setKeepScreenOn(false);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Because onStop may skip its teardown, a resume after switching between this app's own
		// activities does not reopen the camera or take a second wake lock.
		if (!isActive) {
			FlurryAgent.onStartSession(this, FLURRY_KEY);
			FlurryAgent.logEvent("Application Launched.");
			AppEventsLogger.activateApp(this,"YOUR_FACEBOOK_APP_ID");
			AppRater.promptUserToRate(this.getApplicationContext());
			mHomeWatcher.startWatch();
			FlashLightApp.APP.openCamera();

			/** 初始化介面 */
	    	initUIComponents();
	    	
	    	FlashLightApp.APP.wl.acquire();
	    	mFLWhite.setKeepScreenOn(true);
	    	FlashLightApp.APP.startLightHandler();
	    	
	    	/** 判斷手電狀態來決定需不需要開啟燈光 */
	    	if (!AppSettingInfo.getInstance(this).isSwitchOn()) {
	    		// The stored switch is off here, so the negation stores true. Each activation
	    		// therefore starts with the light on.
	    		AppSettingInfo.getInstance(this).setSwitchOn(
	    				!AppSettingInfo.getInstance(this).isSwitchOn());
	    		FlashLightApp.APP.switchOnPlayer.start();
				FlashLightApp.APP.blinkOn = true;
	    		turnOnCamera();     		
			}
	    	onUpdateUI();    	
	    	isActive = true;
	    	
	    	// At most one interstitial request per activation, and none while a shown ad is still
	    	// undismissed.
	    	if (!adMobFlag) displayInterstitial();
		}
	}
	
	

	@Override
	public void onPause(){
		super.onPause();
	}
	
	private void initUIComponents() {
		mFLWhite = (FrameLayout)findViewById(R.id.flWhite);
		mLLMain = (LinearLayout)findViewById(R.id.llMain);
		mWheel = (HorizontalWheel)findViewById(R.id.hwWheel);
		// The wheel's volume percent runs from 0 to 1. The mode checks below compare it exactly
		// against these two ends.
		mWheel.setMax(300);
		mWheel.setVolumePercent(AppSettingInfo.getInstance(this).getLightVolume());
		mWheel.setOnWheelVolumeChangeListener(mWheelVolumeChangeListener);		
		mFLSOS = (FrameLayout)findViewById(R.id.flSOSVolume);
		mCursor = (ImageView)findViewById(R.id.ivCursor);
		mTBSwitch = (ToggleButton) findViewById(R.id.tbSwitch);
		mTBSwitch.setOnClickListener(mSwitchClickListener);
		
		mIVLightOn = (ImageView)findViewById(R.id.ivBtnLightOn);
		mIVLightSOS = (ImageView)findViewById(R.id.ivBtnLightSOS);
		mIVLightStrobe = (ImageView)findViewById(R.id.ivBtnLightStrobe);
	}
	
	/** 判斷手電強度來決定是否為恆亮 */
	@Override
	public boolean isLightOn() {
		// Steady light only at the far-left end of the wheel, where the percent is exactly 0.
		return mWheel.getVolumePercent() == 0.0f;
	}
	
	/** 判斷手電強度來決定是SOS閃爍 */
	@Override
	public boolean isLightSOS() {
		// SOS only at the far-right end, where the percent is exactly 1.
		return mWheel.getVolumePercent() == 1.0f;
	}
	
	/** 判斷手電強度來決定是否為閃爍 */
	@Override
	public boolean isLightStrobe() {
		// Any value strictly between the ends counts as strobe, for example 0.5.
		return !isLightOn() && !isLightSOS();
	}
	
	/** 更新UI-根據狀態控制游標與開關 */
	private void onUpdateUI() {
		int frameWidth = mFLSOS.getWidth();
		// The frame width is 0 before layout, so the cursor is not moved then.
		// onWindowFocusChanged calls this method again after the frame has a size.
		if (frameWidth > 0) {
			Log.d("FingerPrint Scanner", "wheel percent = " + mWheel.getVolumePercent());
			// Maps the percent onto the space inside both insets. For a 330-pixel frame at 0.5:
			// (330 - 30) * 0.5 = 150, plus 15 gives a padding of 165. At 0 the padding is 15 and
			// at 1 it is 315.
			int cursorPadding = (int)((frameWidth - (SOS_FRAME_PADDING * 2)) * mWheel.getVolumePercent());
			cursorPadding += SOS_FRAME_PADDING;
			mCursor.setPadding(cursorPadding, 0, 0, 0);
		}
		mTBSwitch.setChecked(AppSettingInfo.getInstance(this).isSwitchOn());		
		// All three mode images are hidden on every refresh, whatever the current mode.
		mIVLightOn.setVisibility(View.GONE);
		mIVLightSOS.setVisibility(View.GONE);
		mIVLightStrobe.setVisibility(View.GONE);
	}
	
	/** 開啟光源 - 無相機時以白色畫面代替 */
	private synchronized void turnOnCamera() {
		Thread.yield();
		// Uses the flash when the camera flag is set. Otherwise the white frame becomes the light
		// source.
		if (FlashLightApp.APP.isCameraEnabled) {
			FlashLightApp.APP.turnOnCamera();
		} else {
			// runOnUiThread posts the change when the caller is not on the UI thread, so the
			// effect callbacks can call this from any thread.
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					mFLWhite.setVisibility(View.VISIBLE);
				}
			});    			
		}
	}
	
	/** 關閉光源 - 無相機時隱藏白色畫面 */
	private synchronized void turnOffCamera() {
		if (FlashLightApp.APP.isCameraEnabled) {
			FlashLightApp.APP.turnOffCamera();
		} else {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					mFLWhite.setVisibility(View.GONE);
				}
			});
		}
	}
	
	private OnClickListener mSwitchClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			/** 切換手電狀態 */
			AppSettingInfo.getInstance(BlackTheme1.this).setSwitchOn(
					!AppSettingInfo.getInstance(BlackTheme1.this).isSwitchOn());
			/** 判斷手電狀態來決定需不需要開/關燈光 */
			if (AppSettingInfo.getInstance(BlackTheme1.this).isSwitchOn()) {
				// Turning on also sets blinkOn, so the strobe and SOS effects start in their lit
				// phase.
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
		public void onVolumeChanged(float volumePercent) {
			/** 暫存手電強度設定 */
			if (AppSettingInfo.getInstance(BlackTheme1.this).getLightVolume() != mWheel.getVolumePercent()) {
				// Compares the stored value with the wheel's current percent, not with the
				// callback argument. The store happens only when the two differ.
				AppSettingInfo.getInstance(BlackTheme1.this).setLightVolume(mWheel.getVolumePercent());
				if (isLightSOS()) {
					// Entering SOS mode resets the blink counter and status to 0, so the pattern
					// starts from its beginning.
					FlashLightApp.APP.sosBlinkCount = 0;
					FlashLightApp.APP.sosStatus = 0;
				}
			}
			onUpdateUI();
		}
	};
		
	/** 更新UI */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);		
		// Runs once the window has focus and the layout has sizes, so the cursor can be placed.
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
		// The glass repaint is posted to the UI thread, while the light itself is switched right
		// away on the calling thread.
		turnOnCamera();    		
	}
	
	@Override
	public void strobeEffection() {            		
		/** 閃爍 & 燈光效果圖 */
		if (FlashLightApp.APP.blinkOn) {
				// blinkOn picks the phase: true shows the strobe glass with the light on, false
				// shows the off glass with the light off.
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
		// Same on/off phases as strobe, but with the SOS glass for the lit phase.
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
				// When the camera flag is false, openCamera is called before turnOffCamera.
				// turnOffCamera then checks the flag again after that attempt.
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
				// Only repaints the glass. It does not turn the light off.
				mFLSOS.setBackgroundResource(R.drawable.thm_black_glass_off);
			}
		});
	}
	
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // A null process list counts as not in the foreground, so onStop takes the teardown path.
        if (appProcesses == null)
            return false;

        // Only a process whose name equals the package name counts, and only when its importance
        // is exactly IMPORTANCE_FOREGROUND.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

	@Override
	public void onDismissScreen(Ad arg0) {
		// Clearing the flag lets the next onResume activation load a new interstitial.
		adMobFlag = false;
	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
		Log.e("", ""+arg1);
	}

	@Override
	public void onLeaveApplication(Ad arg0) {
		
	}

	@Override
	public void onPresentScreen(Ad arg0) {
		
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		// Shows the loaded interstitial at most once until it is dismissed.
		if (!adMobFlag) {
			interstitial.show();
			adMobFlag = true;
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Any menu item opens the settings screen
	        ConfigActivity.showConfig(this.getApplicationContext());
	    // Returning false after opening the settings screen leaves the item unconsumed for other
	    // handlers.
	    return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle only if it still points here, so a newer instance's handle is
		// kept.
		if (blackTheme1 == this) blackTheme1 = null;
	}
	
	
	public void createShortcut()
    {
		SharedPreferences globalSettings = PreferenceManager.getDefaultSharedPreferences( this.getApplicationContext() );
		if (globalSettings != null) {
			
			// A stored 0 or a missing key means the shortcut has not been requested yet.
			int createdShortcut = globalSettings.getInt( "createdShortcut", 0 );
	        
			if (createdShortcut == 0) {
		        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		        // The duplicate extra set to false asks the launcher not to add a second shortcut
		        // with the same name.
		        shortcutIntent.putExtra("duplicate", false);
		        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getApplicationContext().getResources().getString(R.string.app_name));
		        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher);
		        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(getApplicationContext(), BlackTheme1.class));
		        getApplicationContext().sendBroadcast(shortcutIntent);
		        
		        // Storing 1 means the broadcast is sent once per install of the preference data,
		        // whether or not the launcher acted on it.
		        globalSettings.edit().putInt("createdShortcut", 1).commit();
			}
		}
    }

}
