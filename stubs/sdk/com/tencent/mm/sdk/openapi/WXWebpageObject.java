/*
 * Stand-in for the WeChat open SDK, which no registry serves as a jar.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
	public String webpageUrl;
}
