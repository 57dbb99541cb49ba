/*
 * Reports a finished download to the log address: POSTs a UTF-8 URL-encoded form of device IMEI,
 * MAC and model plus the game ID and fixed values, and treats any 200 reply as success without
 * reading it. It matches LogDownloadLoader except that IsComplate is "1".
 */
package com.talvaren.sdk.loader;

import com.talvaren.sdk.Constants;
import com.talvaren.sdk.utils.PhoneInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class LogDownloadFinishLoader extends AbsHttpLoader<Boolean> {
	private static final String TAG = "LogDownloadFinishLoader";
	
	/**
	 * Package-private and 0 until setGameID is called; it is read on the worker thread when the
	 * form is built.
	 */
	int gameID;
	
	public void setGameID(int gameID) {
		this.gameID = gameID;
	}
	
	@Override
	protected String onPrepareURL() {
		return Constants.Loader.URL_LOG_DOWNLOAD_FINISH;
	}

	@Override
	protected Map<String, String> onPrepareHeaders() {
		return null;
	}

	@Override
	protected HttpEntity onPrepareParams() {
		try{
			List <NameValuePair> formparams = new ArrayList <NameValuePair>();  
			// The PhoneInfo fields are read when the request runs, so the form carries whatever
			// they hold at that moment.
			BasicNameValuePair pair0 = new BasicNameValuePair("DeviceNumber", PhoneInfo.IMEI);  
			BasicNameValuePair pair1 = new BasicNameValuePair("UserID","0");
			BasicNameValuePair pair2 = new BasicNameValuePair("GameId", gameID + "");  
			BasicNameValuePair pair3 = new BasicNameValuePair("GameVersion", "unknow");  
			BasicNameValuePair pair4 = new BasicNameValuePair("Platform","3"); 
			BasicNameValuePair pair5 = new BasicNameValuePair("time","0");
			BasicNameValuePair pair6 = new BasicNameValuePair("ChannelCode","baina");
			BasicNameValuePair pair7 = new BasicNameValuePair("MAC",PhoneInfo.MAC);
			BasicNameValuePair pair8 = new BasicNameValuePair("DeviceInfo",PhoneInfo.MODEL);
			BasicNameValuePair pair9 = new BasicNameValuePair("IsComplate","1");
			
			formparams.add(pair0);  
			formparams.add(pair1);
			formparams.add(pair2);  
			formparams.add(pair3); 
			formparams.add(pair4);  
			formparams.add(pair5);  
			formparams.add(pair6);
			formparams.add(pair7);
			formparams.add(pair8);
			formparams.add(pair9);
			// Pairs are joined with "&" and encoded as UTF-8, e.g. a game ID of 12 is sent as
			// GameId=12.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "utf-8"); 
			return entity;
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected Boolean onParseResponse(Header[] headers, HttpEntity entity) {
		// The body is never read; a 200 reply always yields true and so RSCODE_OK.
		return true;
	}

}
