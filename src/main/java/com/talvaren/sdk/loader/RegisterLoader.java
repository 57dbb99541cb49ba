/*
 * Sends a sign-up request built from a user name and password, and reads the reply into a
 * RegisterResult. setParams stores the credentials, channel, game id and key. onPrepareParams
 * builds a newline-separated key=value body with an MD5 digest over those values and a timestamp,
 * and onParseResponse copies the known reply keys into a RegisterResult. The URL is fixed and no
 * headers are supplied.
 */
package com.talvaren.sdk.loader;

import com.talvaren.sdk.Constants;
import com.talvaren.sdk.loader.result.RegisterResult;
import com.talvaren.sdk.utils.LogUtil;
import com.talvaren.sdk.utils.MD5;
import com.talvaren.sdk.utils.SplitString;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class RegisterLoader extends AbsHttpLoader<RegisterResult> {
    private static final String TAG = "RegisterLoader";
    private String mUserName;
    private String mPwd;

    /**平台渠道标识*/
    private String mChannel;
    private String mGameId;
    private String mSKey;
    
    /**
     * Must be called before onPrepareParams. Nothing is checked here, so a null argument later
     * appears as the text "null" in both the body and the digest input.
     */
    public void setParams(String userName, String pwd, String channel,
                          String gameId, String Skey) {
        this.mUserName = userName;
        this.mPwd = pwd;
        this.mChannel = channel;
        this.mGameId = gameId;
        this.mSKey = Skey;
    }

    @Override
    protected String onPrepareURL() {
    	
        return Constants.REGISTER;
    }

    @Override
    protected Map<String, String> onPrepareHeaders() {
        return null;
    }

    @Override
    protected HttpEntity onPrepareParams() {
    	// The same timestamp is used for the digest and for the ts line.
    	long timeStamp = System.currentTimeMillis();
        StringBuffer sb = new StringBuffer();
        try {
            // Digest input order is game id, channel, a literal 0, key, timestamp, user name,
            // password. For example, "7", "c", "k", 1000, "u" and "p" give "7c0k1000up".
            String Skey = MD5.getMD5((mGameId + mChannel + 0 + mSKey + timeStamp
                    + mUserName + mPwd).getBytes());
            sb.append("gid=").append(mGameId);
            sb.append("\n");
            sb.append("cid=").append(mChannel);
            sb.append("\n");
            sb.append("un=").append(mUserName);
            sb.append("\n");
            sb.append("up=").append(mPwd);
            sb.append("\n");
            // Nickname and sex are always sent empty, producing the lines "nn=" and "sex=".
            // Neither is part of the digest.
            sb.append("nn=").append("");//nickname
            sb.append("\n");
            sb.append("sex=").append("");
            sb.append("\n");
            sb.append("ts=").append(timeStamp);
            sb.append("\n");
            sb.append("enc=").append(Skey);
            sb.append("\n");

            StringEntity se = new StringEntity(sb.toString(), "utf-8");
            return se;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected RegisterResult onParseResponse(Header[] headers, HttpEntity entity) {
        String response = null;
        try {
            response = EntityUtils.toString(entity, "utf-8");
            LogUtil.v(TAG, "RESPONSE: " + response);
            // Reply keys such as ret_code, error_msg, enc, ts, account_id, nickname and sex are
            // looked up in this map.
            HashMap<String, String> temp = SplitString.split(response);
            RegisterResult rr = new RegisterResult();
            for (String key : temp.keySet()) {
            	if (key.equals("nickname")) {
            		rr.setNickName(temp.get(key));
				}
                if (key.equals("ret_code")) {
                    try {
                        // A non-numeric ret_code falls back to -1.
                        rr.setResultCode(Integer.valueOf(temp.get(key)));
                    } catch (Exception e) {
                        rr.setResultCode(-1);
                    }
                }
                if (key.equals("error_msg")) {
                    rr.setResultMsg(temp.get(key));
                }
                if (key.equals("enc")) {
                    rr.setSkey(temp.get(key));
                }
                if (key.equals("ts")) {
                	rr.setTimeStamp(temp.get(key));
                }
                if (key.equals("account_id")) {
                	try {
                		// A missing or non-numeric account_id falls back to 0 rather than the -1
                		// used for ret_code.
                		rr.setUserID(Integer.valueOf(temp.get(key)));
					} catch (Exception e) {
						rr.setUserID(0);
					}
                   
                }
                if (key.equals("sex")) {
                	rr.setSex(temp.get(key));
                }
            }
            return rr;
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned when reading or parsing the entity throws, so callers must handle a null
        // result.
        return null;
    }

}
