/*
 * PopupWindow base that runs subclass hooks from its constructor: loadViewLayout sets the content
 * view, then findViewById, processLogic and setListener work with it. Name-based overloads resolve
 * layouts and ids through ResourceUtil. Every view lookup searches mContentView, so content must
 * be set before any lookup.
 */
package com.talvaren.sdk.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.talvaren.sdk.utils.ResourceUtil;

/**
 * <p>
 * <strong>提供一个popupWindow，跟Activity一样的生命周期</strong>
 * </p>
 * 
 */
public abstract class BasePopupWindow extends PopupWindow implements
		View.OnClickListener {
	protected Context mContext;
	protected View mContentView;
	protected int mDirection;

	/**
	 * Stores direction before init so loadViewLayout can read it; the two-argument constructor
	 * leaves mDirection at 0.
	 */
	public BasePopupWindow(Context context, int direction, int width) {
		super(context);
		mDirection = direction;
		init(context, width);
	}

	public BasePopupWindow(Context context, int width) {
		super(context);
		init(context, width);
	}

	private void init(Context context, int width) {
		mContext = context;
		setFocusable(true);
		setOutsideTouchable(true);
		// Gives the window a background, which PopupWindow needs on older platform versions for
		// outside touches to close it.
		setBackgroundDrawable(new ColorDrawable());
		setTouchable(true);
		// Runs before findViewById so mContentView exists by then; here processLogic runs before
		// setListener, the reverse of BaseActivity.
		loadViewLayout();
		setWidth(width);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		findViewById();
		processLogic();
		setListener();
	}

	public void setContentView(int resId) {
		mContentView = LayoutInflater.from(mContext).inflate(resId, null);
		super.setContentView(mContentView);
	}

	/**
	 * @param resId
	 *            窗口的layout名称
	 */
	public void setContentView(String resId) {
		mContentView = LayoutInflater.from(mContext).inflate(
				ResourceUtil.getLayoutId(mContext, resId), null);
		super.setContentView(mContentView);
	}

	@Override
	public void setContentView(View v) {
		mContentView = v;
		super.setContentView(mContentView);
	}

	/**
	 * 加载layout布局
	 */
	public abstract void loadViewLayout();

	public abstract void findViewById();

	public abstract void setListener();

	/**
	 * 处理操作逻辑
	 */
	public abstract void processLogic();

	/**
	 * Searches the inflated content rather than the window, and throws NullPointerException if no
	 * content view was set.
	 */
	public View findViewById(int id) {
		return mContentView.findViewById(id);
	}

	public View findViewById(String id) {
		return mContentView.findViewById(ResourceUtil.getId(mContext, id));
	}

	/**
	 * Calls PopupWindow.dismiss directly, skipping any dismiss override in a subclass.
	 */
	public void dismissAnimation() {
		super.dismiss();
	}
}
