/*
 * Hosts the SDK's login, order and share screens in one activity, picked by the "ACTION" intent
 * extra, and routes payments and shares to external libraries. An order starts when OrderView
 * calls onOrderApply, which records the pay method and amount and starts an OrderLoader.
 * OnLoaderFinish then either acts at once or posts a message to mHandler, which starts the
 * matching payment library and reports the outcome through BNSDK.postOrderResult. Results from
 * other activities come back through onActivityResult. The isOrderApplied flag is shared by all
 * these paths, and onDestroy reports a cancel while it is still false. A share first loads a URL
 * with ShareLoader, then sends through the WeChat API or a system chooser.
 */
package com.talvaren.sdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talvaren.sdk.download.DownloadManager;
import com.talvaren.sdk.download.DownloadTask;
import com.talvaren.sdk.entity.BNSDKOrderResult;
import com.talvaren.sdk.entity.OrderInfo;
import com.talvaren.sdk.entity.ShareInfo;
import com.talvaren.sdk.loader.OnLoaderListener;
import com.talvaren.sdk.loader.OrderLoader;
import com.talvaren.sdk.loader.ShareLoader;
import com.talvaren.sdk.loader.result.OrderResult;
import com.talvaren.sdk.loader.result.ShareResult;
import com.talvaren.sdk.utils.DrawUtil;
import com.talvaren.sdk.utils.PayResult;
import com.talvaren.sdk.utils.SignUtils;
import com.talvaren.sdk.view.LoginView;
import com.talvaren.sdk.view.OrderView;
import com.talvaren.sdk.view.ProgressView;
import com.talvaren.sdk.view.ShareView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.wangyin.wepay.TradeInfo;
import com.wangyin.wepay.TradeResultInfo;
import com.wangyin.wepay.WePay;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import java.util.Base64;

import wangyin.app.server.util.SignUtil;

/**
 * Implements the listener interfaces so that its views, loaders and the download manager call back
 * into this one activity. Those callbacks are its only inputs after onCreate.
 */
public class BNSDKActivity extends Activity implements OnLoaderListener, LoginView.LoginListener, OrderView.OrderListener, ShareView.ShareListener, DownloadManager.IDownloadCallback {

	/**
	 * Pay method codes that OrderView passes to onOrderApply as payBy. The same value is forwarded
	 * as the first argument of OrderLoader.setParams and kept in mPayBy, where OnLoaderFinish uses
	 * it to pick a branch.
	 */
	public static final int BY_ALIPAY_WAP = 1;
	public static final int BY_ALIPAY_SAFE = 2;
	public static final int BY_UPPAY = 3;
	public static final int BY_CARD = 4;
	public static final int BY_UNIONPAY = 5;
	/**
	 * Compared with the "ACTION" extra in onCreate, onDestroy and onBackPressed.
	 */
	public static final String ACTION_LOGIN = "login";
	public static final String ACTION_ORDER = "order";
	public static final String ACTION_SHARE = "share";

	/**
	 * Request codes given to startLoad. OnLoaderFinish tells an order reply from a share reply by
	 * comparing reqCode with these.
	 */
	private static final int LOADER_ORDER = 1000;
	private static final int LOADER_SHARE = 1001;
	/**
	 * Values of Message.what for mHandler. UNION_PAY plays the same role despite its different
	 * naming.
	 */
	private static final int HANDLER_NET_BANK = 10000;
	private static final int HANDLER_ALIPAY_WAP = 10001;
	private static final int HANDLER_ALIPAY_SAFE = 10002;
	private static final int HANDLER_CARD = 10003;
	private static final int UNION_PAY = 10004; // 银联
	// 收款支付宝账号
	private static final String ALI_ACCOUNT = "seller@shop.example";
	// 合作身份者id
	private static final String PARTNER_ID = "YOUR_ALIPAY_PARTNER_ID";

	/**
	 * 安全支付和无卡支付的进度框
	 */
	private ProgressView vProgress;
	/**
	 * Read once in onCreate. onNewIntent replaces the intent but does not re-read it, so the
	 * screen chosen at creation stays.
	 */
	private String action;
	/**
	 * 订单结果是否已提交，未提交时退出视为取消
	 */
	private boolean isOrderApplied = false;
	/**
	 * 支付方式
	 */
	private int mPayBy;
	/**
	 * Set only by initOrderUI, so it is null for login and share screens. onBackPressed reads it
	 * only when action is order.
	 */
	private OrderView orderView;

	/**
	 * setIntent makes later getIntent calls return the new intent rather than the one the activity
	 * was created with.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any UI so that onDwonloadStart can use it as soon as a view calls it.
		dm = new DownloadManager(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 0xffffff has a zero alpha byte, so the drawable is fully transparent even though its RGB
		// part is white.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(0xffffff)); // 给window一个透明的背景，避免Activity主题影响UI
		try {
			// The setter is looked up by reflection. Any exception, including a missing method, is
			// printed and ignored, so creation always goes on.
			Class windowClass = Class.forName("android.view.Window");
			Method method = windowClass.getMethod("setCloseOnTouchOutside", boolean.class); // 设置外部触摸不关闭Activity
			method.invoke(this.getWindow(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any orientation value other than ORIENTATION_PORTRAIT gives landscape.
		int orientation = BNSDK.getInstance().getOrientation();
		if (orientation == BNSDK.ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Reset on every creation so a new order screen starts as not applied.
		isOrderApplied = false;
		action = getIntent().getStringExtra("ACTION");
		// A missing or unknown action sets no content view at all.
		if (ACTION_LOGIN.equals(action))
			initLoginUI();
		else if (ACTION_ORDER.equals(action))
			initOrderUI();
		else if (ACTION_SHARE.equals(action)) {
			// The WeChat API is created only for the share action, with the app ID of the pending
			// share. For other actions api stays null, and sendWXShareMsg checks for that.
			if (api == null) {
				api = WXAPIFactory.createWXAPI(this, BNSDK.getInstance().getPendingShare().getWXAppID(), false);
			}
			initShareUI();
		}
		// Created after the content view. onOrderApply shows it and OnLoaderFinish dismisses it.
		vProgress = new ProgressView(this);
	}

	private void initLoginUI() {
		LoginView v = new LoginView(this, this);
		setContentView(v);
	}

	private void initOrderUI() {
		orderView = new OrderView(this, BNSDK.getInstance().getPendingOrder(), this);
		setContentView(orderView);
	}

	private void initShareUI() {
		ShareView v = new ShareView(this, this);
		setContentView(v);
	}

	/**
	 * Called from onOrderViewSizeChange when the order view asks to fill the screen.
	 */
	private void setToFullScreen() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
	}

	/**
	 * Shrinks the window back to its content so the order screen shows as a dialog.
	 */
	private void setToDialogScreen() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lp);
	}

	/**
	 * Sends the pending share to WeChat. When api is null it starts an explicit WeChat component
	 * with a send intent. Otherwise it sends a webpage message through the API.
	 */
	private void sendWXShareMsg() {
		ShareInfo si = BNSDK.getInstance().getPendingShare();
		Bitmap thumb = si.getThumb();
		String title = si.getTitle();
		String content = si.getContent();
		String url = si.getURL();
		boolean isTimeline = si.isTimeline();
		if (api == null) {
			Intent intent = new Intent();
			ComponentName comp = null;
			// The component chosen here decides which WeChat screen receives the send intent.
			if (isTimeline) {
				comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
			} else {
				comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
			}
			intent.setComponent(comp);
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			// Content and URL are joined with no separator, so content "abc" and URL "/s" become
			// "abc/s".
			intent.putExtra(Intent.EXTRA_TEXT, content + url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;
			// The thumbnail bitmap is converted to bytes by DrawUtil.bmpToByteArray. The true flag
			// is passed through as given.
			msg.thumbData = DrawUtil.bmpToByteArray(thumb, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is "webpage" followed by the current milliseconds, so two sends
			// in different milliseconds get different ids.
			req.transaction = "webpage" + System.currentTimeMillis();
			req.message = msg;
			// 1: 朋友圈, 0: 会话
			req.scene = isTimeline ? 1 : 0;
			api.sendReq(req);
		}
	}

	private void sendNormalShareMsg() {
		ShareInfo si = BNSDK.getInstance().getPendingShare();
		String title = si.getTitle();
		String content = si.getContent();
		String url = si.getURL();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content + url);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "分享到"));
	}

	/**
	 * For an order screen a cancel is posted only while isOrderApplied is false. For the login
	 * screen a cancel is posted on every destroy. orderFinish is called for every action.
	 */
	@Override
	protected void onDestroy() {
		if (!isOrderApplied && ACTION_ORDER.equals(action))
			BNSDK.getInstance().postOrderResult(Constants.StatusCode.COMM_CANCEL, null);
		if (ACTION_LOGIN.equals(action))
			BNSDK.getInstance().postLoginResult(Constants.StatusCode.COMM_CANCEL, 0, null, null);
		BNSDK.getInstance().orderFinish();
		super.onDestroy();
	}

	/**
	 * Request code 1 is the code passed to WePay.pay in commitNetBank. For it, only
	 * RESULT_CANCELED with data is read, and the outcome is a TradeResultInfo under "payResult".
	 * Status 1 posts success with the order's money, -1 posts an error with no amount, and 0
	 * clears isOrderApplied so that onDestroy reports a cancel. This branch returns without
	 * calling super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == RESULT_CANCELED && data != null) {// 网银支付
			if (data.getExtras() != null) {
				TradeResultInfo tradeResultInfo = (TradeResultInfo) data.getExtras().getSerializable("payResult");
				if (tradeResultInfo != null) {
					if (tradeResultInfo.resultStatus == 1) {
						orderView.onOrderSucess(BNSDK.getInstance().getPendingOrder().getOrderNo(), Integer.toString(BNSDK.getInstance().getPendingOrder().getMoney()));
						BNSDKOrderResult rs = new BNSDKOrderResult();
						rs.setCode(Constants.StatusCode.COMM_OK);
						rs.setMsg("支付成功");
						rs.setPayBy(BNSDKOrderResult.Mode.UPPAY);
						rs.setOrderNo(BNSDK.getInstance().getPendingOrder().getOrderNo());
						rs.setAmount(BNSDK.getInstance().getPendingOrder().getMoney());
						BNSDK.getInstance().postOrderResult(Constants.StatusCode.COMM_OK, rs);
					} else if (tradeResultInfo.resultStatus == -1) {
						orderView.onOrderFail("网银支付失败");
						BNSDKOrderResult rs = new BNSDKOrderResult();
						rs.setCode(Constants.StatusCode.COMM_ERROR);
						rs.setMsg("网银支付失败");
						rs.setPayBy(BNSDKOrderResult.Mode.UPPAY);
						rs.setOrderNo(BNSDK.getInstance().getPendingOrder().getOrderNo());
						BNSDK.getInstance().postOrderResult(Constants.StatusCode.COMM_ERROR, rs);
					} else if (tradeResultInfo.resultStatus == 0) {
						isOrderApplied = false;
					}
				}
			}
			return;
		} else if (data != null) {// 银联支付
			String result = data.getExtras().getString("pay_result");
			if (result.equalsIgnoreCase("success")) {
				// 结果result表示支付的情况
				orderView.onOrderSucess(BNSDK.getInstance().getPendingOrder().getOrderNo(), Integer.toString(BNSDK.getInstance().getPendingOrder().getMoney()));
				BNSDKOrderResult rs = new BNSDKOrderResult();
				rs.setCode(Constants.StatusCode.COMM_OK);
				rs.setMsg("支付成功");
				rs.setPayBy(BNSDKOrderResult.Mode.UPPAY);
				rs.setOrderNo(BNSDK.getInstance().getPendingOrder().getOrderNo());
				rs.setAmount(BNSDK.getInstance().getPendingOrder().getMoney());
				BNSDK.getInstance().postOrderResult(Constants.StatusCode.COMM_OK, rs);
			} else if (result.equalsIgnoreCase("fail")) {
				orderView.onOrderFail("银联支付失败");
				BNSDKOrderResult rs = new BNSDKOrderResult();
				rs.setCode(Constants.StatusCode.COMM_ERROR);
				rs.setMsg("银联支付失败");
				rs.setPayBy(BNSDKOrderResult.Mode.UPPAY);
				rs.setOrderNo(BNSDK.getInstance().getPendingOrder().getOrderNo());
				BNSDK.getInstance().postOrderResult(Constants.StatusCode.COMM_ERROR, rs);
			} else if (result.equalsIgnoreCase("cancel")) {
				isOrderApplied = false;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * On the order screen OrderView gets the back press first. The activity handles it only when
	 * goHistoryBack returns false.
	 */
	@Override
	public void onBackPressed() {
		if (ACTION_ORDER.equals(action)) {
			if (!orderView.goHistoryBack())
				super.onBackPressed();
		} else
			super.onBackPressed();
	}

	@Override
	public void onLoginFinish(int userID, String SID, String userName) {
		// Success is posted here. The cancel that onDestroy posts for login screens still follows
		// when the activity finishes.
		BNSDK.getInstance().postLoginResult(Constants.StatusCode.COMM_OK, userID, SID, userName);
	}

	@Override
	public void onLoginViewExit() {
		finish();
	}
	/**
	 * Download manager created in onCreate, with this activity as its context.
	 */
	DownloadManager dm;
	/**
	 * Starts the download from Constants.Loader.DOWNLOAD_APP_URL with id 1006 and passes this
	 * activity as the callback. Of those callbacks, only onDownloadStart(task) reacts, by showing
	 * a toast.
	 */
	@Override
	public void onDwonloadStart() {
		if (dm != null)
			dm.startDownload(Constants.Loader.DOWNLOAD_APP_URL, "芒果玩游戏助手", 1006, true, this, this);
	}

	/**
	 * Stores the chosen type and timeline flag on the pending share before loading. OnLoaderFinish
	 * reads them back when the LOADER_SHARE reply arrives.
	 */
	@Override
	public void onShareApply(int type, boolean isTimeline) {
		BNSDK sdk = BNSDK.getInstance();
		sdk.getPendingShare().setType(type);
		sdk.getPendingShare().setTimeline(isTimeline);
		ShareLoader loader = new ShareLoader();
		loader.setOnLoaderListener(this);
		loader.setParams(sdk.getUserID(), sdk.getComefrom());
		loader.startLoad(LOADER_SHARE);
	}

	@Override
	public void onShareViewExit() {
		finish();
	}

	/**
	 * Finish, progress, cancel and error callbacks from the download manager are not acted on.
	 */
	@Override
	public void onDownloadFinish(DownloadTask task) {
	}

	@Override
	public void onDownloadProgress(DownloadTask task) {
	}

	@Override
	public void onDownloadCancel(DownloadTask task) {
	}

	@Override
	public void onDownloadStart(DownloadTask task) {
		Toast.makeText(this, "已开始下载", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDownloadError(DownloadTask task, String msg) {
	}

	/**
	 * Keeps payBy and amount in fields, because OnLoaderFinish and commitNetBank run later and
	 * read them. It shows the progress view and starts one OrderLoader, with a channel string per
	 * method: "alipay", "chinabankpay", "19pay" or "upacp". A payBy outside 1 to 5 starts no
	 * loader, and the progress view stays shown.
	 */
	@Override
	public void onOrderApply(int payBy, int amount, int cardType, int cardAmount, String cardNo, String cardPwd) {
		mPayBy = payBy;
		mMoney = amount;
		vProgress.show();
		if (mPayBy == BY_ALIPAY_WAP) {// 阿里支付宝快捷支付<wap支付>
			BNSDK sdk = BNSDK.getInstance();
			OrderInfo info = sdk.getPendingOrder();
			info.setPayType(Constants.PayType.ALIPAY_WAP);
			info.setMoney(amount);
			OrderLoader loader = new OrderLoader();
			loader.setOnLoaderListener(this);
			loader.setParams(BY_ALIPAY_WAP, info, sdk.getGameId(), sdk.getChannel(), sdk.getSKey(), "alipay");
			loader.startLoad(LOADER_ORDER);
		}
		if (mPayBy == BY_ALIPAY_SAFE) {// 阿里安全支付
			BNSDK sdk = BNSDK.getInstance();
			OrderInfo info = sdk.getPendingOrder();
			info.setPayType(Constants.PayType.ALIPAY_SAFE);
			info.setMoney(amount);
			OrderLoader loader = new OrderLoader();
			loader.setOnLoaderListener(this);
			loader.setParams(BY_ALIPAY_SAFE, info, sdk.getGameId(), sdk.getChannel(), sdk.getSKey(), "alipay");
			loader.startLoad(LOADER_ORDER);

		}

		if (mPayBy == BY_UPPAY) {// 网银
			BNSDK sdk = BNSDK.getInstance();
			OrderInfo info = sdk.getPendingOrder();
			info.setPayType(Constants.PayType.UPPAY);
			info.setMoney(amount);
			OrderLoader loader = new OrderLoader();
			loader.setOnLoaderListener(this);
			loader.setParams(BY_UPPAY, info, sdk.getGameId(), sdk.getChannel(), sdk.getSKey(), "chinabankpay");
			loader.startLoad(LOADER_ORDER);
		}
		if (mPayBy == BY_CARD) {
			BNSDK sdk = BNSDK.getInstance();
			OrderInfo info = sdk.getPendingOrder();
			// For card payments the pay type comes from the card type chosen in the view, not from
			// Constants.PayType.
			info.setPayType(cardType);
			info.setMoney(amount);
			info.setCardNo(cardNo);
			info.setCardPWD(cardPwd);
			OrderLoader loader = new OrderLoader();
			loader.setOnLoaderListener(this);
			loader.setParams(BY_CARD, info, sdk.getGameId(), sdk.getChannel(), sdk.getSKey(), "19pay");
			loader.startLoad(LOADER_ORDER);
			// Card orders count as applied as soon as the request starts, so leaving before the
			// reply posts no cancel.
			isOrderApplied = true;
		}
		// The UnionPay branch sets only the money and leaves the pending order's pay type as it
		// was.
		if (mPayBy == BY_UNIONPAY) {// 银联支付
			BNSDK sdk = BNSDK.getInstance();
			OrderInfo info = sdk.getPendingOrder();
			info.setMoney(amount);
			OrderLoader loader = new OrderLoader();
			loader.setOnLoaderListener(this);
			loader.setParams(BY_UNIONPAY, info, sdk.getGameId(), sdk.getChannel(), sdk.getSKey(), "upacp");
			loader.startLoad(LOADER_ORDER);
		}
	}

	/**
	 * Code "0" posts success with the pending order's number and money. "-1" clears isOrderApplied
	 * and steps the view back, so a later exit reports a cancel. Any other code posts an error
	 * whose text is "[code] msg", for example "[7] failed".
	 */
	@Override
	public void onAliWapOrderFinish(String code, String msg) {
		isOrderApplied = true;
		if ("0".equals(code)) {
			BNSDK sdk = BNSDK.getInstance();
			OrderInfo info = sdk.getPendingOrder();
			orderView.onOrderSucess(info.getOrderNo(), Integer.toString(info.getMoney()));
			BNSDKOrderResult result = new BNSDKOrderResult();
			result.setCode(Constants.StatusCode.COMM_OK);
			result.setPayBy(BNSDKOrderResult.Mode.ALIPAY);
			result.setMsg(msg);
			result.setOrderNo(info.getOrderNo());
			result.setAmount(info.getMoney());
			BNSDK.getInstance().postOrderResult(Constants.StatusCode.COMM_OK, result);
		} else if ("-1".equals(code)) {// 用户取消
			isOrderApplied = false;
			orderView.goHistoryBack();
		} else {
			orderView.onOrderFail(new StringBuilder("[").append(code).append("] ").append(msg).toString());
			BNSDKOrderResult result = new BNSDKOrderResult();
			result.setCode(Constants.StatusCode.COMM_ERROR);
			result.setPayBy(BNSDKOrderResult.Mode.ALIPAY);
			result.setMsg(new StringBuilder("[").append(code).append("] ").append(msg).toString());
			result.setOrderNo(BNSDK.getInstance().getPendingOrder().getOrderNo());
			BNSDK.getInstance().postOrderResult(Constants.StatusCode.COMM_ERROR, result);
		}
	}

	@Override
	public void onOrderViewSizeChange(boolean fullScreen) {
		if (fullScreen)
			setToFullScreen();
		else
			setToDialogScreen();
	}

	@Override
	public void onOrderViewExit() {
		finish();
	}

	/**
	 * Order replies always dismiss the progress view. Only COMM_OK goes further, so on other codes
	 * nothing is posted and isOrderApplied is unchanged. Net bank, UnionPay and card replies are
	 * passed whole to mHandler as msg.obj.
	 */
	@Override
	public void OnLoaderFinish(int reqCode, int rsCode, Object result) {
		if (reqCode == LOADER_ORDER) {
			vProgress.dismiss();
			if (rsCode == Constants.StatusCode.COMM_OK) {
				final OrderResult rs = (OrderResult) result;
				if (mPayBy == BY_UPPAY) { //　网银
					Message msg = mHandler.obtainMessage(HANDLER_NET_BANK);
					msg.obj = result;
					msg.sendToTarget();
				}

				if (mPayBy == BY_UNIONPAY) { // 银联
					Message msg = mHandler.obtainMessage(UNION_PAY);
					msg.obj = result;
					msg.sendToTarget();
				}

				if (mPayBy == BY_ALIPAY_WAP) {// 阿里快捷支付
					if (rs.getResultCode() == 0) {
						// Every "|" in the redirect URL becomes "=" before it is loaded, so
						// "pay?id|5" becomes "pay?id=5".
						String url = rs.getRedirectUrl().replaceAll("\\|", "=");
						orderView.switchToWebView(url);
					} else {
						Message msg = mHandler.obtainMessage(HANDLER_ALIPAY_WAP);
						// arg1 = 0 marks a failed order request for the handler. The WAP success
						// path never goes through the handler.
						msg.arg1 = 0;
						msg.arg2 = rs.getResultCode();
						msg.obj = rs.getResultMsg();
						msg.sendToTarget();

					}
				}
				if (mPayBy == BY_ALIPAY_SAFE) {// 阿里安全支付
					if (rs.getResultCode() == 0) {
						// PayTask.pay waits for the payment to finish, so it runs on a new thread.
						// Its result string goes back to the main thread through mHandler with
						// arg1 = 1. A null result posts nothing.
						Thread t = new Thread() {
							@Override
							public void run() {
								BNSDK sdk = BNSDK.getInstance();
								OrderInfo info = sdk.getPendingOrder();
								String orderInfo = getOrderInfo("游戏充值", "该游戏充值的详细描述", rs.OrderNo, info.getMoney());
								String sign = sign(orderInfo);
								try {
									// The signature is URL-encoded before it is placed inside
									// quotes in the &-joined pay string.
									sign = URLEncoder.encode(sign, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// The final string is the order fields, then sign="...", then
								// sign_type, in that order.
								String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
								PayTask alipay = new PayTask(BNSDKActivity.this);
								String result = alipay.pay(payInfo);
								if (result != null) {
									Message msg = mHandler.obtainMessage(HANDLER_ALIPAY_SAFE);
									msg.arg1 = 1;
									msg.obj = result;
									msg.sendToTarget();
								}
							}
						};
						t.start();
						// Set right after the thread starts, before any payment result, so leaving
						// during the payment does not report a cancel.
						isOrderApplied = true;
					} else {
						Message msg = mHandler.obtainMessage(HANDLER_ALIPAY_SAFE);
						msg.arg1 = 0;
						msg.arg2 = rs.getResultCode();
						msg.obj = rs.getResultMsg();
						msg.sendToTarget();
					}
				}
				if (mPayBy == BY_CARD) { // 无卡支付
					Message msg = mHandler.obtainMessage(HANDLER_CARD);
					msg.obj = result;
					msg.sendToTarget();
				}
			}
		}
		// A share reply is used only with COMM_OK. The URL from the server is stored on the
		// pending share before either send method reads it. Types other than WX and OTHER send
		// nothing.
		if (reqCode == LOADER_SHARE && rsCode == Constants.StatusCode.COMM_OK) {
			ShareResult rs = (ShareResult) result;
			BNSDK.getInstance().getPendingShare().setURL(rs.getURL());
			ShareInfo si = BNSDK.getInstance().getPendingShare();
			if (si.getType() == ShareView.SHARE_TYPE_WX) {
				sendWXShareMsg();
			} else if (si.getType() == ShareView.SHARE_TYPE_OTHER) {
				sendNormalShareMsg();
			}
		}
	}

	/**
	 * Loader errors and cancels get no handling, and the progress view shown by onOrderApply is
	 * dismissed only in OnLoaderFinish.
	 */
	@Override
	public void OnLoaderError(int reqCode, int rsCode, String msg) {

	}

	@Override
	public void OnLoaderCancel(int reqCode) {

	}

	/**
	 * Built with the no-argument Handler constructor while the activity is constructed, so it is
	 * bound to that thread's looper and handleMessage runs there. This lets the payment thread in
	 * OnLoaderFinish reach the views safely through messages.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case HANDLER_ALIPAY_WAP:// WAP支付结果
			{
				// Only failures reach this case. The error text has the same "[code] msg" form as
				// in onAliWapOrderFinish.
				if (msg.arg1 == 0) {// 下单失败
					orderView.onOrderFail(new StringBuilder("[").append(msg.arg2).append("] ").append((String) msg.obj).toString());
					BNSDKOrderResult result = new BNSDKOrderResult();
					result.setCode(Constants.StatusCode.COMM_ERROR);
					result.setPayBy(BNSDKOrderResult.Mode.ALIPAY);
					result.setMsg(new StringBuilder("[").append(msg.arg2).append("] ").append((String) msg.obj).toString());
					result.setOrderNo(BNSDK.getInstance().getPendingOrder().getOrderNo());
					BNSDK.getInstance().postOrderResult(Constants.StatusCode.COMM_ERROR, result);
					isOrderApplied = true;
				}
				break;
			}
			case HANDLER_ALIPAY_SAFE:
				// arg1 = 0 is a failed order request. Otherwise msg.obj is the string returned by
				// PayTask.pay, parsed by PayResult. Status "9000" posts success. "8000" and any
				// other status only show a toast and post no result, and isOrderApplied is already
				// true, so no cancel follows either.
				if (msg.arg1 == 0) {// 支付失败
					orderView.onOrderFail(new StringBuilder("[").append(msg.arg2).append("] ").append((String) msg.obj).toString());
					BNSDKOrderResult result = new BNSDKOrderResult();
					result.setCode(Constants.StatusCode.COMM_ERROR);
					result.setPayBy(BNSDKOrderResult.Mode.ALIPAY);
					result.setMsg(new StringBuilder("[").append(msg.arg2).append("] ").append((String) msg.obj).toString());
					result.setOrderNo(BNSDK.getInstance().getPendingOrder().getOrderNo());
					BNSDK.getInstance().postOrderResult(Constants.StatusCode.COMM_ERROR, result);
					isOrderApplied = true;
				} else {
					PayResult payResult = new PayResult((String) msg.obj);
					String resultStatus = payResult.getResultStatus();
					if (resultStatus.equals("9000")) {
						BNSDK sdk = BNSDK.getInstance();
						OrderInfo info = sdk.getPendingOrder();
						orderView.onOrderSucess(info.getOrderNo(), Integer.toString(info.getMoney()));
						BNSDKOrderResult result = new BNSDKOrderResult();
						result.setCode(Constants.StatusCode.COMM_OK);
						result.setPayBy(BNSDKOrderResult.Mode.ALIPAY);
						result.setMsg(payResult.getResult());
						result.setOrderNo(info.getOrderNo());
						result.setAmount(info.getMoney());
						BNSDK.getInstance().postOrderResult(Constants.StatusCode.COMM_OK, result);
					} else if (resultStatus.equals("8000")) {
						Toast.makeText(BNSDKActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(BNSDKActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case HANDLER_CARD:// 固定支付结果
			{
				// On success the order number comes from the server reply, not from the pending
				// order, and the amount comes from the pending order.
				OrderResult cardRs = (OrderResult) msg.obj;
				if (cardRs.getResultCode() == 0) {
					BNSDK sdk = BNSDK.getInstance();
					OrderInfo info = sdk.getPendingOrder();
					orderView.onCardOrderSucess(cardRs.getOrderNo(), Integer.toString(info.getMoney()));
					BNSDKOrderResult result = new BNSDKOrderResult();
					result.setCode(Constants.StatusCode.COMM_OK);
					result.setPayBy(BNSDKOrderResult.Mode.CARD);
					result.setMsg(cardRs.getResultMsg());
					result.setOrderNo(cardRs.getOrderNo());
					result.setAmount(info.getMoney());
					BNSDK.getInstance().postOrderResult(Constants.StatusCode.COMM_OK, result);

				} else {
					orderView.onOrderFail(new StringBuilder("[").append(cardRs.getResultCode()).append("] ").append(cardRs.getResultMsg()).toString());
					BNSDKOrderResult result = new BNSDKOrderResult();
					result.setCode(Constants.StatusCode.COMM_ERROR);
					result.setPayBy(BNSDKOrderResult.Mode.CARD);
					result.setMsg(new StringBuilder("[").append(cardRs.getResultCode()).append("] ").append(cardRs.getResultMsg()).toString());
					result.setOrderNo(cardRs.getOrderNo());
					BNSDK.getInstance().postOrderResult(Constants.StatusCode.COMM_ERROR, result);
				}
				break;
			}
			// 网银
			case HANDLER_NET_BANK: {
				// Result code 0 hands the reply to commitNetBank, and the payment outcome arrives
				// later in onActivityResult. Other codes post an error. In both cases
				// isOrderApplied becomes true.
				OrderResult upRs = (OrderResult) msg.obj;
				if (upRs.getResultCode() == 0) {

					commitNetBank(upRs);

				} else {
					orderView.onOrderFail(new StringBuilder("[").append(upRs.getResultCode()).append("] ").append(upRs.getResultMsg()).toString());
					BNSDKOrderResult result = new BNSDKOrderResult();
					result.setCode(Constants.StatusCode.COMM_ERROR);
					result.setPayBy(BNSDKOrderResult.Mode.UPPAY);
					result.setMsg(new StringBuilder("[").append(upRs.getResultCode()).append("] ").append(upRs.getResultMsg()).toString());
					result.setOrderNo(BNSDK.getInstance().getPendingOrder().getOrderNo());
					BNSDK.getInstance().postOrderResult(Constants.StatusCode.COMM_ERROR, result);
				}
				isOrderApplied = true;
				break;
			}
			// 银联支付
			case UNION_PAY: {
				// Result code 0 starts the UnionPay activity with the transaction number from the
				// reply. A non-zero code posts nothing and leaves isOrderApplied unchanged.
				OrderResult upRs = (OrderResult) msg.obj;
				if (upRs.getResultCode() == 0) {
					Log.d("tag", "upRs.getOrderNo():" + upRs.getOrderNo());
					UPPayAssistEx.startPayByJAR(BNSDKActivity.this, PayActivity.class, null, null, upRs.getTn(), "00");
					isOrderApplied = true;
				}
				break;
			}
			default:
				break;
			}
			// Passed on to the base Handler after every case, including unknown what values.
			super.handleMessage(msg);
		}
	};
	/**
	 * WeChat API handle, set only in onCreate for the share action and read by sendWXShareMsg.
	 */
	IWXAPI api;
	/**
	 * Amount from the last onOrderApply call. commitNetBank reads it as the trade amount.
	 */
	private int mMoney;

	/**
	 * Fills a TradeInfo from the server's order number and mMoney, signs it, and starts WePay. The
	 * same order number is used as both the outer order number and the trade number. The trade
	 * time is formatted in the device's default time zone.
	 */
	private void commitNetBank(OrderResult upRs) {
		TradeInfo tradeInfo = new TradeInfo();

		// 商户端专用参数
		tradeInfo.merchantToken = "";
		// 商户订单号
		tradeInfo.merchantOuterOrderNum = upRs.getOrderNo();// 我们自己的订单号
		// 商户用户名
		tradeInfo.merchantUserId = "";
		// 商户用户手机号
		tradeInfo.merchantMobile = "";

		// 商户号
		tradeInfo.merchantNum = "YOUR_WEPAY_MERCHANT_NUM";
		// 备注
		tradeInfo.merchantRemark = "网银测试";
		// 交易号
		tradeInfo.merchantTradeNum = upRs.getOrderNo();// 我们自己的订单号
		// 交易名称：商品名称
		tradeInfo.merchantTradeName = "网银测试:";
		// 交易说明：商品描述
		tradeInfo.merchantTradeDescription = "交易描述";
		// 交易时间
		tradeInfo.merchantTradeTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// 交易总金额
		try {
			tradeInfo.merchantTradeAmount = Integer.valueOf(mMoney);
		} catch (Exception e) {
			tradeInfo.merchantTradeAmount = 1;
		}

		// 币种
		tradeInfo.merchantCurrency = "CNY";
		// 通知地址
		tradeInfo.merchantNotifyUrl = "http://203.0.113.10:8001/index.php/chinabankpay/result/index";

		// 加签名
		List<String> unSignedKeyList = Arrays.asList(//
				"merchantSign",
				"serialVersionUID");
		// Every TradeInfo field except merchantSign and serialVersionUID goes into the signed
		// string. merchantSign is the field being filled here. The string's UTF-8 bytes are signed
		// with BNSDK.getWepay() and stored as MIME Base64. If anything throws, the exception is
		// ignored and WePay.pay still runs.
		try {
			byte[] sourceData = SignUtil.signString(tradeInfo, unSignedKeyList).getBytes("UTF-8");
			tradeInfo.merchantSign = Base64.getMimeEncoder().encodeToString(SignUtil.sign(sourceData, BNSDK.getInstance().getWepay()));
		} catch (Exception e) {
		}
		// The 1 passed here matches the requestCode 1 that onActivityResult reads as the bank
		// result. A non-empty message returned by pay is shown as a toast.
		String message = WePay.pay(this, tradeInfo, 1);

		if (!TextUtils.isEmpty(message))
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String tradeNo, int price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER_ID + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + ALI_ACCOUNT + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + tradeNo + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + "http://203.0.113.10:8001/index.php/alipay/result/index" + "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=" + "\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=" + "\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=" + "\"utf-8\"";
		// 未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// The string is key="value" pairs joined by "&". For example, tradeNo "A1" adds
		// &out_trade_no="A1". The price is written as the raw int it was given.
		return orderInfo;
	}

	public String sign(String content) {
		// Uses the same key getter, getWepay, that commitNetBank uses for its signature.
		return SignUtils.sign(content, BNSDK.getInstance().getWepay());
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		// Appended last to the pay string in OnLoaderFinish, after the sign field.
		return "sign_type=\"RSA\"";
	}



}
