/*
 * Stand-in for the WePay (网银) SDK's trade description, which no registry serves.
 */
package com.wangyin.wepay;

import java.io.Serializable;

public class TradeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String merchantToken;
	public String merchantOuterOrderNum;
	public String merchantUserId;
	public String merchantMobile;
	public String merchantNum;
	public String merchantRemark;
	public String merchantTradeNum;
	public String merchantTradeName;
	public String merchantTradeDescription;
	public String merchantTradeTime;
	public Integer merchantTradeAmount;
	public String merchantCurrency;
	public String merchantNotifyUrl;
	public String merchantSign;
}
