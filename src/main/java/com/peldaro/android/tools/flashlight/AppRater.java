/*
 * Shows a rating dialog once enough launches have been counted in its own "apprater" preferences.
 * Each call adds one launch, and from the fifth on, until the user answers, every call shows the
 * dialog again. Rate and No thanks stop the prompts for good; Remind me later sets the count back
 * to zero.
 */
package com.peldaro.android.tools.flashlight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.WindowManager;

import com.brilano.flashlight.R;

/**
 * Counts launches and, past a threshold and unless the user declined, asks for a rating.
 */
public class AppRater {
	static final int LAUNCHES_UNTIL_PROMPT = 5;

	private static final String PREFS_NAME = "apprater";
	private static final String KEY_LAUNCH_COUNT = "launch_count";
	private static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";

	public static void promptUserToRate(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) return;

		// The count is stored before the threshold check, so calls below five still move it
		// forward: the fifth call reads 4, writes 5 and shows the dialog.
		int launchCount = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1;
		prefs.edit().putInt(KEY_LAUNCH_COUNT, launchCount).commit();
		if (launchCount < LAUNCHES_UNTIL_PROMPT) return;

		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(R.string.settings_rate_app)
				.setMessage(R.string.settings_rate_description)
				.setPositiveButton(R.string.settings_rate_app, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Committed before the store is opened, so the flag stays set even if
						// startActivity throws.
						prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
						Intent market = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getPackageName()));
						// The context may be the application rather than an activity, and starting
						// an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
						market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(market);
					}
				})
				.setNeutralButton(R.string.settings_rate_remind_me_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Back to zero, so another five calls pass before the dialog shows again.
						prefs.edit().putInt(KEY_LAUNCH_COUNT, 0).commit();
					}
				})
				.setNegativeButton(R.string.settings_rate_no_thanks, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
					}
				})
				.create();
		// The application context has no activity window, so the dialog floats like the panel.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
		dialog.show();
	}
}
