/*
 * Stand-in for the WeChat open SDK, which no registry serves as a jar.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
