/*
 * Stand-in for the WePay (网银) SDK's trade result, which no registry serves. resultStatus is 1
 * for paid, -1 for failed and 0 for cancelled.
 */
package com.wangyin.wepay;

import java.io.Serializable;

public class TradeResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int resultStatus;
}
