package com.umeng.mobclickcpp;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics helper (not rebuilt): it keeps the context and sends nothing.
 */
public class MobClickCppHelper {
	private static Context context;

	public static void init(Context ctx) {
		context = ctx;
	}
}
