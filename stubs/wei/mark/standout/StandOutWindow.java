/*
 * Small replacement for the StandOut window library (wei.mark.standout), which no registry serves,
 * written from its callers in this app. show starts the service for a window id; the service builds
 * the Window, lets the subclass fill it, adds it to the WindowManager and posts an ongoing
 * notification under that id. closeAll stops the service, which removes its windows and
 * notifications.
 */
package wei.mark.standout;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import wei.mark.standout.constants.StandOutFlags;
import wei.mark.standout.ui.Window;

public abstract class StandOutWindow extends Service {
	public static final int DEFAULT_ID = 0;
	private static final String EXTRA_ID = "id";

	private final SparseArray<Window> windows = new SparseArray<Window>();

	public abstract String getAppName();

	public abstract int getAppIcon();

	public abstract void createAndAttachView(int id, FrameLayout frame);

	public abstract StandOutLayoutParams getParams(int id, Window window);

	public int getFlags(int id) {
		return 0;
	}

	public static void show(Context context, Class<? extends StandOutWindow> cls, int id) {
		context.startService(new Intent(context, cls).putExtra(EXTRA_ID, id));
	}

	public static void closeAll(Context context, Class<? extends StandOutWindow> cls) {
		context.stopService(new Intent(context, cls));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		int id = intent == null ? DEFAULT_ID : intent.getIntExtra(EXTRA_ID, DEFAULT_ID);
		if (windows.get(id) == null) {
			Window window = new Window(this);
			createAndAttachView(id, window);
			StandOutLayoutParams params = getParams(id, window);
			// Only FLAG_WINDOW_FOCUSABLE_DISABLE is acted on; hide and bring-to-front-on-tap have
			// no effect here, unlike StandOut.
			if ((getFlags(id) & StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE) != 0) {
				params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			}
			getWindowManager().addView(window, params);
			windows.put(id, window);
			Notification notification = new Notification.Builder(this)
					.setSmallIcon(getAppIcon())
					.setContentTitle(getAppName())
					.setOngoing(true)
					.build();
			getNotificationManager().notify(id, notification);
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		for (int i = 0; i < windows.size(); i++) {
			getWindowManager().removeView(windows.valueAt(i));
			getNotificationManager().cancel(windows.keyAt(i));
		}
		windows.clear();
		super.onDestroy();
	}

	private WindowManager getWindowManager() {
		return (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	}

	private NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static class StandOutLayoutParams extends WindowManager.LayoutParams {
		public StandOutLayoutParams(int id, int width, int height, int xpos, int ypos) {
			super(width, height, TYPE_PHONE, FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
			gravity = Gravity.TOP | Gravity.LEFT;
			x = xpos;
			y = ypos;
		}
	}
}
