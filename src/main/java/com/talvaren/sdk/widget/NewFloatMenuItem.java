/*
 * Popup menu inflated by name from a left or right layout, holding five text entries. Each tapped
 * entry opens WebViewActivity with a value from the BNSDK singleton, then dismisses the popup. The
 * base constructor calls loadViewLayout, findViewById and setListener in that order, so the chosen
 * layout must contain every id looked up by name.
 */
package com.talvaren.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talvaren.sdk.BNSDK;
import com.talvaren.sdk.WebViewActivity;
import com.talvaren.sdk.utils.ResourceUtil;

public class NewFloatMenuItem extends BasePopupWindow {
	public static final int RIGHT = 101;
	public static final int LEFT = 102;
	public static final int ACCOUNT_MANAGER = 0;
	public static final int GAME_SERVICE = 1;
	public static final int MORE_GAME = 2;
	public static final int HIDE_ICON = 3;
	public static final int FLOAT_MENU_LAYOUT = 4;

	private TextView mTxtAccount;
	private TextView mBBs;
	private TextView mHelp;
	private TextView mGift;
	private TextView mStrategy;

	private Context mContext;

	public NewFloatMenuItem(Context context, int direction, int width) {
		super(context, direction, width);
		// Assigned after super returns; the hooks that run inside super use the base class's own
		// mContext, while onClick uses this field.
		this.mContext = context;
	}

	@Override
	public void loadViewLayout() {
		// A direction other than RIGHT or LEFT sets no content, and the following findViewById
		// then fails on the null content view.
		if (mDirection == RIGHT) {
			setContentView("mgw_floatmenu_right_item");
		} else if (mDirection == LEFT) {
			setContentView("mgw_floatmenu_left_item");
		}
	}

	@Override
	public void findViewById() {
		mTxtAccount = (TextView) findViewById("txt_floatmenu_account");
		mBBs = (TextView) findViewById("txt_floatmenu_bbs");
		mHelp = (TextView) findViewById("txt_floatmenu_help");
		mGift = (TextView) findViewById("txt_floatmenu_gift");
		mStrategy = (TextView) findViewById("txt_floatmenu_strategy");
	}

	@Override
	public void setListener() {
		mTxtAccount.setOnClickListener(this);
		mBBs.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		mGift.setOnClickListener(this);
		mStrategy.setOnClickListener(this);
	}

	@Override
	public void processLogic() {
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		BNSDK bnsdk = BNSDK.getInstance();
		// Ids are resolved by name on each click and compared with the clicked view's id.
		if (v.getId() == ResourceUtil.getId(mContext, "txt_floatmenu_account")) {
			intent = new Intent(mContext, WebViewActivity.class);
			// Each entry passes its own integer, 1 to 5, through setFlags and its BNSDK value
			// under the "network" extra.
			intent.setFlags(1);
			intent.putExtra("network", bnsdk.getAccount());
			mContext.startActivity(intent);
			dismiss();
		} else if (v.getId() == ResourceUtil.getId(mContext, "txt_floatmenu_bbs")) {

			intent = new Intent(mContext, WebViewActivity.class);
			intent.setFlags(2);
			intent.putExtra("network", bnsdk.getBBS());
			mContext.startActivity(intent);
			dismiss();

		} else if (v.getId() == ResourceUtil.getId(mContext, "txt_floatmenu_help")) {

			intent = new Intent(mContext, WebViewActivity.class);
			intent.setFlags(3);
			intent.putExtra("network", bnsdk.getHelp());
			mContext.startActivity(intent);
			dismiss();

		} else if (v.getId() == ResourceUtil.getId(mContext, "txt_floatmenu_gift")) {
			intent = new Intent(mContext, WebViewActivity.class);
			intent.setFlags(4);
			intent.putExtra("network", bnsdk.getGift());
			mContext.startActivity(intent);
			dismiss();

		}

		// The strategy check sits outside the else-if chain, so it is evaluated even after an
		// earlier branch ran; it acts only when the id matches.
		if (v.getId() == ResourceUtil.getId(mContext, "txt_floatmenu_strategy")) {
			intent = new Intent(mContext, WebViewActivity.class);
			intent.setFlags(5);
			intent.putExtra("network", bnsdk.getStrategy());
			mContext.startActivity(intent);
			dismiss();
		}

	}

}
