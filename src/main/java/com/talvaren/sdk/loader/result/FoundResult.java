/*
 * Base class for server responses, extended by the login, order and register results; LoginView
 * treats a resultCode of 0 as success and shows resultMsg otherwise.
 */
package com.talvaren.sdk.loader.result;

/**
 * 平台应答的公共字段：ret_code、error_msg、enc、ts
 */
public class FoundResult {
	/**
	 * Defaults to 0 when never set by the response parser.
	 */
	private int resultCode;
	private String resultMsg;
	private String skey;
	private String timeStamp;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
