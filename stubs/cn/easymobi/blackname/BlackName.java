package cn.easymobi.blackname;

import android.content.Context;

/**
 * Stand-in for the blacklist SDK (not rebuilt): no device is on the blacklist.
 */
public class BlackName {
	public BlackName(Context context) {
	}

	public void Check() {
	}
}
