/*
 * Callback that HorizontalWheel calls only when a drag actually changes its value.
 */
package com.peldaro.android.ui.common;

/**
 * Told the wheel's new value, as a percent from 0 to 1, whenever a drag moves it.
 */
public interface OnWheelVolumeChangeListener {
	void onVolumeChanged(float volumePercent);
}
