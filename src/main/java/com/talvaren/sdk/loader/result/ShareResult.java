/*
 * Adds one field, URL, which stays null until setURL is called.
 */
package com.talvaren.sdk.loader.result;

/**
 * 分享请求的应答：登录应答的字段加上分享链接
 */
public class ShareResult extends LoginResult {
	private String URL;

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}
}
