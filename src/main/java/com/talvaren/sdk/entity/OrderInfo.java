/*
 * Plain holder for an order about to be paid, built entirely through setters with no checks
 * between fields. Each value is independent, so callers decide which of the general, card and
 * visibility fields to fill for a given payment type.
 */
package com.talvaren.sdk.entity;

/**
 * 待支付订单信息
 */
public class OrderInfo {
	/** 订单号 */
	private String orderNo;
	/** 订单名称 */
	private String name;
	private int userID;
	/** 金额（元） */
	private int money;
	/** CP透传字段 */
	private String extensionField;
	/** 支付类型，充值卡时为运营商类型 */
	private int payType;
	/**
	 * Card number and password stay null unless set; per the payType comment they belong with card
	 * payments, where payType holds the carrier type.
	 */
	private String cardNo;
	private String cardPWD;
	private int isVisible;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public String getExtensionField() {
		return extensionField;
	}

	public void setExtensionField(String extensionField) {
		this.extensionField = extensionField;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getCardPWD() {
		return cardPWD;
	}

	public void setCardPWD(String cardPWD) {
		this.cardPWD = cardPWD;
	}

	public int getIsVisible() {
		return isVisible;
	}
}
