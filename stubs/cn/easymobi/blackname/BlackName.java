package cn.easymobi.blackname;

import android.content.Context;

/**
 * Stand-in for the blacklist SDK (not rebuilt): no device is on the blacklist.
 */
public class BlackName {
	private final Context context;

	public BlackName(Context context) {
		this.context = context;
	}

	public void Check() {
	}
}
