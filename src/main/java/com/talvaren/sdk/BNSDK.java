/*
 * Keeps one process-wide SDK state that drives login, payment, sharing and role upload for the
 * host game. init() loads configuration and must run before anything else. login() must then
 * succeed before order(), share() or setFoundRole() are accepted. Each of those calls checks
 * state, stores its request in a pending field, and opens BNSDKActivity with an "ACTION" extra.
 * The activity reports back through postLoginResult/postOrderResult, which post to mHandler so
 * that listener callbacks run on the handler's looper. mUserID (0 means no login) and isPending
 * gate which calls are accepted.
 */
package com.talvaren.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.talvaren.sdk.entity.BNSDKOrderResult;
import com.talvaren.sdk.entity.OrderInfo;
import com.talvaren.sdk.entity.ShareInfo;
import com.talvaren.sdk.loader.FoundLoader;
import com.talvaren.sdk.loader.OnLoaderListener;
import com.talvaren.sdk.loader.result.FoundResult;
import com.talvaren.sdk.utils.DrawUtil;
import com.talvaren.sdk.utils.PhoneInfo;
import com.talvaren.sdk.utils.PreferenceOpenHelper;
import com.talvaren.sdk.utils.SharedFileDataUtils;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SDK接口封装
 * 静态实现
 *
 */
public class BNSDK implements OnLoaderListener{
	/**竖屏方向**/
	public static final int ORIENTATION_PORTRAIT = 0;
	/**横屏方向**/
	public static final int ORIENTATION_LANDSCAPE = 1;
	
	private String mWepayKey;
	private Context mContext;
	/**
	 * Set only by init(); until then login and every status-checked call return SDK_NOT_INIT.
	 */
	private boolean isInitFinished = false;
	/**
	 * True from a successful order() until the handler gets a finish or cancel message, or
	 * orderFinish() runs; while true, checkSDKStatus rejects new orders, shares and role uploads.
	 */
	private boolean isPending = false;
	/**
	 * The most recent order, kept after completion; the handler reads its extension field and
	 * order number when the result arrives.
	 */
	private OrderInfo mPendingOrder;
	private ShareInfo mPendingShare;
	private OnBNSDKListener mListener;
	private int mOrientation = ORIENTATION_PORTRAIT;
	/**
	 * Zero stands for "not logged in" in checkSDKStatus and in the login-cancel handling; it is
	 * replaced only by a HANDLER_LOGIN_FINISH message.
	 */
	private int mUserID = 0;
	private String mSID;
	private String mUserName;
	private String mGameId;
	private String mComefromType;
	private String mSKey;
	private String mChannel;
	private String mPromoID;
	private String mComefrom;
	private String mAccount;
	private String mBBS;
	private String mHelp;
	private String mGift;
	private String mStrategy;
	private PreferenceOpenHelper mOpenHelper;
	
	//处理消息用
	private final int HANDLER_ORDER_CANCEL = 2;
	/**
	 * Message codes shared between the post* methods and handleMessage; they only need to be
	 * distinct from one another.
	 */
	private final int HANDLER_ORDER_FINISH = 3;
	private final int HANDLER_LOGIN_FINISH = 10;
	private final int HANDLER_LOGIN_CANCEL = 11;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the singleton, so the
	 * first getInstance() call must come from a thread that has a Looper, normally the main
	 * thread.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case HANDLER_LOGIN_FINISH:
				// postLoginResult puts the user id in arg1, and the name and SID in the Bundle.
				mUserID = msg.arg1;//userID
				mUserName = msg.getData().getString("USER_NAME");
				int id = msg.getData().getInt("account_id");
				Log.d("tag", " "+id);
				mSID = msg.getData().getString("SID");
				if(mListener != null)
					mListener.OnLoginFinish(mUserID, mSID,mUserName);
				break;
			case HANDLER_LOGIN_CANCEL:
				// A cancel is reported only while no user is logged in, so closing a later login
				// window after a successful login produces no callback.
				if(mListener != null && mUserID == 0)
					mListener.OnLoginCancel();
				break;
			case HANDLER_ORDER_FINISH:
				int orderCode = msg.arg1;
				BNSDKOrderResult orderRS = (BNSDKOrderResult)msg.obj;
				// Copies the caller's passthrough data from the pending order into the result, so
				// the listener gets back the dataEx that was passed to order().
				orderRS.setDataEx(mPendingOrder.getExtensionField());
				if(mListener != null)
					mListener.OnOrderFinish(orderCode, orderRS);
				// Clearing the flag here, after the callback, is what lets the next order() pass
				// checkSDKStatus.
				isPending = false;
				break;
			case HANDLER_ORDER_CANCEL:
				if(mListener != null)
					mListener.OnOrderCancel(mPendingOrder.getOrderNo());
				isPending = false;
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private static BNSDK sInstance = null;
	
	private BNSDK(){
		
	}
	
	/**
	 * Lazily creates the single instance; synchronized so two threads cannot each construct one
	 * and end up with separate state and handlers.
	 */
	public static synchronized BNSDK getInstance(){
		if(sInstance == null)
			sInstance = new BNSDK();
		return sInstance;
	}

	/**
	 * SDK入口
	 * 初始化SDK
	 * @param context 当前上下文环境Context
	 */
	public void init(Context context){
		mContext = context;
		PhoneInfo.init(context);
		DrawUtil.resetDensity(context);
		
		// Configuration must be loaded before isInitFinished is set, because later calls read game
		// id, channel and key from these fields.
		initProp(context);

		// Resets any order flag left from an earlier session, so calling init() again unblocks
		// ordering.
		isPending = false;
		
		isInitFinished = true;
	}
	
	/**
	 * Reads the packaged properties file; when readProperties returns null, every config field
	 * keeps its previous value (null on first init).
	 */
	private void initProp(Context context)
	{
		Properties pro = SharedFileDataUtils.readProperties(context,"BNSDK_RES/config.properties");
		if(pro != null)
		{
			mGameId = pro.getProperty("GameId");
			mSKey = pro.getProperty("SKey");
			mChannel = pro.getProperty("ChannelId");
			mWepayKey = pro.getProperty("WepayKey");
			mComefrom = pro.getProperty("ComeFrom");
			mAccount = pro.getProperty("Account");
			mBBS = pro.getProperty("BBS");
			mHelp = pro.getProperty("Help");
			mGift = pro.getProperty("Gift");
			mStrategy = pro.getProperty("Strategy");
		}
	}
	
	/**
	 * 设置当前activity显示方向
	 * @param orientation 方向值，ORIENTATION_PORTRAIT或ORIENTATION_LANDSCAPE
	 */
	public void setOrientation(int orientation)
	{
		mOrientation = orientation;
	}
	
	public int getOrientation()
	{
		return mOrientation;
	}
	
	public String getVersion(){
		return Constants.SDK_VERSION;
	}
	
	/**
	 * 获得当前用户ID，作为用户唯一标识
	 * @return 用户ID
	 */
	public int getUserID()
	{
		return mUserID;
	}
	
	public String getSID(){
		return mSID;
	}
	
	public String getUserName(){
		return mUserName;
	}
	
	public String getComefrom(){
		return mComefrom;
	}
	/**
	 * 标记用户类型
	 */
	public String getComefromType(){
		return mComefromType;
	}
	
	public String getSKey(){
		return mSKey;
	}
	
	public String getChannel(){
		return mChannel;
	}
	
	public String getGameId(){
		return mGameId;
	}
	
	public String getPromoID(){
		return mPromoID;
	}
	
	public String getWepay(){
		return mWepayKey;
	}
	
	public String code2Msg(int code)
	{
		return Constants.getMsg(code);
	}
	
	OrderInfo getPendingOrder()
	{
		return mPendingOrder;
	}
	
	ShareInfo getPendingShare()
	{
		return mPendingShare;
	}
	
	public String getAccount(){
		return mAccount;
	}
	public String getBBS(){
		return mBBS;
	}
	public String getHelp(){
		return mHelp;
	}
	public String getGift(){
		return mGift;
	}
	public String getStrategy(){
		return mStrategy;
	}
	/**
	 * 唤起登录窗口，供用户进行登陆或注册操作
	 * @param context
	 * @param listener
	 * @return 100 SDK接收到调用请求
	 * @return 901 初始化未完成
	 */
	public int login(Context context,OnBNSDKListener listener)
	{
		// Login checks only init state; it does not require, or clear, an existing login.
		if(!isInitFinished)
			return Constants.StatusCode.SDK_NOT_INIT;
		
		if(mContext == null)
			mContext = context;
		
		// A null listener keeps the previously registered one, so callbacks keep going to the last
		// non-null listener given to any call.
		if(listener != null)
			mListener = listener;
		
		Intent i = new Intent();
		i.setClass(context, BNSDKActivity.class);
		i.putExtra("ACTION", "login");
		context.startActivity(i);
		
		return Constants.StatusCode.COMM_OK;
	}
	
	/**
	 * 唤起计费窗口，在不指定订单号、订单名、CP透传参数的情况下，完成充值
	 * 订单号、订单名由SDK自动生成，CP透传参数为空
	 * @param context
	 * @param listener 监听器，使用OnBNSDKListener接口
	 * @return 100 SDK接收到调用请求
	 * @return 901 SDK尚未初始化
	 * @return 810 上次计费流程尚未结束
	 */
	public int order(Context context,OnBNSDKListener listener){
		// Uses an amount of 1 and leaves the order number and name null, so the full overload
		// generates them.
		return order(context, null, null, 1, null, listener);
	}
	
	/**
	 * 唤起计费窗口，在指定订单号、订单名、CP透传参数的情况下，完成充值
	 * @param context
	 * @param orderNo 订单号
	 * @param name 订单名称
	 * @param money 订单金额
	 * @param dataEx CP透传字段
	 * @param listener
	 * @return 100 SDK接收到调用请求
	 * @return 901 SDK尚未初始化
	 * @return 810 上次计费流程尚未结束
	 */
	public synchronized int order(Context context, String orderNo,String name, int money, String dataEx, OnBNSDKListener listener){
		//检查SDK状态
		int sdkStatus = checkSDKStatus();
		// Returns the first failing code from checkSDKStatus: not initialised, order pending, or
		// not logged in.
		if(sdkStatus != 0)
			return sdkStatus;
		
		if(money <= 0){
			return Constants.StatusCode.ORDER_INVALID_PARAM;
		}
		
		if(null == orderNo){
			String time = Long.toString(System.currentTimeMillis());//单位为毫秒

			// Generated number = comefrom value + last 5 IMEI characters + last 5 millisecond
			// digits; for example comefrom "AB", an IMEI ending "67890" and a time ending "12345"
			// give "AB6789012345". This needs an IMEI of at least 5 characters.
			orderNo = getComefrom()+PhoneInfo.IMEI.substring(
					PhoneInfo.IMEI.length()-5, PhoneInfo.IMEI.length())+time.substring(
							time.length()-5, time.length());
		}
		
		// The pattern is anchored at both ends, so find() succeeds only when the whole string is 8
		// to 40 ASCII letters or digits; a 12-character generated number passes, while 7
		// characters or a hyphen fails with ORDER_INVALID_ORDER_NO.
		Pattern p = Pattern.compile("^[A-Za-z0-9]{8,40}$");
		Matcher m = p.matcher(orderNo);
		if(!m.find()){
			return Constants.StatusCode.ORDER_INVALID_ORDER_NO;
		}
		
		if(null == name){
			name = "示例游戏";
		}
		
		//创建计费信息结构
		if(mPendingOrder != null)
			mPendingOrder = null;
		
		// The order records the current mUserID, which is non-zero here because checkSDKStatus has
		// already passed.
		mPendingOrder = new OrderInfo();
		mPendingOrder.setOrderNo(orderNo);
		mPendingOrder.setName(name);
		mPendingOrder.setUserID(mUserID);
		mPendingOrder.setMoney(money);
		mPendingOrder.setExtensionField(dataEx);
		// Set before the activity starts, so a second order() arriving during payment gets
		// ORDER_PENDING_ORDER.
		isPending = true;
		
		//保存CONTEXT和LISTENER引用
		if(context != null)
			mContext = context;
		if(listener != null)
			mListener = listener;

		Intent i = new Intent();
		i.setClass(context, BNSDKActivity.class);
		i.putExtra("ACTION", "order");
		context.startActivity(i);
		// Fires right after the activity is launched, before any payment result exists; it reports
		// only that the order was submitted.
		if (mListener!=null) {
			mListener.OnOrderApply(orderNo);
		}
		return Constants.StatusCode.COMM_OK;
	}
	/**
	 * 唤起分享窗口
	 * @param context
	 * @param title 分享标题
	 * @param content 分享内容
	 * @param thumbImg 缩略图
	 * @param listener 监听器，使用OnBNSDKListener接口
	 * @return 100 SDK接收到调用请求
	 * @return 901 SDK尚未初始化
	 * @return 810 上次计费流程尚未结束
	 */
	 
	public synchronized int share(Context context, String serverID, String serverName, String CharacterID, String CharacterName, String WXAppID, String title, String content, Bitmap thumbImg, OnBNSDKListener listener){
		//检查SDK状态
		int sdkStatus = checkSDKStatus();
		// Shares go through the same check, so a pending order or a missing login blocks them too;
		// a share does not set isPending itself.
		if(sdkStatus != 0)
			return sdkStatus;
		
		
		//保存CONTEXT和LISTENER引用
		if(context != null)
			mContext = context;
		if(listener != null)
			mListener = listener;

		 
		// Replaces any earlier share request; BNSDKActivity reads it back through
		// getPendingShare().
		mPendingShare = new ShareInfo();
		mPendingShare.setFromUserID(mUserID);
		mPendingShare.setFromServerID(serverID);
		mPendingShare.setFromServerName(serverName);
		mPendingShare.setFromCharacterID(CharacterID);
		mPendingShare.setFromCharacterName(CharacterName);
		mPendingShare.setWXAppID(WXAppID);
		mPendingShare.setTitle(title);
		mPendingShare.setContent(content);
		mPendingShare.setThumb(thumbImg);
		mPendingShare.setTimeline(false);

		Intent i = new Intent();
		i.setClass(context, BNSDKActivity.class);
		i.putExtra("ACTION", "share");
		context.startActivity(i);
		
		return Constants.StatusCode.COMM_OK;
	}
	
	/**
	 * Clears the pending flag without posting a message, so no listener callback is made on this
	 * path.
	 */
	void orderFinish()
	{
		isPending = false;
	}
	
	/**
	 * Only COMM_OK and COMM_CANCEL post a message; any other code is dropped, and the listener
	 * hears nothing.
	 */
	void postLoginResult(int code,int userID,String SID,String userName)
	{
		if(code == Constants.StatusCode.COMM_OK)
		{
			Message msg = mHandler.obtainMessage(HANDLER_LOGIN_FINISH);
			Bundle b = new Bundle();
			b.putString("USER_NAME", userName);
			b.putString("SID", SID);
			msg.arg1 = userID;
			msg.setData(b);
			msg.sendToTarget();
		}
		else if(code == Constants.StatusCode.COMM_CANCEL)
		{
			mHandler.obtainMessage(HANDLER_LOGIN_CANCEL).sendToTarget();
		}
	}
	
	/**
	 * Success and error both become HANDLER_ORDER_FINISH, with the code carried in arg1 so
	 * OnOrderFinish can tell them apart; codes other than OK, ERROR and CANCEL post nothing and
	 * leave isPending true.
	 */
	void postOrderResult(int code,BNSDKOrderResult result)
	{
		if(code == Constants.StatusCode.COMM_OK)
		{
			Message msg = mHandler.obtainMessage(HANDLER_ORDER_FINISH);
			msg.arg1 = Constants.StatusCode.COMM_OK;
			msg.obj = result;
			msg.sendToTarget();		
		}
		else if(code == Constants.StatusCode.COMM_ERROR)
		{
			Message msg = mHandler.obtainMessage(HANDLER_ORDER_FINISH);
			msg.arg1 = Constants.StatusCode.COMM_ERROR;
			msg.obj = result;
			msg.sendToTarget();
		}
		else if(code == Constants.StatusCode.COMM_CANCEL)
		{
			mHandler.obtainMessage(HANDLER_ORDER_CANCEL).sendToTarget();
		}
	}
	
	/**
	 * Checks in a fixed order and returns the first match; for example, an SDK that is neither
	 * initialised nor logged in reports 901, not 903.
	 */
	private int checkSDKStatus()
	{
		if(!isInitFinished)
		{
			return Constants.StatusCode.SDK_NOT_INIT;
		}
		
		if(isPending)
		{
			return Constants.StatusCode.ORDER_PENDING_ORDER;
		}
		
		if(mUserID == 0)
		{
			return Constants.StatusCode.SDK_USER_NOT_LOGIN;
		}
		
		return 0;	//0为无错状态
	}
	
	/** 创建角色数据传送
	 *  @param  charname  角色名称
	 *  @param  charjob   角色职业
	 */
	public int setFoundRole(String charname,String charjob) {
		// Like order(), this needs init, a login and no pending order. Unlike order(), it returns
		// 0 rather than COMM_OK once the request has started.
		int sdkStatus = checkSDKStatus();
		if(sdkStatus != 0)
			return sdkStatus;
		FoundLoader foundLoader = new FoundLoader();
		if (mUserID !=0) {
			foundLoader.setParams(mUserID, getGameId(), getChannel(), getSKey(), charname, charjob);
			foundLoader.setOnLoaderListener(this);
			// The upload runs through FoundLoader, and its result arrives in OnLoaderFinish with
			// this request code.
			foundLoader.startLoad(Constants.Loader.REQ_CODE_FOUND);
		}
		return 0;
	}

	/**
	 * Only a role upload with COMM_OK produces a toast: result code 0 shows the fixed success
	 * text, anything else shows the server message. The toast uses the context held from init or
	 * the last call.
	 */
	@Override
	public void OnLoaderFinish(int reqCode, int rsCode, Object result) {
		if(reqCode == Constants.Loader.REQ_CODE_FOUND && rsCode==Constants.StatusCode.COMM_OK){
			FoundResult foundResult =(FoundResult)result; 
			if (foundResult.getResultCode()==0) {
				Toast.makeText(mContext, "创建角色数据上传成功", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, foundResult.getResultMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Loader errors and cancellations for role upload are ignored, so a failed upload shows
	 * nothing.
	 */
	@Override
	public void OnLoaderError(int reqCode, int rsCode, String msg) {
		
	}

	@Override
	public void OnLoaderCancel(int reqCode) {
		
	}
}
