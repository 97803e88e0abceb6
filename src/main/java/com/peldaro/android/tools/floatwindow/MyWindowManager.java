/*
 * Creates, places and removes two overlay windows, a small dot and a larger panel, through one
 * cached WindowManager, and reports memory use for the panel's progress bar. All state is static:
 * the two view instances, their LayoutParams (built once and reused), and the
 * isSmallWindowShowing/isBigWindowShowing flags that stop a view being added or removed twice and
 * that EmptyActivity polls. When the small window is removed, its position is saved to the
 * "showService" preferences; when it is created, that position is read back and snapped to the
 * left or right edge. Opening the panel also starts an analytics session and EmptyActivity, and
 * closing it finishes that activity and ends the session.
 */
package com.peldaro.android.tools.floatwindow;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ProgressBar;

import com.flurry.android.FlurryAgent;
import com.peldaro.android.tools.flashlight.BlackTheme1;
import com.brilano.flashlight.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 用于控制悬浮窗口的创建与移除，悬浮小窗口的更新，以及用于获取当前内存的相关数据。
 * 
 */
public class MyWindowManager {

	/**
	 * 小悬浮窗View的实例
	 */
	private static FloatWindowSmallView smallWindow;

	/**
	 * 大悬浮窗View的实例
	 */
	public static FloatWindowBigView bigWindow;

	/**
	 * Filled on first use by getActivityManager and reused after that.
	 */
	private static ActivityManager mActivityManager;

	/**
	 * 小悬浮窗的参数
	 */
	private static LayoutParams smallWindowParams;

	/**
	 * 大悬浮窗的参数
	 */
	private static LayoutParams bigWindowParams;

	/**
	 * 用于控制在屏幕上添加或移除悬浮窗
	 */
	private static WindowManager mWindowManager;

	/**
	 * 是否有小悬浮窗显示在屏幕上
	 */
	public static boolean isSmallWindowShowing = false;

	/**
	 * 是否有大悬浮窗显示在屏幕上
	 */
	public static boolean isBigWindowShowing = false;
	
	/**
	 * While this is true, updateUsedPercent leaves the progress bar unchanged.
	 */
	public static boolean isCleaning = false;

	/**
	 * 创建一个小悬浮窗。初始位置为屏幕的右部中间位置。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void createSmallWindow(Context context) {
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// The view is created once and reused for every later show and hide.
		if (smallWindow == null) {
			smallWindow = new FloatWindowSmallView(context);
		}
		if (!isSmallWindowShowing) {
			// The params are built only on the first call and reused after that, so the type,
			// flags and size set here persist. x, y and windowAnimations are overwritten below.
			if (smallWindowParams == null) {
				smallWindowParams = new LayoutParams();
				smallWindowParams.type = LayoutParams.TYPE_PHONE;
				smallWindowParams.format = PixelFormat.RGBA_8888;
				smallWindowParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL
						| LayoutParams.FLAG_NOT_FOCUSABLE;
				smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				smallWindowParams.width = FloatWindowSmallView.viewWidth;
				smallWindowParams.height = FloatWindowSmallView.viewHeight;
				smallWindowParams.x = FloatWindowSmallView.viewWidth + screenWidth;
				smallWindowParams.y = screenHeight / 2;
			}
			
			SharedPreferences prefs = context.getSharedPreferences("showService", Context.MODE_PRIVATE);
			// A saved position is used only when both coordinates exist; -1 stands for a missing
			// key.
			if(prefs.getInt("smallViewPreX", -1) != -1 && prefs.getInt("smallViewPreY", -1) != -1) {
				int smallViewPreX = prefs.getInt("smallViewPreX", -1);
				int smallViewPreY = prefs.getInt("smallViewPreY", -1);
				smallWindowParams.y = smallViewPreY;
				// Snaps to the nearer edge. On a 1080-pixel-wide screen a saved x of 300 is below
				// 540, so x becomes 0 with the left-facing background; a saved x of 700 goes to x
				// = 1080.
				if(smallViewPreX < screenWidth*0.5f) {
					smallWindow.view.setBackgroundResource(R.drawable.flashlight_floatingdot_left);
					// This branch leaves windowAnimations as it was last set, either by the other
					// branches on an earlier call or by showSmallAnimation.
					smallWindowParams.x = 0;		
					smallWindow.setParams(smallWindowParams);
					// Any addView failure is printed and swallowed, and the showing flag below is
					// set anyway.
					try { windowManager.addView(smallWindow, smallWindowParams); } catch(Exception e) { e.printStackTrace(); }
				} else {
					smallWindow.view.setBackgroundResource(R.drawable.flashlight_floatingdot);
					smallWindowParams.x = screenWidth;
					smallWindowParams.windowAnimations = android.R.style.Animation_Translucent;
					smallWindow.setParams(smallWindowParams);
					try { windowManager.addView(smallWindow, smallWindowParams); } catch(Exception e) { e.printStackTrace(); }
				}
			} else {
				smallWindow.view.setBackgroundResource(R.drawable.flashlight_floatingdot);
				smallWindowParams.x = screenWidth;
				smallWindowParams.windowAnimations = android.R.style.Animation_Translucent;
				smallWindow.setParams(smallWindowParams);
				try { windowManager.addView(smallWindow, smallWindowParams); } catch(Exception e) { e.printStackTrace(); }
			}
			isSmallWindowShowing = true;
		}
		
	
	}
	
	/**
	 * 将小悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void removeSmallWindow(Context context) {
		if (smallWindow != null && isSmallWindowShowing) {
			// The position comes from the view's own LayoutParams, which include any dragging. It
			// is stored so that createSmallWindow can restore it.
			LayoutParams lp = (LayoutParams) smallWindow.getLayoutParams();
			int smallViewPreX = lp.x;
			int smallViewPreY = lp.y;
			SharedPreferences prefs = context.getSharedPreferences("showService", Context.MODE_PRIVATE);
			prefs.edit().putInt("smallViewPreX", smallViewPreX).commit();
			prefs.edit().putInt("smallViewPreY", smallViewPreY).commit();
			WindowManager windowManager = getWindowManager(context);
			try { windowManager.removeView(smallWindow); } catch(Exception e) { e.printStackTrace(); }
			isSmallWindowShowing = false;
		}
	}

	/**
	 * 在屏幕中间位置创建一个大悬浮窗。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void createBigWindow(Context context) {
		// The session starts on every call, but removeBigWindow ends it only when the panel was
		// showing.
		FlurryAgent.onStartSession(context, BlackTheme1.FLURRY_KEY);
		FlurryAgent.logEvent("Show floating panel.");
		
		WindowManager windowManager = getWindowManager(context);
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();
		if (bigWindow == null) {
			bigWindow = new FloatWindowBigView(context);
			
		}
		if (!isBigWindowShowing) {
			if (bigWindowParams == null) {
				bigWindowParams = new LayoutParams();
				// Centres the panel: a 1080×1920 screen with a 600×800 view gives x = 240 and y =
				// 560. This is worked out only once, when the params are first built.
				bigWindowParams.x = screenWidth / 2 - FloatWindowBigView.viewWidth / 2;
				bigWindowParams.y = screenHeight / 2 - FloatWindowBigView.viewHeight / 2;
				bigWindowParams.type = LayoutParams.TYPE_PHONE;
				bigWindowParams.format = PixelFormat.RGBA_8888;
				bigWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
				bigWindowParams.width = FloatWindowBigView.viewWidth;
				bigWindowParams.height = FloatWindowBigView.viewHeight;
			}
			try { windowManager.addView(bigWindow, bigWindowParams); } catch(Exception e) { e.printStackTrace(); }
			isBigWindowShowing = true;
			// Recent apps are loaded only after the view is added, and only if the panel was not
			// already showing.
			bigWindow.initRecentApps();
		}
		
		// EmptyActivity is started on every call, even when the panel was already visible. The
		// flags bring an existing instance forward instead of adding a new one.
		Intent emptyIntent = new Intent(context, EmptyActivity.class);
		emptyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(emptyIntent);
		
	}
	
	/**
	 * 将大悬浮窗从屏幕上移除。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	@TargetApi(Build.VERSION_CODES.FROYO) 
	public static void removeBigWindow(Context context) {
		
		// userTaskInfo is cleared even when the panel is not showing.
		if (bigWindow != null)
			bigWindow.userTaskInfo = null;
		// isFinished is set before finish() so that a timer tick in EmptyActivity at this moment
		// does not launch the home screen.
		try { EmptyActivity.isFinished = true;
			if(EmptyActivity.instance != null) {
				EmptyActivity.instance.finish();
			}
		
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if (bigWindow != null && isBigWindowShowing) {
			FlurryAgent.onEndSession(context);
			
			WindowManager windowManager = getWindowManager(context);
			try { windowManager.removeView(bigWindow); } catch(Exception e) { e.printStackTrace(); }
			
			isBigWindowShowing = false;
		}
	}

	/**
	 * 更新大悬浮窗中的内存使用进度条。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 */
	public static void updateUsedPercent(Context context) {
		if(bigWindow != null && !isCleaning) {
			ProgressBar pb = (ProgressBar)bigWindow.findViewById(R.id.progressBarToday);
        	// Each call reads /proc/meminfo again.
        	pb.setProgress(getUsedPercentValue(context));
		}
		
	}

	/**
	 * 是否有悬浮窗(包括小悬浮窗和大悬浮窗)显示在屏幕上。
	 * 
	 * @return 有悬浮窗显示在桌面上返回true，没有的话返回false。
	 */
	public static boolean isWindowShowing() {
		return isSmallWindowShowing || isBigWindowShowing;
	}

	/**
	 * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
	 * 
	 * @param context
	 *            必须为应用程序的Context.
	 * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
	 */
	private static WindowManager getWindowManager(Context context) {
		// The context from the first call decides which service is cached; later contexts are
		// ignored.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}

	/**
	 * 如果ActivityManager还未创建，则创建一个新的ActivityManager返回。否则返回当前已创建的ActivityManager。
	 * 
	 * @param context
	 *            可传入应用程序上下文。
	 * @return ActivityManager的实例，用于获取手机可用内存。
	 */
	private static ActivityManager getActivityManager(Context context) {
		if (mActivityManager == null) {
			mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
		}
		return mActivityManager;
	}

	/**
	 * 计算已使用内存的百分比，并返回。
	 * 
	 * @param context
	 *            可传入应用程序上下文。
	 * @return 已使用内存的百分比，以整数形式返回。
	 */
	public static int getUsedPercentValue(Context context) {
		String dir = "/proc/meminfo";
		try {
			FileReader fr = new FileReader(dir);
			BufferedReader br = new BufferedReader(fr, 2048);
			// Only the first line is read. If it has no "MemTotal:", indexOf returns -1 and
			// substring throws.
			String memoryLine = br.readLine();
			String subMemoryLine = memoryLine.substring(memoryLine
					.indexOf("MemTotal:"));
			br.close();
			// Removing every non-digit leaves the kB figure, so "MemTotal:  2000000 kB" becomes
			// 2000000.
			long totalMemorySize = Integer.parseInt(subMemoryLine.replaceAll(
					"\\D+", ""));
			// Dividing bytes by 1024 gives kB, the same unit as the total.
			long availableSize = getAvailableMemory(context) / 1024;
			// Example: a total of 2,000,000 kB with 500,000 kB available gives 1,500,000 /
			// 2,000,000 × 100 = 75.
			int percent = (int) ((totalMemorySize - availableSize) / (float) totalMemorySize * 100);
			return percent;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returned only when reading the file throws an IOException.
		return 35;
	}

	/**
	 * 获取当前可用内存，返回数据以字节为单位。
	 * 
	 * @param context
	 *            可传入应用程序上下文。
	 * @return 当前可用内存。
	 */
	private static long getAvailableMemory(Context context) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		getActivityManager(context).getMemoryInfo(mi);
		return mi.availMem;
	}

	/**
	 * The change is made on the shared params object, so it takes effect the next time the small
	 * window is added with them. Nothing happens before the params are first built.
	 */
	public static void showSmallAnimation(boolean flag) {
		if(smallWindowParams != null) {
			if(flag)
				smallWindowParams.windowAnimations = android.R.style.Animation_Translucent;
			else
				smallWindowParams.windowAnimations = 0;
		} 
	}
}
