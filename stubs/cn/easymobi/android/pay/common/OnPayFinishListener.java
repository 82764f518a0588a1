package cn.easymobi.android.pay.common;

/**
 * Stand-in for the billing SDK's result listener (not rebuilt): status 1 is a completed payment.
 */
public interface OnPayFinishListener {
	void onPayFinish(int status);
}
