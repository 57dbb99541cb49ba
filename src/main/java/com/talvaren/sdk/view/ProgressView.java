/*
 * Builds a titleless progress dialog in code: a dark translucent strip holding an indeterminate
 * spinner and a waiting message. Neither Back nor an outside touch closes it, so callers must show
 * and dismiss it themselves.
 */
package com.talvaren.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvaren.sdk.utils.DrawUtil;

/**
 * 请求进行中时显示的模态进度框
 */
public class ProgressView extends Dialog {

	public ProgressView(Context context) {
		super(context);
		// requestWindowFeature must be called before setContentView or the platform throws;
		// running it first in the constructor keeps that order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The transparent window background removes the default dialog frame, so only the
		// 0xee333333 layout shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundColor(0xee333333);
		layout.setPadding(DrawUtil.dip2px(20), DrawUtil.dip2px(15), DrawUtil.dip2px(20), DrawUtil.dip2px(15));

		ProgressBar bar = new ProgressBar(context);
		bar.setIndeterminate(true);
		layout.addView(bar, new LinearLayout.LayoutParams(DrawUtil.dip2px(32), DrawUtil.dip2px(32)));

		TextView text = new TextView(context);
		LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textLP.setMargins(DrawUtil.dip2px(12), 0, 0, 0);
		text.setLayoutParams(textLP);
		text.setText("请稍候...");
		text.setTextColor(Color.WHITE);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		layout.addView(text);

		setContentView(layout);
	}
}
