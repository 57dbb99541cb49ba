/*
 * Stand-in for the Alipay payment SDK's PayTask, which no registry serves. It takes no money and
 * answers unpaid (6001, cancelled by the user) unless a test's own call to setPaid(true) says
 * otherwise; then it answers 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean sPaid = false;

	public PayTask(Activity activity) {
	}

	/** Only tests call this. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public String pay(String payInfo) {
		if (sPaid) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
