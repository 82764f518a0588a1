package unnamed;

import android.app.Activity;

/**
 * Stand-in for an outside SDK that is called before the activity is created (not rebuilt): it does nothing.
 */
public class shalou {
	public static void shalou(Activity activity) {
	}
}
