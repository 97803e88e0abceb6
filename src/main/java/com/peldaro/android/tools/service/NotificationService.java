/*
 * Hosts an empty floating window through the StandOut library, labelled with the app name and
 * notification icon. The window's size comes from two fields that start at zero, and destroying
 * the service cancels notification 0 before the base service shuts down.
 */
package com.peldaro.android.tools.service;

import android.app.NotificationManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.brilano.flashlight.R;

import wei.mark.standout.StandOutWindow;
import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public class NotificationService extends StandOutWindow{
	public static String ACTION = "com.peldaro.android.tools.service.NotificationService";
	
	int viewWidth = 0;
	int viewHeight = 0;
	
	@Override
	public String getAppName() {
		return getResources().getString(R.string.app_name);
	}

	@Override
	public int getAppIcon() {
		return R.drawable.flashlight_ic_notification;
	}

	@Override
	public void createAndAttachView(int id, FrameLayout frame) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.empty_view, frame, true);
	}

	@Override
	public StandOutLayoutParams getParams(int id, Window window) {
		// The fields are read on each call, so with their default of zero the window is 0 by 0 at
		// offset 0,0.
		return new StandOutLayoutParams(id, viewWidth, viewHeight, 0, 0);
	}

	@Override
	public int getFlags(int id) {
	    // Adds hiding, no input focus and bring-to-front on tap to whatever the base class
	    // returns.
	    return super.getFlags(id)
	            | StandOutFlags.FLAG_WINDOW_HIDE_ENABLE
	            | StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE
	            | StandOutFlags.FLAG_WINDOW_BRING_TO_FRONT_ON_TAP
		    ;
		}
	
	
	@Override
	public void onDestroy() {
		NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);	
		// Runs before super.onDestroy().
		notificationManager.cancel(0);
	    super.onDestroy();
	}

}
