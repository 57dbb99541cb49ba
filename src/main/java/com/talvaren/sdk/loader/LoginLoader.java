/*
 * Logs a user in: setParams stores name, password, channel, game ID and key, loginRequest builds a
 * newline-separated body signed with an MD5 over them and a timestamp, and onParseResponse reads
 * the result code, message, signature, timestamp, account ID and session ID from the key/value
 * reply into a LoginResult.
 */
package com.talvaren.sdk.loader;

import com.talvaren.sdk.Constants;
import com.talvaren.sdk.loader.result.LoginResult;
import com.talvaren.sdk.utils.MD5;
import com.talvaren.sdk.utils.SplitString;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class LoginLoader extends AbsHttpLoader<LoginResult> {
	private static final String TAG = "LoginLoader";

	private String mUserName;
	private String mPwd;
	private String mChannel;
	private String mSKey;
	private String mGameId;

	public LoginLoader() {
		super();
	}
	
	/**
	 * The argument order (name, password, channel, game, key) differs from the order the hash uses
	 * in loginRequest.
	 */
	public void setParams(String userName,String pwd,String channel,String gameId,String skey){
		mUserName = userName;
		mPwd = pwd;
		mChannel = channel;
		mGameId = gameId;
		mSKey = skey;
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
			String formparams = loginRequest();
			StringEntity se = new StringEntity(formparams,"utf-8");
			return se;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	private String loginRequest() {
		StringBuffer sb = new StringBuffer();
		long timeStamp = System.currentTimeMillis();
		// The hash input order is game ID, channel, literal 0, key, timestamp, name, password;
		// e.g. game "5" and channel "9" give "590" followed by the key.
		String Skey = MD5.getMD5((mGameId + "" + mChannel + 0 + mSKey + timeStamp + mUserName + mPwd).getBytes());
		// Unlike FoundLoader's body, this one starts with a "\n" and its enc line has no trailing
		// newline.
		sb.append("\n");
		sb.append("gid=").append(mGameId);
		sb.append("\n");
		sb.append("cid=").append(mChannel);
		sb.append("\n");
		sb.append("un=").append(mUserName);
		sb.append("\n");
		sb.append("up=").append(mPwd);
		sb.append("\n");
		sb.append("ts=").append(timeStamp);
		sb.append("\n");
		sb.append("enc=").append(Skey);
		return sb.toString();
	}

	@Override
	protected LoginResult onParseResponse(Header[] headers, HttpEntity entity) {
		String response = null;
		try {
			response = EntityUtils.toString(entity, "utf-8");
			Map<String,String> temp = SplitString.split(response);
			LoginResult lr = new LoginResult();
			String key;
			for(Iterator<String> iter = temp.keySet().iterator();iter.hasNext();){
				key = iter.next();
				// A non-numeric ret_code is logged and becomes -1, while a non-numeric account_id
				// below becomes 0.
				if(key.equals("ret_code")){
					try{
						lr.setResultCode(Integer.valueOf(temp.get(key)));
					}catch(Exception e){
						e.printStackTrace();
						lr.setResultCode(-1);
					}
				}
				if(key.equals("error_msg")){
					lr.setResultMsg(temp.get(key));
				}
				if(key.equals("enc")){
					lr.setSkey(temp.get(key));
				}
				if(key.equals("ts")){
					lr.setTimeStamp(temp.get(key));
				}
				if(key.equals("account_id")){
					try{
						lr.setUserID(Integer.valueOf(temp.get(key)));
					}catch(Exception e){
						lr.setUserID(0);
					}
				}
				if(key.equals("sid")){
					lr.setSID(temp.get(key));
				}

			}
			return lr;
		} catch (ParseException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null on a read failure, which the base class reports as RSCODE_EMPTY.
		return null;
	}

}
