/*
 * Stand-in for the WeChat open SDK, which no registry serves as a jar. Its IWXAPI hands each
 * request to the WeChat app's package (com.tencent.mm) in an Intent with the request's fields.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setPackage(WECHAT_PACKAGE);
				intent.putExtra("appId", appId);
				intent.putExtra("transaction", req.transaction);
				intent.putExtra("scene", req.scene);
				intent.putExtra("title", req.message.title);
				intent.putExtra("description", req.message.description);
				intent.putExtra("webpageUrl", req.message.mediaObject.webpageUrl);
				intent.putExtra("thumbData", req.message.thumbData);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
