package com.example.bluetoothdemo.common;

import android.app.Activity;

/**
 * Stand-in for the Bluetooth device library (a device, not rebuilt): the client is plain open/closed state.
 */
public class Bluetooth {
	private static Bluetooth instance;
	private boolean clientOpen;

	public static synchronized Bluetooth getInstance() {
		if (instance == null) {
			instance = new Bluetooth();
		}
		return instance;
	}

	public void init(Activity activity) {
	}

	public void openClient() {
		clientOpen = true;
	}

	public void close() {
		clientOpen = false;
	}

	public boolean isClientOpen() {
		return clientOpen;
	}
}
