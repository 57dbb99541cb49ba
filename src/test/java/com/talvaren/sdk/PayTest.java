/*
 * Runs payments through BNSDKActivity. Each test logs in, has the game buy an amount, and builds
 * the pay screen the SDK started. It then either picks a method by its label or calls onOrderApply
 * directly. Third-party pay screens are library activities run under Robolectric: awaitPayScreen
 * finds the matching started-for-result intent, and runPayScreen builds that screen and feeds its
 * result back. Outcomes are read from the server's order records through lastOrder, the game's
 * events and lastOrder, toasts and the screen's texts.
 */
package com.talvaren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.talvaren.sdk.entity.BNSDKOrderResult;
import com.talvaren.sdk.loader.OnLoaderListener;
import com.talvaren.sdk.loader.OrderLoader;
import com.talvaren.sdk.loader.result.OrderResult;
import com.unionpay.uppay.PayActivity;
import com.wangyin.wepay.TradeInfo;
import com.wangyin.wepay.TradeResultInfo;
import com.wangyin.wepay.WePay;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The payment screen's methods and BNSDKActivity's other pay handlers, each to its result. */
public class PayTest extends SdkTestCase {

	/**
	 * Clears events after login so that only order events are left to check; buy must return
	 * COMM_OK before the pay screen is taken from the game's started activities.
	 */
	private ActivityController<BNSDKActivity> openOrder(int money) throws Exception {
		loginAndWait();
		game.events.clear();
		assertEquals(Constants.StatusCode.COMM_OK, game.buy(money));
		return startedBy(game, BNSDKActivity.class);
	}

	private static View content(ActivityController<BNSDKActivity> screen) {
		return screen.get().findViewById(android.R.id.content);
	}

	/**
	 * Selects the method by its label, then presses the pay button on the same screen.
	 */
	private void payWith(ActivityController<BNSDKActivity> screen, String method) {
		click(findText(content(screen), method));
		click(findText(content(screen), "立即充值"));
	}

	private Map<String, String> lastOrder() {
		// The server appends each order request it receives, so the last entry is the order this
		// test just made.
		return server.orders.get(server.orders.size() - 1);
	}

	/** Waits for the pay screen of the given type, passing over the plain starts that Robolectric also lists. */
	private ShadowActivity.IntentForResult awaitPayScreen(ActivityController<BNSDKActivity> screen, Class<? extends Activity> type) throws Exception {
		// A one-element array, because the lambda cannot assign a local variable.
		final ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
		waitUntil(() -> {
			ShadowActivity.IntentForResult next;
			// Drains queued starts until a match is found; non-matching entries are consumed and
			// dropped, so a later call will not see them again.
			while (found[0] == null && (next = shadowOf(screen.get()).getNextStartedActivityForResult()) != null) {
				if (type.getName().equals(next.intent.getComponent().getClassName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Runs the pay screen that the SDK started for a result, and hands its answer back. */
	private ShadowActivity.IntentForResult runPayScreen(ActivityController<BNSDKActivity> screen, Class<? extends Activity> type) throws Exception {
		ShadowActivity.IntentForResult started = awaitPayScreen(screen, type);
		Activity pay = Robolectric.buildActivity(type, started.intent).setup().get();
		// The library pay screen must finish during setup; its result code and intent are then
		// handed to the SDK screen as the system would deliver them.
		assertTrue(pay.isFinishing());
		shadowOf(screen.get()).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		return started;
	}

	@Test
	public void alipayAnswersUnpaidThenPaidWhenTheTestSaysSo() throws Exception {
		ActivityController<BNSDKActivity> screen = openOrder(6);
		final String orderNo = BNSDK.getInstance().getPendingOrder().getOrderNo();
		payWith(screen, "支付宝支付");
		// freshSdk sets PayTask to unpaid, so the first attempt must toast a failure and send no
		// finish event, while the server still records an alipay order for 6.
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("alipay", lastOrder().get("channel"));
		assertEquals("6", lastOrder().get("money"));
		assertFalse(game.events.contains("orderFinish:100"));

		// PayTask now reports paid, and pressing pay again on the same screen must finish the same
		// order with code 100.
		PayTask.setPaid(true);
		click(findText(content(screen), "立即充值"));
		waitUntil(() -> game.events.contains("orderFinish:100"));
		assertNotNull(findText(content(screen), "支付成功"));
		BNSDKOrderResult rs = game.lastOrder;
		assertEquals(orderNo, rs.getOrderNo());
		assertEquals(6, rs.getAmount());
		// The result carries the order number, the amount of 6, the extra data "server1" and the
		// ALIPAY mode.
		assertEquals("server1", rs.getDataEx());
		assertEquals(BNSDKOrderResult.Mode.ALIPAY, rs.getPayBy());
	}

	@Test
	public void unionPayCancelGoesBackToPayingAndClosingCancelsTheOrder() throws Exception {
		ActivityController<BNSDKActivity> screen = openOrder(8);
		String orderNo = BNSDK.getInstance().getPendingOrder().getOrderNo();
		payWith(screen, "银联支付");
		// The UnionPay screen's own result leaves the order unpaid: the pay button is still there,
		// and the request carried a "tn" extra.
		ShadowActivity.IntentForResult started = runPayScreen(screen, PayActivity.class);
		assertEquals(lastOrder().get("channel"), "upacp");
		assertNotNull(started.intent.getStringExtra("tn"));
		assertNotNull(findText(content(screen), "立即充值"));
		// Destroying the screen while the order is still open must cancel that order.
		screen.pause().stop().destroy();
		waitUntil(() -> game.events.contains("orderCancel:" + orderNo));
	}

	@Test
	public void unionPaySuccessShowsTheSuccessPage() throws Exception {
		ActivityController<BNSDKActivity> screen = openOrder(8);
		payWith(screen, "银联支付");
		ShadowActivity.IntentForResult started = awaitPayScreen(screen, PayActivity.class);
		// Delivers a success result by hand, with "pay_result" set to "success".
		shadowOf(screen.get()).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		waitUntil(() -> game.events.contains("orderFinish:100"));
		assertNotNull(findText(content(screen), "支付成功"));
		assertEquals(BNSDKOrderResult.Mode.UPPAY, game.lastOrder.getPayBy());
		screen.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		// After a success, closing the screen must not cancel anything; if it does, the failure
		// message lists all events.
		assertFalse(game.events.toString(), game.events.stream().anyMatch(e -> e.startsWith("orderCancel")));
	}

	@Test
	public void wapPayLoadsTheRedirectAndItsSuccessLinkFinishesTheOrder() throws Exception {
		ActivityController<BNSDKActivity> screen = openOrder(5);
		// Calls the handler directly with the WAP Alipay method; the card arguments are left as 0
		// and null.
		screen.get().onOrderApply(BNSDKActivity.BY_ALIPAY_WAP, 5, 0, 0, null, null);
		waitUntil(() -> !findAll(content(screen), WebView.class).isEmpty());
		WebView web = (WebView) findAll(content(screen), WebView.class).get(0);
		String orderNo = lastOrder().get("order_no");
		// The WebView must load the server's redirect page for the new order number.
		assertEquals(server.baseUrl() + "/alipay/wap?order_no=" + orderNo, shadowOf(web).getLastLoadedUrl());
		// Simulates the page navigating to the success link; the client intercepts it, and
		// ResultMsg "ok" becomes the order's message.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bnconnect://success?ResultCode=0&ResultMsg=ok");
		waitUntil(() -> game.events.contains("orderFinish:100"));
		assertEquals("ok", game.lastOrder.getMsg());
	}

	@Test
	public void wePaySignsTheTradeAndItsPaidResultFinishesTheOrder() throws Exception {
		ActivityController<BNSDKActivity> screen = openOrder(7);
		// BY_UPPAY here must start WePay.PayActivity, with request code 1.
		screen.get().onOrderApply(BNSDKActivity.BY_UPPAY, 7, 0, 0, null, null);
		ShadowActivity.IntentForResult started = runPayScreen(screen, WePay.PayActivity.class);
		assertEquals(1, started.requestCode);
		TradeInfo trade = (TradeInfo) started.intent.getSerializableExtra("tradeInfo");
		assertEquals(lastOrder().get("order_no"), trade.merchantOuterOrderNum);
		// The WePay screen's own result does not finish the order.
		assertFalse(game.events.contains("orderFinish:100"));

		TradeResultInfo paid = new TradeResultInfo();
		paid.resultStatus = 1;
		// resultStatus 1 in the "payResult" extra must finish the order even though the result
		// code is RESULT_CANCELED.
		shadowOf(screen.get()).receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent().putExtra("payResult", paid));
		waitUntil(() -> game.events.contains("orderFinish:100"));
		assertEquals(7, game.lastOrder.getAmount());
	}

	@Test
	public void cardPaySubmitsTheOrder() throws Exception {
		ActivityController<BNSDKActivity> screen = openOrder(100);
		// Card payment for 100, passing 1, 100 and two card strings; the server must record
		// channel "pay19" and card_no "12345678".
		screen.get().onOrderApply(BNSDKActivity.BY_CARD, 100, 1, 100, "12345678", "87654321");
		waitUntil(() -> game.events.contains("orderFinish:100"));
		assertNotNull(findText(content(screen), "提交订单成功"));
		assertEquals("pay19", lastOrder().get("channel"));
		assertEquals("12345678", lastOrder().get("card_no"));
		assertEquals(lastOrder().get("order_no"), game.lastOrder.getOrderNo());
		assertEquals(BNSDKOrderResult.Mode.CARD, game.lastOrder.getPayBy());
	}

	@Test
	public void orderStatusCodes() throws Exception {
		BNSDK sdk = BNSDK.getInstance();
		// Before login, buy returns the not-logged-in code.
		assertEquals(Constants.StatusCode.SDK_USER_NOT_LOGIN, game.buy(6));
		loginAndWait();
		// Checked in order: amount 0 is refused, order number "bad-no" is refused, a valid buy
		// succeeds, and a second buy while that order is pending returns ORDER_PENDING_ORDER.
		assertEquals(Constants.StatusCode.ORDER_INVALID_PARAM, game.buy(0));
		assertEquals(Constants.StatusCode.ORDER_INVALID_ORDER_NO, sdk.order(game, "bad-no", null, 6, null, game));
		assertEquals(Constants.StatusCode.COMM_OK, game.buy(6));
		// Generated order numbers are 8 to 40 ASCII letters or digits.
		assertTrue(sdk.getPendingOrder().getOrderNo().matches("^[A-Za-z0-9]{8,40}$"));
		assertEquals(Constants.StatusCode.ORDER_PENDING_ORDER, game.buy(6));
	}

	@Test
	public void orderRequestWithoutOrderInfoStillReachesTheServer() throws Exception {
		final Object[] answer = new Object[1];
		OrderLoader loader = new OrderLoader();
		loader.setOnLoaderListener(new OnLoaderListener() {
			@Override public void OnLoaderFinish(int reqCode, int rsCode, Object result) { answer[0] = result; }
			@Override public void OnLoaderError(int reqCode, int errCode, String msg) { answer[0] = msg; }
			@Override public void OnLoaderCancel(int reqCode) { }
		});
		// The order info argument is null; the request must still be sent, and the server's
		// account error comes back as an OrderResult.
		loader.setParams(BNSDKActivity.BY_UNIONPAY, null, "1", "1", "key", "upacp");
		loader.startLoad(1);
		waitUntil(() -> answer[0] != null);
		assertEquals("账号不存在", ((OrderResult) answer[0]).getResultMsg());
	}
}
