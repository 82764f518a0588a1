package com.JalroNex.DiabloLOLHD;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Bridge between the Java side and the native game. The native methods are implemented by the game library
 * libcocos2dcpp.
 */
public class BLHelper {
	private static Handler mHandler;
	private static Context mContext;

	public static void init(Handler handler, Context context) {
		mHandler = handler;
		mContext = context;
	}

	// Called by the game: opens url in WebActivity, posting data to it.
	public static void openWeb(String url, String data) {
		Intent intent = new Intent(mContext, WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("data", data);
		mContext.startActivity(intent);
	}

	public static native void purchaseComplete(String proId);

	public static native void closeShieldLayer();

	public static native void webout();

	public static native void exitGame();
}
