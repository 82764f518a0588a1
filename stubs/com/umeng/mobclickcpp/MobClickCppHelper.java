package com.umeng.mobclickcpp;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics helper (not rebuilt): it sends nothing.
 */
public class MobClickCppHelper {
	public static void init(Context ctx) {
	}
}
