/*
 * Extends the shared flashlight application so that each startup writes a fixed theme and a zero
 * light volume into the app settings.
 */
package com.brilano.flashlight3;

import com.peldaro.android.tools.flashlight.AppSettingInfo;

public class FlashLightApp extends com.peldaro.android.tools.flashlight.FlashLightApp {

    @Override
    public void onCreate() {
        super.onCreate();
        AppSettingInfo.getInstance(getApplicationContext()).setTheme(2);
        AppSettingInfo.getInstance(getApplicationContext()).setLightVolume(0F);
    }
}
