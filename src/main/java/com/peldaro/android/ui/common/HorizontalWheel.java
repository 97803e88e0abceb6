/*
 * Inflates cust_obj_wheel and keeps its value as a float between 0 and mMax (100 by default), one
 * unit per pixel of horizontal drag. updateFrame cycles three images every five units, so the
 * wheel seems to turn. Value and percent are linked through mMax, so a setMax made after
 * setVolumePercent changes the percent reported.
 */
package com.peldaro.android.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldaro.android.library.R;

/**
 * A wheel turned by dragging sideways. Its value runs from 0 to max, one step per pixel, and the
 * wheel image turns through its frames as the value changes.
 */
public class HorizontalWheel extends LinearLayout {
	private static final int[] FRAMES = { R.drawable.thm_black_wheel_animation_0,
			R.drawable.thm_black_wheel_animation_1, R.drawable.thm_black_wheel_animation_2 };
	private static final int STEPS_PER_FRAME = 5;

	private final ImageView mIVWheel;
	private int mMax = 100;
	private float mValue = 0;
	private float mLastX;
	private OnWheelVolumeChangeListener mListener;

	public HorizontalWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.cust_obj_wheel, this, true);
		mIVWheel = (ImageView) findViewById(R.id.ivWheel);
		updateFrame();
	}

	public void setMax(int max) {
		mMax = max;
	}

	public void setVolumePercent(float percent) {
		// Sets the value without clamping and without calling the listener.
		mValue = percent * mMax;
		updateFrame();
	}

	public float getVolumePercent() {
		return mValue / mMax;
	}

	public void setOnWheelVolumeChangeListener(OnWheelVolumeChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			// Returning true on down keeps the rest of the gesture coming to this view.
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Clamped on every event: at value 90 of 100, a 30 px move right gives 100, and a move
			// back left starts counting down from 100.
			float value = Math.max(0, Math.min(mMax, mValue + event.getX() - mLastX));
			mLastX = event.getX();
			if (value != mValue) {
				mValue = value;
				updateFrame();
				if (mListener != null) mListener.onVolumeChanged(getVolumePercent());
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void updateFrame() {
		// Value 12 shows frame 12 / 5 = 2; value 17 gives 3 % 3 = 0, the first frame again.
		mIVWheel.setImageResource(FRAMES[((int) mValue / STEPS_PER_FRAME) % FRAMES.length]);
	}
}
