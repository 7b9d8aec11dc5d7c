/*
 * Stand-in for UnionPay's payment activity (a billing service, not rebuilt): it pays nothing and
 * answers "fail" in the "pay_result" extra of its result.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail"));
		finish();
	}
}
