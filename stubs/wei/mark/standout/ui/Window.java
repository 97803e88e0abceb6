/*
 * Small replacement for the StandOut window library (wei.mark.standout), which no registry serves:
 * the frame that a StandOutWindow's view is attached to.
 */
package wei.mark.standout.ui;

import android.content.Context;
import android.widget.FrameLayout;

public class Window extends FrameLayout {
	public Window(Context context) {
		super(context);
	}
}
