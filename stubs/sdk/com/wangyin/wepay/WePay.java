/*
 * Stand-in for the WePay (网银) SDK, which no registry serves. pay() refuses an unsigned trade and
 * otherwise starts its pay screen for a result; the screen takes no money and answers cancelled.
 */
package com.wangyin.wepay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class WePay {

	/**
	 * @return null when the pay screen was started, or the reason it was not
	 */
	public static String pay(Activity activity, TradeInfo tradeInfo, int requestCode) {
		if (TextUtils.isEmpty(tradeInfo.merchantSign)) {
			return "订单签名为空";
		}
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("tradeInfo", tradeInfo);
		activity.startActivityForResult(intent, requestCode);
		return null;
	}

	/** The pay screen: it answers RESULT_CANCELED with a cancelled TradeResultInfo. */
	public static class PayActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			TradeResultInfo result = new TradeResultInfo();
			result.resultStatus = 0;
			Intent data = new Intent();
			data.putExtra("payResult", result);
			setResult(RESULT_CANCELED, data);
			finish();
		}
	}
}
