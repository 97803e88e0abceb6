/*
 * Runs a flashlight screen whose view state is driven by three stored settings: a switch, a
 * sliding head cover and a vertical slider that picks the light mode. Touches on the cover, switch
 * and slider change those settings, and each path ends in onUpdateUI to redraw the toggle, thumb
 * and reflections. The slider's top margin is the only record of the mode: the bottom end means
 * steady light, the top end means SOS and anything between means strobe. The effect methods turn
 * the camera light, or a white overlay when the camera is disabled, on and off, posting their view
 * changes with runOnUiThread. onResume opens the camera and binds the views before restoring
 * settings, and onPause undoes this.
 */
package com.peldaro.android.tools.flashlight;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.peldaro.android.ui.common.OnWheelVolumeChangeListener;
import com.brilano.flashlight.R;

public class LightTheme extends BaseTheme {
	/**
	 * Holds the most recently created instance until it is destroyed.
	 */
	public static LightTheme lightTheme;

	/**
	 * FrameLayout : flHeadLight
	 */
	private FrameLayout mFLHead;

	/**
	 * FrameLayout : flHeadCover
	 */
	private FrameLayout mFLHeadCover;

	/**
	 * ImageView : ivBodyMask
	 */
	private ImageView mIVBodyMask;

	/**
	 * FrameLayout : flWhite
	 */
	private FrameLayout mFLWhiteMask;

	/**
	 * FrameLayout : flPlastic
	 */
	private FrameLayout mFLPlastic;

	/**
	 * ToggleButton : tbSwitch
	 */
	private ToggleButton mTBSwitch;

	/**
	 * ImageView : ivSwitchReflex
	 */
	private ImageView mIVSwitchReflex;

	/**
	 * ImageView : ivSlider
	 */

	private ImageView mIVSlider;

	/**
	 * ImageView : ivSliderReflex
	 */
	private ImageView mIVSliderReflex;
	/**
	 * ImageView : ivSliderLineReflex
	 */
	private ImageView mIVSliderLineReflex;

	/**
	 * Fraction of the cover's own height that it slides down when hidden.
	 */
	private static final float COVER_HIDE_PERCENT = 0.7f;
	private static final int SLIDER_RANGE_OFF_REFLEX4 = 352;
	private static final int SLIDER_RANGE_OFF_REFLEX3 = 342;
	private static final int SLIDER_RANGE_OFF_REFLEX2 = 332;
	private static final int SLIDER_RANGE_OFF_REFLEX1 = 322;
	/**
	 * Bounds for the slider's top margin; the travel between them is 405 - 43 = 362 pixels.
	 */
	private static final int SLIDER_RANGE_MAX = 405;
	private static final int SLIDER_RANGE_REFLEX1 = 335;
	private static final int SLIDER_RANGE_REFLEX2 = 340;
	private static final int SLIDER_RANGE_REFLEX3 = 345;
	private static final int SLIDER_RANGE_REFLEX4 = 230;
	private static final int SLIDER_RANGE_MIN = 43;
	private static final int SLIDER_TOUCH_SENSITIVE = 0;

	private float mOldTouchX;
	/**
	 * Last touch Y in parent coordinates (event Y plus the slider's top margin), used to turn each
	 * move event into a drag distance.
	 */
	private float mOldTouchY;
	/**
	 * The stored cover flag is not flipped here but when the animation ends, so it still reflects
	 * the old position while the cover moves.
	 */
	private View.OnClickListener mCoverClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			FlashLightApp.APP.shutterUpPlayer.start();

			if (AppSettingInfo.getInstance(LightTheme.this).isLightThemeCoverOn()) {
				// Slides the cover from its place down by 70% of its height; fill-after keeps it
				// there once the animation finishes.
				TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, COVER_HIDE_PERCENT);
				animation.setDuration(300);
				animation.setFillAfter(true);
				animation.setAnimationListener(mHeadCoverAnimationListener);
				mFLHeadCover.startAnimation(animation);
			} else {
				// Reverse slide: starts 70% down and returns the cover to its resting position.
				TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, COVER_HIDE_PERCENT, Animation.RELATIVE_TO_SELF, 0);
				animation.setDuration(300);
				animation.setFillAfter(true);
				animation.setAnimationListener(mHeadCoverAnimationListener);
				mFLHeadCover.startAnimation(animation);
			}
		}
	};

	private Animation.AnimationListener mHeadCoverAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Flipping only after the slide keeps the flag matched with where the cover actually
			// stopped.
			AppSettingInfo.getInstance(LightTheme.this).setLightThemeCoverOn(!AppSettingInfo.getInstance(LightTheme.this).isLightThemeCoverOn());
			onUpdateUI();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	private View.OnClickListener mSwitchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The new switch state is stored first, so the branch below and onUpdateUI both read
			// it.
			AppSettingInfo.getInstance(LightTheme.this).setSwitchOn(!AppSettingInfo.getInstance(LightTheme.this).isSwitchOn());

			if (AppSettingInfo.getInstance(LightTheme.this).isSwitchOn()) {
				FlashLightApp.APP.switchOnPlayer.start();
				// Starts the blink phase as on, so strobeEffection lights up first after switching
				// on.
				FlashLightApp.APP.blinkOn = true;
				turnOnCamera();
			} else {
				FlashLightApp.APP.switchOffPlayer.start();
				turnOffCamera();
			}

			onUpdateUI();
		}
	};

	/**
	 * Listener for changing volume of the slider.
	 */
	private OnWheelVolumeChangeListener mSliderVolumeChangeListener = new OnWheelVolumeChangeListener() {
		@Override
		public void onVolumeChanged(float volume) {
			// Saves the position as a fraction of the travel only when it differs from the stored
			// one; in SOS mode the SOS counters restart whenever it changes.
			if (AppSettingInfo.getInstance(LightTheme.this).getLightVolume() != getSliderPercent()) {
				AppSettingInfo.getInstance(LightTheme.this).setLightVolume(getSliderPercent());
				if (isLightSOS()) {
					FlashLightApp.APP.sosBlinkCount = 0;
					FlashLightApp.APP.sosStatus = 0;
				}
			}

			int sliderValue = getSliderValue();
			// Values 335 to 339 show the first line reflection and 341 to 344 the second; every
			// other value clears it.
			if (sliderValue > SLIDER_RANGE_REFLEX2 && sliderValue < SLIDER_RANGE_REFLEX3) {
				mIVSliderLineReflex.setImageResource(R.drawable.thm_light_on_reflex2);
			} else if (sliderValue >= SLIDER_RANGE_REFLEX1 && sliderValue < SLIDER_RANGE_REFLEX2) {
				mIVSliderLineReflex.setImageResource(R.drawable.thm_light_on_reflex1);
			} else {
				mIVSliderLineReflex.setImageDrawable(null);
			}
			onUpdateUI();
		}
	};

	/**
	 * Listener for handling touching on the slider.
	 */
	private View.OnTouchListener mSliderTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mIVSlider.getLayoutParams();
			// event.getY() is relative to the slider, which moves while dragging, so the top
			// margin is added to get a steady parent-relative position.
			float touchY = event.getY() + params.topMargin;

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// A new press starts from its own position, so the first gap is zero and the thumb
				// does not jump.
				mOldTouchY = event.getY() + params.topMargin;
			}

			float gapY = touchY - mOldTouchY;

			if (Math.abs(gapY) < SLIDER_TOUCH_SENSITIVE) {
				mOldTouchY = touchY;
				return true;
			}

			// The float gap is truncated when added to the int margin.
			params.topMargin += gapY;

			// Clamping keeps the value between 0 and 362, so the percent stays between 0 and 1.
			if (params.topMargin < getSliderMin()) {
				params.topMargin = getSliderMin();
			} else if (params.topMargin > getSliderMax()) {
				params.topMargin = getSliderMax();
			}

			mIVSlider.setLayoutParams(params);
			// The listener ignores its argument and recomputes the value from the margin it just
			// set.
			mSliderVolumeChangeListener.onVolumeChanged(getSliderValue());

			mOldTouchY = touchY;

			return true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared in onDestroy only if it still points here, so a newer instance is not dropped.
		lightTheme = this;
		setContentView(R.layout.thm_light);
	}

	@Override
	public void onResume() {
		super.onResume();

		FlashLightApp.APP.openCamera();
		// Views are looked up and bound here each time, before applyAllSettings and onUpdateUI use
		// them.
		initUIComponents();

		FlashLightApp.APP.wl.acquire();
		mFLPlastic.setKeepScreenOn(true);

		// The handler is started after the camera is opened and the wake lock taken; onPause stops
		// it before the camera is turned off and closed.
		FlashLightApp.APP.startLightHandler();

		applyAllSettings();
		onUpdateUI();
	}

	private void applyAllSettings() {
		// The flag is inverted so the simulated click animates toward the saved state and the end
		// callback flips it back. Example: saved on becomes off, the click takes the reveal
		// branch, and when the slide ends the flag is on again.
		AppSettingInfo.getInstance(this).setLightThemeCoverOn(!AppSettingInfo.getInstance(this).isLightThemeCoverOn());
		mCoverClickListener.onClick(mFLHeadCover);
		setSliderPercent(AppSettingInfo.getInstance(this).getLightVolume());
	}

	@Override
	public void onPause() {
		super.onPause();

		FlashLightApp.APP.stopLightHandler();

		turnOffCamera();
		FlashLightApp.APP.closeCamera();

		FlashLightApp.APP.wl.release();
		mFLPlastic.setKeepScreenOn(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only drops the static reference when it still refers to this instance.
		if (lightTheme == this) lightTheme = null;
	}

	/**
	 * Initialize UI Components.
	 */
	private void initUIComponents() {
		mIVBodyMask = (ImageView) findViewById(R.id.ivBodyMask);
		mFLWhiteMask = (FrameLayout) findViewById(R.id.flWhite);

		mFLHead = (FrameLayout) findViewById(R.id.flHeadLight);
		mFLHeadCover = (FrameLayout) findViewById(R.id.flHeadCover);
		mFLHeadCover.setOnClickListener(mCoverClickListener);

		mFLPlastic = (FrameLayout) findViewById(R.id.flPlastic);

		mTBSwitch = (ToggleButton) findViewById(R.id.tbSwitch);
		mTBSwitch.setOnClickListener(mSwitchClickListener);

		mIVSwitchReflex = (ImageView) findViewById(R.id.ivSwitchReflex);

		mIVSliderReflex = (ImageView) findViewById(R.id.ivSliderReflex);
		mIVSliderLineReflex = (ImageView) findViewById(R.id.ivSliderLineReflex);
		mIVSlider = (ImageView) findViewById(R.id.ivSlider);
		mIVSlider.setOnTouchListener(mSliderTouchListener);
	}

	@Override
	public boolean isLightOn() {
		// Exactly 0 only when the margin is at its maximum of 405, the bottom end.
		return getSliderPercent() == 0;
	}

	@Override
	public boolean isLightSOS() {
		// Exactly 1 only when the margin is at its minimum of 43: (405 - 43) / 362.
		return getSliderPercent() == 1;
	}

	@Override
	public boolean isLightStrobe() {
		// Any position strictly between the two ends.
		return !isLightOn() && !isLightSOS();
	}

	private void onUpdateUI() {
		// Reads only stored settings and the slider margin, so it can be called after any change
		// to redraw everything.
		boolean switchOn = AppSettingInfo.getInstance(this).isSwitchOn();
		mTBSwitch.setChecked(switchOn);

		if (switchOn) {
			mIVSwitchReflex.setVisibility(View.VISIBLE);

			// Strobe and steady light share the normal thumb; only SOS has its own image.
			if (isLightOn()) {
				mIVSlider.setImageResource(R.drawable.thm_light_slider_thumb);
			} else if (isLightSOS()) {
				mIVSlider.setImageResource(R.drawable.thm_light_slider_thumb_sos);
			} else if (isLightStrobe()) {
				mIVSlider.setImageResource(R.drawable.thm_light_slider_thumb);
			}

			mIVSwitchReflex.setVisibility(View.VISIBLE);
			mIVSliderReflex.setVisibility(View.VISIBLE);
			mIVSliderLineReflex.setVisibility(View.VISIBLE);
		} else {
			// While off, the thumb shows its off image and all reflections are hidden, whatever
			// the slider position.
			mIVSlider.setImageResource(R.drawable.thm_light_slider_thumb_off);
			mIVSwitchReflex.setVisibility(View.INVISIBLE);
			mIVSliderReflex.setVisibility(View.INVISIBLE);
			mIVSliderLineReflex.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Turn on camera.
	 */
	private synchronized void turnOnCamera() {
		Thread.yield();
		// With the camera disabled, a full white overlay stands in for the flash.
		if (FlashLightApp.APP.isCameraEnabled) {
			FlashLightApp.APP.turnOnCamera();
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mFLWhiteMask.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Turn off camera.
	 */
	private synchronized void turnOffCamera() {
		// Mirrors turnOnCamera: hardware light off, or the white overlay removed from layout.
		if (FlashLightApp.APP.isCameraEnabled) {
			FlashLightApp.APP.turnOffCamera();
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mFLWhiteMask.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		onUpdateUI();
	}

	private void turnOnSoftLight() {
		mIVBodyMask.setVisibility(View.VISIBLE);
		// The lit head images are used only while the cover is not marked as on.
		if (!AppSettingInfo.getInstance(this).isLightThemeCoverOn()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mFLHead.setBackgroundResource(R.drawable.thm_light_flashlight_on);
					mFLHeadCover.setBackgroundResource(R.drawable.thm_light_flashlight_cover_on);
				}
			});
		}

		mFLPlastic.setVisibility(View.VISIBLE);
	}

	private void turnOffSoftLight() {
		mIVBodyMask.setVisibility(View.INVISIBLE);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mFLHead.setBackgroundResource(R.drawable.thm_light_flashlight);
				mFLHeadCover.setBackgroundResource(R.drawable.thm_light_flashlight_cover);
			}
		});
		mFLPlastic.setVisibility(View.INVISIBLE);
	}

	@Override
	public void lightEffection() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				turnOnSoftLight();
			}
		});
		turnOnCamera();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onUpdateUI();
			}
		});
	}

	@Override
	public void strobeEffection() {
		// blinkOn picks the phase: lit when true, dark when false.
		if (FlashLightApp.APP.blinkOn) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					turnOnSoftLight();
				}
			});
			turnOnCamera();
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					turnOffSoftLight();
				}
			});
			turnOffCamera();
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onUpdateUI();
			}
		});
	}

	@Override
	public void SOSEffection() {
		// Reuses the strobe on and off step; only the thumb image, picked in onUpdateUI, differs.
		strobeEffection();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onUpdateUI();
			}
		});
	}

	@Override
	public void switchOffEffection() {
		// Only view work is posted here; the camera light is not touched.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				turnOffSoftLight();
				onUpdateUI();
			}
		});
	}

	private int getSliderMin() {
		return SLIDER_RANGE_MIN;
	}

	private int getSliderMax() {
		return SLIDER_RANGE_MAX;
	}

	/**
	 * Returned as a float so divisions by it keep their fraction.
	 */
	private float getSliderCount() {
		return SLIDER_RANGE_MAX - SLIDER_RANGE_MIN;
	}

	private int getSliderValue() {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mIVSlider.getLayoutParams();
		int posY = params.topMargin;
		// Inverts the margin so the bottom end is 0 and the top end is 362.
		int value = SLIDER_RANGE_MAX - posY;
		return value;
	}

	private float getSliderPercent() {
		int value = getSliderValue();
		// Example: margin 224 gives value 181 and percent 181 / 362 = 0.5.
		float percent = value / getSliderCount();
		return percent;
	}

	private void setSliderValue(int value) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mIVSlider.getLayoutParams();
		// No clamping here; callers must pass a value from 0 to 362.
		int posY = SLIDER_RANGE_MAX - value;
		params.topMargin = posY;
		mIVSlider.setLayoutParams(params);
		mSliderVolumeChangeListener.onVolumeChanged(value);
	}

	private void setSliderPercent(float percent) {
		// Truncates toward zero: percent 0.5 gives 181, which sets the margin to 224.
		int value = (int) (getSliderCount() * percent);
		setSliderValue(value);
	}
}
