/*
 * Inflates the floating dot into a view that is shown as its own window. setParams must hand over
 * that window's LayoutParams before any touch, because the drag and the snap move the window by
 * rewriting mParams and calling updateViewLayout. A down event records where the finger is, a move
 * drags the window, and an up event decides between a tap, which swaps to the big window, and a
 * drop, which snaps to an edge.
 */
package com.peldaro.android.tools.floatwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.brilano.flashlight.R;

/**
 * 小悬浮窗: the floating dot. Dragged, it moves its window; released, it snaps to the nearer screen
 * edge; tapped, it opens the big window.
 */
public class FloatWindowSmallView extends LinearLayout {

	/** 记录小悬浮窗的宽度 */
	public static int viewWidth;

	/** 记录小悬浮窗的高度 */
	public static int viewHeight;

	/** The dot, whose background faces the screen's inside. */
	public View view;

	private final WindowManager windowManager;
	private WindowManager.LayoutParams mParams;

	private float xInScreen, yInScreen, xDownInScreen, yDownInScreen, xInView, yInView;

	public FloatWindowSmallView(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.float_window_small, this);
		view = findViewById(R.id.small_window_layout);
		// Static and taken from the inflated layout's params, so they hold the size of the dot
		// built most recently.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = xInScreen = event.getRawX();
			yDownInScreen = yInScreen = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			xInScreen = event.getRawX();
			yInScreen = event.getRawY();
			MyWindowManager.showSmallAnimation(false);
			// Subtracting the touch point inside the view keeps the grab point under the finger:
			// touched 10 px in, at raw x 200, the window goes to x 190.
			mParams.x = (int) (xInScreen - xInView);
			mParams.y = (int) (yInScreen - yInView);
			windowManager.updateViewLayout(this, mParams);
			break;
		case MotionEvent.ACTION_UP:
			// Only an exact match with the down position counts as a tap; any move event with new
			// coordinates turns the release into a drop.
			if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {
				MyWindowManager.createBigWindow(getContext());
				MyWindowManager.removeSmallWindow(getContext());
			} else {
				snapToEdge();
			}
			break;
		}
		return true;
	}

	/** Snaps to the nearer edge with the dot facing inward, as MyWindowManager places it. */
	private void snapToEdge() {
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		MyWindowManager.showSmallAnimation(true);
		// Example on a 1080 px wide screen: x 500 snaps to 0 with the left-facing dot, and x 600
		// snaps to 1080.
		if (mParams.x < screenWidth * 0.5f) {
			view.setBackgroundResource(R.drawable.flashlight_floatingdot_left);
			mParams.x = 0;
		} else {
			view.setBackgroundResource(R.drawable.flashlight_floatingdot);
			mParams.x = screenWidth;
		}
		windowManager.updateViewLayout(this, mParams);
	}

	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}
}
