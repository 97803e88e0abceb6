/*
 * Keeps a blank activity in front while the floating panel is open, and brings back the home
 * screen once no floating window is left. The static instance and isFinished let static callers
 * reach it: removeBigWindow sets isFinished and finishes the activity. A one-second timer polls
 * the window flags, and once both windows are gone it launches home once and cancels itself.
 * refresh() makes this window follow the system brightness setting.
 */
package com.peldaro.android.tools.floatwindow;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.brilano.flashlight.R;

import java.util.Timer;
import java.util.TimerTask;

public class EmptyActivity extends Activity {

	View view;
	public static EmptyActivity instance = null;
	public static boolean isFinished = false;
	Timer timer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empty_view);
		view = findViewById(R.id.empty_view);
		
		instance = this;
		isFinished = false;
		// A timer is created only if none exists. It runs the check at once and then every 1000 ms
		// on the timer's own thread, not the UI thread.
		if(timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new RefreshTask(), 0, 1000);
		}
	}
	
	class RefreshTask extends TimerTask {

		@Override
		public void run() {
			// Nothing happens while either window is shown, and the check repeats on the next
			// tick.
			if(MyWindowManager.isBigWindowShowing || MyWindowManager.isSmallWindowShowing) {
			} else {
				// This is skipped once onDestroy or removeBigWindow has set the flag, so closing
				// the panel normally does not send the user home.
				if(!EmptyActivity.isFinished) {
					// no floating window left: go back to the home screen
					Intent i = new Intent(Intent.ACTION_MAIN);
			        i.addCategory(Intent.CATEGORY_HOME);
			        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        startActivity(i);
			        
			        // The field is copied to a local first, so the null check and the cancel act
			        // on one reference even if onDestroy clears the field in the meantime.
			        Timer t = timer;
			        if(t != null) {
			        	t.cancel();
			        	timer = null;
			        }
				}
			}
		}
		
	}
	
	public static void refresh() {
		
		if(instance != null) {
			ContentResolver cr = instance.getContentResolver();
			// In automatic brightness mode the activity is restarted with its own intent rather
			// than given a fixed window brightness.
			if(Settings.System.getInt(cr, 
					Settings.System.SCREEN_BRIGHTNESS_MODE, 
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) 
					== Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {  
				instance.finish();
				instance.startActivity(instance.getIntent());
		    }else {
		    	//get the current system brightness
		    	int oldBrightness = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS, 127);
		    	//get the current window attributes
		    	WindowManager.LayoutParams layoutParams = instance.getWindow().getAttributes();
		    	//set the brightness of this window
		    	layoutParams.screenBrightness = (float) (oldBrightness / 255.0);
		    	//apply attribute change
		    	instance.getWindow().setAttributes(layoutParams);
		    }
		}
	}

	@Override
	protected void onDestroy() {
		isFinished = true;
		
		Timer t = timer;
		if(t != null) {
        	t.cancel();
        	timer = null;
        }
		super.onDestroy();
	}

	
}
