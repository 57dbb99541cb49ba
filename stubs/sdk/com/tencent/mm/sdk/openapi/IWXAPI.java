/*
 * Stand-in for the WeChat open SDK, which no registry serves as a jar.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/**
	 * Hands the request to the WeChat app.
	 * @return false when no WeChat app takes it
	 */
	boolean sendReq(SendMessageToWX.Req req);
}
