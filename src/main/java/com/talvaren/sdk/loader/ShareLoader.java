/*
 * Builds a device-information request tagged with a ComeFrom value and reads the reply into a
 * ShareResult. setParams stores the ComeFrom value. shareRequest assembles the newline-separated
 * key=value body from it and from static PhoneInfo fields, onPrepareParams wraps that text as a
 * UTF-8 entity, and onParseResponse copies the reply keys onto a ShareResult.
 */
package com.talvaren.sdk.loader;

import com.talvaren.sdk.Constants;
import com.talvaren.sdk.loader.result.ShareResult;
import com.talvaren.sdk.utils.LogUtil;
import com.talvaren.sdk.utils.MD5;
import com.talvaren.sdk.utils.PhoneInfo;
import com.talvaren.sdk.utils.SplitString;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class ShareLoader extends AbsHttpLoader<ShareResult> {

	private static final String TAG = "ShareLoader";
	private String mComeFrom;
	private int mUserID;

	public void setParams(int uid, String comeFrom) {
		this.mUserID = uid;
		this.mComeFrom = comeFrom;
	}

	@Override
	protected String onPrepareURL() {
		return Constants.LOGIN;
	}

	@Override
	protected Map<String, String> onPrepareHeaders() {
		return null;
	}

	@Override
	protected HttpEntity onPrepareParams() {
		try {
			String formparams = shareRequest();
			StringEntity se = new StringEntity(formparams, "utf-8");
			return se;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The Skey digest covers only ComeFrom and the timestamp. For example, "web" at 1000 hashes
	 * "web1000", and a null ComeFrom hashes "null1000". The two newlines after ComeFrom leave an
	 * empty line before DeviceInfo.
	 */
	private String shareRequest() {
		StringBuffer sb = new StringBuffer();
		long timeStamp = System.currentTimeMillis();
		String Skey = MD5.getMD5((mComeFrom + timeStamp).getBytes());
		sb.append("ComeFrom=").append(mComeFrom);
		sb.append("\n");
		sb.append("\n");
		// The PhoneInfo values are read at the moment the body is built, so they reflect whatever
		// those static fields hold then.
		sb.append("DeviceInfo=").append(PhoneInfo.MODEL);
		sb.append("\n");
		sb.append("TimeStamp=").append(timeStamp);
		sb.append("\n");
		sb.append("IPAddress=").append(PhoneInfo.IP);
		sb.append("\n");
		sb.append("Networks=").append(PhoneInfo.NetWorkType);
		sb.append("\n");
		sb.append("Skey=").append(Skey);
		sb.append("\n");
		sb.append("MAC=").append(PhoneInfo.MAC);
		sb.append("\n");
		sb.append("DeviceNumber=").append(PhoneInfo.IMEI);
		sb.append("\n");
		// The SDK version comes from Constants, not from setParams.
		sb.append("SdkVersion=").append(Constants.SDK_VERSION);
		sb.append("\n");
		sb.append("UDID=").append(PhoneInfo.UDID);
		sb.append("\n");
		return sb.toString();
	}

	@Override
	protected ShareResult onParseResponse(Header[] headers, HttpEntity entity) {
		String response = null;
		try {
			response = EntityUtils.toString(entity, "utf-8");
			LogUtil.v(TAG, "RESPONSE: \n" + response);
			Map<String, String> temp = SplitString.split(response);
			ShareResult sr = new ShareResult();
			// Reply keys here are capitalised, such as ResultCode and UserID, unlike the
			// lower-case keys parsed by the other loaders.
			for (String key : temp.keySet()) {
				if (key.equals("ResultCode")) {
					try {
						// A non-numeric ResultCode is logged and mapped to -1, while a bad UserID
						// below maps to 0.
						sr.setResultCode(Integer.valueOf(temp.get(key)));
					} catch (Exception e) {
						e.printStackTrace();
						sr.setResultCode(-1);
					}

				}
				if (key.equals("ResultMsg")) {
					sr.setResultMsg(temp.get(key));
				}
				if (key.equals("Skey")) {
					sr.setSkey(temp.get(key));
				}
				if (key.equals("TimeStamp")) {
					sr.setTimeStamp(temp.get(key));
				}
				if (key.equals("UserID")) {
					try {
						sr.setUserID(Integer.valueOf(temp.get(key)));
					} catch (Exception e) {
						sr.setUserID(0);
					}

				}
				if (key.equals("SID")) {
					sr.setSID(temp.get(key));
				}
				if (key.equals("URL")) {
					sr.setURL(temp.get(key));
				}
			}
			return sr;
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when reading the entity throws, in which case null is returned.
		return null;
	}
}
