/*
 * Holds the flashlight app's user settings (theme, switch state, light volume and light-theme
 * cover flag) in one shared instance backed by the preferences exposed through FlashLightApp.APP.
 * getInstance builds the instance once, and its constructor loads the stored values. Each setter
 * updates a field and then calls savePrefs, which rewrites all four keys and commits. Themes are
 * int codes 0–4 in memory and string values under one preference key, mapped one way by loadPrefs
 * and back by savePrefs.
 */
package com.peldaro.android.tools.flashlight;

import android.content.Context;

import junit.framework.Assert;

/**
 * Setting Information
 * 
 */

public class AppSettingInfo {
	// Theme type :
	// 0	Light theme
	// 1	Black theme
	// 2 	Black theme 1
	// 3 	Black theme 4
	// 4 	Black theme 5

	// Prefs key 
	private static final String PREFS_KEY_SELECTED_THEME        = "selected_theme";
	private static final String PREFS_KEY_SWITCH_ON             = "switch_on";
	/**
	 * The stored key string differs from the field name; changing it would leave values already
	 * saved under the old key unread.
	 */
	private static final String PREFS_KEY_LIGHT_VOLUME	        = "sos_volume";
	          
	// values for pref key
	private static final String PREFS_VALUE_LIGHT_THEME         = "light_theme";
	/**
	 * These strings must stay identical to the ones compared in loadPrefs, or a saved theme would
	 * not be recognized on the next load.
	 */
	private static final String PREFS_VALUE_BLACK_THEME         = "black_theme";
	private static final String PREFS_VALUE_BLACK_THEME_1       = "black_theme_1";
	private static final String PREFS_VALUE_BLACK_THEME_4       = "black_theme_4";
	private static final String PREFS_VALUE_BLACK_THEME_5       = "black_theme_5";
	/**
	 * Despite its place among the values, this is used as a preference key for the cover flag.
	 */
	private static final String PREFS_KEY_LIGHT_THEME_COVER_ON  = "light_theme_cover_on";
	
	/**
	 * Only these five codes pass the assertion in setTheme and have a string mapping in savePrefs.
	 */
	public static final int THEME_LIGHT	    = 0;
	public static final int THEME_BLACK	    = 1;
	public static final int THEME_BLACK_1   = 2;
	public static final int THEME_BLACK_4   = 3;
	public static final int THEME_BLACK_5   = 4;
	
	/**
	 * Assigning this public field directly skips both the check in setTheme and the save to
	 * preferences.
	 */
	public	int 		     currTheme;

	public boolean isBlackTheme()
	{
		return( currTheme == THEME_BLACK );
	}
	
	public boolean isLightTheme()
	{
		return( currTheme == THEME_LIGHT );
	}

	public boolean isBlackTheme1()
	{
		return( currTheme == THEME_BLACK_1 );
	}
	
	public boolean isBlackTheme4()
	{
		return( currTheme == THEME_BLACK_4 );
	}
	
	public boolean isBlackTheme5()
	{
		return( currTheme == THEME_BLACK_5 );
	}
	
	public void setTheme(int themeType)
	{
		// A code outside 0–4, for example setTheme(5), throws an assertion failure before
		// currTheme changes, so nothing is saved.
		Assert.assertTrue( themeType == THEME_BLACK || themeType == THEME_LIGHT || themeType == THEME_BLACK_1 || themeType == THEME_BLACK_4 || themeType == THEME_BLACK_5 );
		currTheme = themeType;
		
		// Save preferences
		savePrefs( );
	}

	public boolean isSwitchOn()
	{
		return switchOn;
	}
	public void setSwitchOn( boolean switchOn)
	{
		this.switchOn = switchOn;
		
		// Save preferences
		savePrefs();
	}

	public float getLightVolume()
	{
		return lightVolume;
	}
	public void setLightVolume( float mValue )
	{
		this.lightVolume = mValue;
		
		// Save preferences
		savePrefs();
	}

	public boolean isLightThemeCoverOn()
	{
		return lightThemeCoverOn;
	}
	public void setLightThemeCoverOn( boolean lLightThemeCoverOn)
	{
		this.lightThemeCoverOn = lLightThemeCoverOn;
		
		// Save preferences
		savePrefs();
	}
	
	// Instance
	private static AppSettingInfo    mSettingInfo = null;
	private Context                  mContext;
	/**
	 * These starting values are overwritten by loadPrefs during construction, so the loaded
	 * defaults below are what a fresh install sees.
	 */
	private boolean      			 switchOn            = true;
	private float	     			 lightVolume         = 0;
	private boolean	     			 lightThemeCoverOn   = true;
	
	private AppSettingInfo(Context context) 
	{
		// Save context
		mContext = context;
		// This survives only if the stored theme string matches none of the five known values; an
		// absent key falls back to "light_theme" and gives THEME_LIGHT.
		currTheme = THEME_BLACK;

		// Read preferences
		loadPrefs( );
	}

	// get theme instance
	public static AppSettingInfo getInstance(Context context) {
		// The context from the first call is kept; contexts passed on later calls are ignored.
		if (mSettingInfo == null)
			mSettingInfo = new AppSettingInfo(context);
		return mSettingInfo;
	}

	/**
	 * Load app preferences data 
	 */
	public void loadPrefs( ) {

		// Load selected theme
		String selectedTheme = FlashLightApp.APP.prefs.getString(PREFS_KEY_SELECTED_THEME, PREFS_VALUE_LIGHT_THEME );
		// For example, a stored "black_theme_4" skips the first three tests and sets currTheme to
		// 3.
		if( selectedTheme.equals(PREFS_VALUE_LIGHT_THEME) )
		{
			currTheme = THEME_LIGHT;
		}
		else if( selectedTheme.equals(PREFS_VALUE_BLACK_THEME) )
		{
			currTheme = THEME_BLACK;
		}
		else if( selectedTheme.equals(PREFS_VALUE_BLACK_THEME_1) )
		{
			currTheme = THEME_BLACK_1;
		}
		else if( selectedTheme.equals(PREFS_VALUE_BLACK_THEME_4) )
		{
			currTheme = THEME_BLACK_4;
		}
		else if( selectedTheme.equals(PREFS_VALUE_BLACK_THEME_5) )
		{
			currTheme = THEME_BLACK_5;
		}
		
		// With nothing stored, the switch is on, volume is 1.0 and the cover is off.
		switchOn            = FlashLightApp.APP.prefs.getBoolean(PREFS_KEY_SWITCH_ON,          true);
		lightVolume	        = FlashLightApp.APP.prefs.getFloat(  PREFS_KEY_LIGHT_VOLUME,	  1.0f);
		lightThemeCoverOn   = FlashLightApp.APP.prefs.getBoolean(PREFS_KEY_LIGHT_THEME_COVER_ON, false);
	}

	/**
	 * Save app preferences
	 */
	public void savePrefs( ) {
		
		// If currTheme holds a code outside 0–4, no theme string is written and the previously
		// stored theme stays.
		if ( currTheme == THEME_LIGHT )
		{
			FlashLightApp.APP.prefsEditor.putString(PREFS_KEY_SELECTED_THEME, PREFS_VALUE_LIGHT_THEME);
		}
		else if( currTheme == THEME_BLACK )
		{
			Assert.assertTrue( currTheme == THEME_BLACK );
			FlashLightApp.APP.prefsEditor.putString(PREFS_KEY_SELECTED_THEME, PREFS_VALUE_BLACK_THEME);
		}
		else if( currTheme == THEME_BLACK_1 )
		{
			Assert.assertTrue( currTheme == THEME_BLACK_1 );
			FlashLightApp.APP.prefsEditor.putString(PREFS_KEY_SELECTED_THEME, PREFS_VALUE_BLACK_THEME_1);
		}
		else if( currTheme == THEME_BLACK_4 )
		{
			Assert.assertTrue( currTheme == THEME_BLACK_4 );
			FlashLightApp.APP.prefsEditor.putString(PREFS_KEY_SELECTED_THEME, PREFS_VALUE_BLACK_THEME_4);
		}
		else if( currTheme == THEME_BLACK_5 )
		{
			Assert.assertTrue( currTheme == THEME_BLACK_5 );
			FlashLightApp.APP.prefsEditor.putString(PREFS_KEY_SELECTED_THEME, PREFS_VALUE_BLACK_THEME_5);
		}
		
		FlashLightApp.APP.prefsEditor.putBoolean(PREFS_KEY_SWITCH_ON, switchOn);
		FlashLightApp.APP.prefsEditor.putFloat(PREFS_KEY_LIGHT_VOLUME,  lightVolume);
		FlashLightApp.APP.prefsEditor.putBoolean(PREFS_KEY_LIGHT_THEME_COVER_ON, lightThemeCoverOn);
		// commit writes synchronously, so every setter call blocks until all four values are
		// stored.
		FlashLightApp.APP.prefsEditor.commit();
	}
}
