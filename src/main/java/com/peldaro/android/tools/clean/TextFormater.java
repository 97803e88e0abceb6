/*
 * Formats kilobyte counts as KB, MB or GB strings, with two decimals for MB and GB, e.g. 2097152
 * gives "2.00GB"; Locale.US keeps the decimal mark a dot on every device.
 */
package com.peldaro.android.tools.clean;

import java.util.Locale;

/**
 * Readable sizes.
 */
public class TextFormater {
	/** A size in kB as KB, MB or GB, e.g. 512 gives "512KB" and 1536 gives "1.50MB". */
	public static String getSizeFromKB(long kb) {
		if (kb < 1024) {
			return kb + "KB";
		} else if (kb < 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", kb / 1024f);
		}
		return String.format(Locale.US, "%.2fGB", kb / (1024f * 1024f));
	}
}
