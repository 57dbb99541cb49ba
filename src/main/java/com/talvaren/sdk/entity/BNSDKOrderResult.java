/*
 * Plain value object carrying a finished payment's outcome, filled through setters and read back
 * by getters, with no validation and Java's zero or null defaults for anything never set.
 */
package com.talvaren.sdk.entity;

/**
 * 计费结果，由OnBNSDKListener.OnOrderFinish交给游戏
 */
public class BNSDKOrderResult {
	/** 支付方式 */
	public enum Mode {
		ALIPAY, UPPAY, CARD
	}

	private int code;
	private String msg;
	/**
	 * Null until setPayBy is called; the nested enum holds the three payment modes this result can
	 * name.
	 */
	private Mode payBy;
	private String orderNo;
	private int amount;
	/** CP透传字段 */
	private String dataEx;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public Mode getPayBy() {
		return payBy;
	}

	public void setPayBy(Mode payBy) {
		this.payBy = payBy;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getDataEx() {
		return dataEx;
	}

	public void setDataEx(String dataEx) {
		this.dataEx = dataEx;
	}
}
