/*
 * Stand-in for the UnionPay payment screen, which no registry serves. It takes no money: it
 * finishes at once with "pay_result" = "cancel".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", "cancel");
		setResult(RESULT_OK, data);
		finish();
	}
}
