package cn.easymobi.android.pay.mmbilling;

import android.app.Activity;
import android.util.Log;

import cn.easymobi.android.pay.common.OnPayFinishListener;

/**
 * Stand-in for the billing SDK's manager (a billing service, not rebuilt): every payment answers unpaid.
 */
public class EMMMBillingManager {
	private static final int STATUS_UNPAID = 2;
	private static EMMMBillingManager instance;

	public static synchronized EMMMBillingManager getInstance() {
		if (instance == null) {
			instance = new EMMMBillingManager();
		}
		return instance;
	}

	public void init(Activity activity) {
	}

	public void pay(Activity activity, int proId, int rmb, String mmCode, String name,
			OnPayFinishListener listener) {
		Log.i("EMMMBilling", "pay " + proId + " " + rmb + " " + mmCode + " " + name + ": unpaid");
		// Reports unpaid at once, skipping the payment flow a real billing SDK would run.
		listener.onPayFinish(STATUS_UNPAID);
	}
}
