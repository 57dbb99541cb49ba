/*
 * Stand-in for the WeChat open SDK, which no registry serves as a jar.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		/** 0: chat, 1: timeline */
		public int scene;
	}
}
