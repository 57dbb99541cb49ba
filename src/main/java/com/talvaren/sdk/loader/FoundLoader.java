/*
 * Sends character details for an account and parses a key/value reply into a FoundResult.
 * setParams must run before startLoad; onPrepareParams then builds a newline-separated key=value
 * body signed with an MD5 over the fields, a timestamp and the caller's key, and onParseResponse
 * picks four known keys out of the reply.
 */
package com.talvaren.sdk.loader;

import com.talvaren.sdk.Constants;
import com.talvaren.sdk.loader.result.FoundResult;
import com.talvaren.sdk.utils.LogUtil;
import com.talvaren.sdk.utils.MD5;
import com.talvaren.sdk.utils.SplitString;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class FoundLoader extends AbsHttpLoader<FoundResult> {
	private static final String TAG = "FoundLoader";
	
	private int mAid;
	private String mGid;
	private String mCid;
	/**
	 * Never assigned by setParams, so it stays "" in both the hash input and the charid line.
	 */
	private String mCharId = "";
	private String mCharName ;
	private String mCharJob;
	private String mSkey;
	
	public FoundLoader() {
		super();
	}
	
	/**
	 * The fourth argument is the signing key, not a character field; a null charName or charJob
	 * makes URLEncoder throw, which the worker reports as a connection error.
	 */
	public void setParams(int aid, String gid, String cid,String mskey, String charName, String charJob){
		mAid = aid;
		mGid = gid;
		mCid = cid;
		mCharName = charName;
		mCharJob = charJob;
		mSkey = mskey;
	}
	@Override
	protected String onPrepareURL() {
		return Constants.FOUND;
	}

	@Override
	protected Map<String, String> onPrepareHeaders() {
		return null;
	}

	@Override
	protected HttpEntity onPrepareParams() {
		long timeStamp = System.currentTimeMillis();
		StringBuffer sb = new StringBuffer();      
		try {                                                
			// The leading mAid+"" forces string concatenation, so with aid 7, gid "g" and cid "c"
			// the hash input starts "7gc0". Name and job are URL-encoded for the hash but written
			// raw into the body below.
			String skey = MD5.getMD5((mAid+""+mGid+mCid+0+ mSkey + timeStamp + mCharId + URLEncoder.encode(mCharName, "utf-8") + URLEncoder.encode(mCharJob, "utf-8")).getBytes());
			sb.append("aid=").append(mAid);
			// Every line, the last included, ends with "\n".
			sb.append("\n");
			sb.append("gid=").append(mGid);
			sb.append("\n");
			sb.append("cid=").append(mCid);
			sb.append("\n");
			sb.append("charid=").append(mCharId);
			sb.append("\n");
			sb.append("charname=").append(mCharName);
			sb.append("\n");
			sb.append("charjob=").append(mCharJob);
			sb.append("\n");
			sb.append("ts=").append(timeStamp);
			sb.append("\n");
			sb.append("enc=").append(skey);
			sb.append("\n");
			StringEntity se = new StringEntity(sb.toString(),"utf-8");
			return se;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;	
	}

	@Override
	protected FoundResult onParseResponse(Header[] headers, HttpEntity entity) {
			String response = null;
			try {
				response = EntityUtils.toString(entity, "utf-8");
				LogUtil.v(TAG, "RESPONSE: " + response);
				// Each key is handled on its own, so map order does not matter; unknown keys are
				// ignored and a non-numeric ret_code becomes -1.
				HashMap<String,String> temp = SplitString.split(response);
				FoundResult fr = new FoundResult();
				String key;
				for(Iterator<String> iter = temp.keySet().iterator();iter.hasNext();){
					key = iter.next();
					if(key.equals("ret_code")){
						try{
							fr.setResultCode(Integer.valueOf(temp.get(key))) ;
						}catch(Exception e){
							fr.setResultCode(-1);
						}
					}
					if(key.equals("error_msg")){
						fr.setResultMsg(temp.get(key));
					}
					if(key.equals("enc")){	
						fr.setSkey(temp.get(key));
					}
					if(key.equals("ts")){
						fr.setTimeStamp(temp.get(key));
					}
				}
				return fr;
			} catch (ParseException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		// Reached on a read failure; the base class then reports RSCODE_EMPTY.
		return null;
	}
	

}
