/*
 * Base activity that fixes the order of setup: the title bar is removed, then subclass hooks run
 * one after another during onCreate. Helper overloads look up layouts and views by resource name
 * through ResourceUtil instead of generated R constants. Subclasses normally call
 * setContentView(String) in loadViewLayout, so findViewById can resolve views in the next hook.
 */
package com.talvaren.sdk.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.talvaren.sdk.utils.ResourceUtil;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {
	protected Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and before any content view, because window features
		// cannot be requested once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Set before initView because the name-based lookups in the hooks pass it to ResourceUtil.
		mContext = this;
		initView();
	}

	private void initView() {
		getExtraParams();
		loadViewLayout();
		findViewById();
		setListener();
		processLogic();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	/**
	 * 布局不在R中声明，所以按名称用ResourceUtil.getLayoutId(mContext,
	 * "layoutName")来获取
	 * 
	 * @param name
	 *            布局名称
	 */
	public void setContentView(String name) {
		super.setContentView(ResourceUtil.getLayoutId(mContext, name));
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	/*
	 * 不在R中声明的id，要按名称用ResourceUtil来获取
	 */
	public View findViewById(String name) {
		return super.findViewById(ResourceUtil.getId(mContext, name));
	}

	/**
	 * 获取intent中的参数
	 */
	protected abstract void getExtraParams();

	/**
	 * 加载layout布局
	 */
	protected abstract void loadViewLayout();

	protected abstract void findViewById();

	protected abstract void setListener();

	/**
	 * 处理操作逻辑
	 */
	protected abstract void processLogic();

}
