package com.example.bluetoothdemo.common;

/**
 * Stand-in for the Bluetooth device library's result codes (not rebuilt): apart from RESULT_OK (-1) and
 * RESULT_CANCELED (0).
 */
public class RequestResult {
	public static final int RESULT_SELECTED_DRIVICE = 2;
}
