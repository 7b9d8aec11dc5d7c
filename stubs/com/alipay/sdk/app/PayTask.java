/*
 * Stand-in for Alipay's payment SDK (a billing service, not rebuilt): every payment answers
 * unpaid.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Blocks as the real flow does while it runs, and answers that nothing was paid.
	 */
	public String pay(String orderInfo) {
		Log.i("PayTask", "unpaid: " + orderInfo + " from " + activity.getPackageName());
		return "unpaid";
	}
}
