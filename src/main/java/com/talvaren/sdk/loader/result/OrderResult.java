/*
 * Order-creation response adding the platform order number and the two payment-specific values,
 * each null unless the response parser sets it.
 */
package com.talvaren.sdk.loader.result;

public class OrderResult extends FoundResult {
	/** 平台订单号 */
	public String OrderNo;
	/** 银联交易流水号 */
	private String tn;
	/** 支付宝网页支付地址 */
	private String redirectUrl;

	public String getOrderNo() {
		return OrderNo;
	}

	public void setOrderNo(String orderNo) {
		OrderNo = orderNo;
	}

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}
}
