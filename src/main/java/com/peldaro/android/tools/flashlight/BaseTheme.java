/*
 * Base activity for the theme screens: onCreate calls an empty initUIComponents, and default hooks
 * are supplied for subclasses to override, with the light-state queries returning false and the
 * effect methods doing nothing.
 */
package com.peldaro.android.tools.flashlight;

import android.app.Activity;
import android.os.Bundle;

public class BaseTheme extends Activity 
{	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Get UI components
		initUIComponents();
	}		
	
	@Override
	protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
		
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		
	}
	
	
	/**
	 * Initial layout components
	 */
	private void initUIComponents() 
	{
	}
	
	//--------------Hooks overridden by theme subclasses-------------//
	public boolean isLightOn(){ return false;}
	/**
	 * With these defaults, a theme that overrides nothing reports the light off in every mode.
	 */
	public boolean isLightSOS(){ return false;}
	public boolean isLightStrobe(){ return false;}
	
	public void lightEffection(){}
	public void strobeEffection(){}
	public void SOSEffection(){}
	public void switchOffEffection(){}
}
