/*
 * An Activity that hosts the SDK for tests. It initialises the SDK when created and offers login,
 * buy and share calls that pass itself as both the Activity and the listener. Each callback is
 * recorded as a string in events, and the last order result is kept.
 */
package com.talvaren.sdk.example;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.talvaren.sdk.BNSDK;
import com.talvaren.sdk.OnBNSDKListener;
import com.talvaren.sdk.entity.BNSDKOrderResult;
import com.talvaren.sdk.widget.FloatMenuManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's example: a game's Activity that hosts the SDK. It writes down what the SDK tells it.
 */
public class GameActivity extends Activity implements OnBNSDKListener {
	/**
	 * Each entry is the callback's name followed by its arguments joined by colons; for example, a
	 * cancelled order gives "orderCancel:" plus the order number.
	 */
	public final List<String> events = new ArrayList<String>();
	public BNSDKOrderResult lastOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BNSDK.getInstance().init(this);
	}

	public int login() {
		return BNSDK.getInstance().login(this, this);
	}

	public int buy(int money) {
		return BNSDK.getInstance().order(this, null, "元宝", money, "server1", this);
	}

	public int share() {
		Bitmap thumb = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		return BNSDK.getInstance().share(this, "1", "一服", "7", "勇者", "wx0123456789", "来玩吧", "我在一服等你", thumb, this);
	}

	@Override
	public void OnLoginFinish(int accountId, String sid, String userName) {
		events.add("login:" + accountId + ":" + sid + ":" + userName);
		// After login it reports the role and shows the floating menu, so a finished login also
		// leaves the menu on screen.
		BNSDK.getInstance().setFoundRole("勇者", "战士");
		FloatMenuManager.getInstance().showFloatMenu(this);
	}

	@Override
	public void OnLoginCancel() {
		events.add("loginCancel");
	}

	@Override
	public void OnOrderApply(String orderNo) {
		events.add("orderApply:" + orderNo);
	}

	@Override
	public void OnOrderFinish(int code, BNSDKOrderResult result) {
		events.add("orderFinish:" + code);
		lastOrder = result;
	}

	@Override
	public void OnOrderCancel(String orderNo) {
		events.add("orderCancel:" + orderNo);
	}
}
