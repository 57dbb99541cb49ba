/*
 * Sends a payment order request and reads the reply into an OrderResult. setParams copies the
 * order, game and channel values into fields. onPrepareURL then picks the endpoint from the
 * payment type. onPrepareParams turns the fields into a newline-separated key=value body signed
 * with an MD5 digest, and onParseResponse copies the reply's keys onto an OrderResult. setParams
 * has to run before the body is built, because unset fields are appended as "null" or 0.
 */
package com.talvaren.sdk.loader;

import com.talvaren.sdk.Constants;
import com.talvaren.sdk.entity.OrderInfo;
import com.talvaren.sdk.loader.result.OrderResult;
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

/**
 * 通用支付接口
 */
public class OrderLoader extends AbsHttpLoader<OrderResult> {

	private static final String TAG = "OrderLoader";
	private int mAid;
	private int mMoney;
	private String mCardNo;
	private String mCardPwd;
	private int mCardPayType;
	/**平台渠道标识*/
	private String mCid;
	private String mGid;
	private String mSkey;
	/**支付方式*/
	private String mPayType;
	private OrderInfo mOrderInfo;
	private int mType;

	/**
	 * The user id, money and card fields are refreshed only when orderinfo is non-null. Reusing
	 * the loader with a null order therefore keeps the values from the previous call.
	 */
	public void setParams(int type, OrderInfo orderinfo, String gid, String cid, String skey, String pay_type) {
		this.mType = type;
		this.mGid = gid;
		this.mCid = cid;
		this.mSkey = skey;
		this.mPayType = pay_type;
		this.mOrderInfo = orderinfo;
		if (mOrderInfo != null) {
			this.mAid = orderinfo.getUserID();
			this.mMoney = orderinfo.getMoney();
			this.mCardNo = orderinfo.getCardNo();
			this.mCardPwd = orderinfo.getCardPWD();
			this.mCardPayType = orderinfo.getPayType();
		}
		
	}
	
	@Override
	protected String onPrepareURL() {
		// WAP_ALI and CLIENT_ALI share one URL. Any type without a case falls through to the final
		// return of null.
		switch (mType) {
		case Constants.WAP_ALI://支付宝
			return Constants.ZHIFUBAO;
		case Constants.CLIENT_ALI:
			return Constants.ZHIFUBAO;
		case Constants.CYBER_BANK://网关
			return Constants.WANGYIN;
		case Constants.CARD_PAY:
			return Constants.PAY19;
		case Constants.UNIONPAY://银联新版
			return Constants.YINLIAN;
		default:
			break;
		}
		
		
		return null;
	}

	@Override
	protected Map<String, String> onPrepareHeaders() {
		return null;
	}

	@Override
	protected HttpEntity onPrepareParams() {
		try {
			// One timestamp feeds both the digest and the ts line, so the value sent matches the
			// value signed.
			long timeStamp = System.currentTimeMillis();
			StringBuffer sb = new StringBuffer();
			// The values are joined as text with a literal 0 after mCid. For example, aid 12, gid
			// "g", cid "c", pay type "p", skey "k", ts 1000, money 5, card no "n", card pwd "w"
			// and card pay type 1 give "12gc0pk10005nw1". A null string becomes "null".
			String enc = MD5.getMD5((mAid + mGid + mCid + 0 + mPayType + mSkey + timeStamp + mMoney
					+ mCardNo + mCardPwd + mCardPayType).getBytes());
			sb.append("aid=").append(mAid);
			sb.append("\n");
			sb.append("gid=").append(mGid);
			sb.append("\n");
			sb.append("cid=").append(mCid);
			sb.append("\n");
			sb.append("money=").append(mMoney);
			sb.append("\n");
			sb.append("pay_type=").append(mPayType);
			sb.append("\n");
			sb.append("card_no=").append(mCardNo);
			sb.append("\n");
			sb.append("card_pwd=").append(mCardPwd);
			sb.append("\n");
			sb.append("card_pay_type=").append(mCardPayType);
			sb.append("\n");
			// With no order this line reads "extension_field=null", because StringBuffer appends a
			// null as the text "null".
			sb.append("extension_field=").append(mOrderInfo == null ? null : mOrderInfo.getExtensionField());
			sb.append("\n");
			sb.append("imei=").append(PhoneInfo.IMEI);
			sb.append("\n");
			sb.append("mac=").append(PhoneInfo.MAC);
			sb.append("\n");
			sb.append("ts=").append(timeStamp);
			sb.append("\n");
			sb.append("enc=").append(enc);
			sb.append("\n");
			// The body is encoded as UTF-8. If that encoding is refused, the catch path falls
			// through and null is returned.
			StringEntity se = new StringEntity(sb.toString(), "utf-8");
			return se;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected OrderResult onParseResponse(Header[] headers, HttpEntity entity) {
		String response = null;
		try {
			// The whole reply is read as UTF-8 text and split into a key-to-value map.
			response = EntityUtils.toString(entity, "utf-8");
			LogUtil.v(TAG, "RESPONSE: --- \n" + response);
			Map<String, String> temp = SplitString.split(response);
			OrderResult or = new OrderResult();
			// Each key matches at most one branch. Keys the reply lacks leave their setter
			// uncalled, and unknown keys are ignored.
			for (String key : temp.keySet()) {
				if (key.equals("ret_code")) {
					try {
						// A missing or non-numeric ret_code such as "abc" makes Integer.valueOf
						// throw, and the code is set to -1.
						or.setResultCode(Integer.valueOf(temp.get(key)));
					} catch (Exception e) {
						or.setResultCode(-1);
					}
				}
				if (key.equals("error_msg")) {
					or.setResultMsg(temp.get(key));
				}
				if (key.equals("enc")) {
					or.setSkey(temp.get(key));
				}
				if (key.equals("ts")) {
					or.setTimeStamp(temp.get(key));
				}
				if (key.equals("order_no")) {
					or.setOrderNo(temp.get(key));
				}
				if (key.equals("tn")) {
					or.setTn(temp.get(key));
				}
				if (key.equals("redirect_url")) {
					or.setRedirectUrl(temp.get(key));
				}
			}
			return or;
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when reading the entity fails, so the caller receives null instead of a
		// result.
		return null;
	}

}
