/*
 * Small replacement for the StandOut window library (wei.mark.standout), which no registry serves:
 * the window flags that its callers use.
 */
package wei.mark.standout.constants;

public class StandOutFlags {
	public static final int FLAG_WINDOW_HIDE_ENABLE = 1 << 0;
	public static final int FLAG_WINDOW_FOCUSABLE_DISABLE = 1 << 1;
	public static final int FLAG_WINDOW_BRING_TO_FRONT_ON_TAP = 1 << 2;
}
