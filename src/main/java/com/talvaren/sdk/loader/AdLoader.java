/*
 * Fetches advertisement text and its URL: it POSTs an empty UTF-8 body with no extra headers to
 * the ad address and copies two fields of the JSON reply into an AdResult.
 */
package com.talvaren.sdk.loader;

import com.talvaren.sdk.Constants;
import com.talvaren.sdk.loader.result.AdResult;
import com.talvaren.sdk.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader extends AbsHttpLoader<AdResult> {
	private static final String TAG = "AdLoader";
	
	public AdLoader() {
		super();
	}
	
	@Override
	protected String onPrepareURL() {
		return Constants.Loader.PAY_URL_BASE + Constants.Loader.URL_AD;
	}

	@Override
	protected Map<String, String> onPrepareHeaders() {
		return null;
	}

	@Override
	protected HttpEntity onPrepareParams() {
		try {
			// An empty entity still gives the POST a body; if UTF-8 were unsupported, null is
			// returned and the base class sets no entity.
			StringEntity se = new StringEntity("","utf-8");
			return se;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;	
	}

	@Override
	protected AdResult onParseResponse(Header[] headers, HttpEntity entity) {
			String jsonStr = null;
			try {
				jsonStr = EntityUtils.toString(entity, "utf-8");
				LogUtil.v(TAG, "RESPONSE: " + jsonStr);
				JSONObject json = new JSONObject(jsonStr);
				AdResult ar = new AdResult();
				// optString returns "" for a missing key, never null, so both setters always run
				// and an absent field becomes "".
				if(json.optString("Advertisement") != null){
					ar.setAdvertisement(json.optString("Advertisement"));
				}
				if(json.optString("AdvertisementURL") != null){
					ar.setAdvertisementURL(json.optString("AdvertisementURL"));
				}
				return ar;
			} catch (ParseException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		// Reached on read or JSON errors; the base class then reports RSCODE_EMPTY.
		return null;
	}

}
