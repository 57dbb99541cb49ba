package com.talvaren.sdk;

import com.talvaren.sdk.entity.BNSDKOrderResult;

/**
 * SDK中用户登录和游戏计费的监听，由调用端实现，调用SDK登陆和计费接口前需要进行设置以监听相关事件
 */
public interface OnBNSDKListener {
	/**
	 * 用户登录窗口被取消
	 */
	public void OnLoginCancel();
	/**
	 * 用户登录成功
	 * @param account_id 用户id
	 * @param SID 用户平台SID,与平台服务器交流时使用
	 * @param userName 用户名
	 */
	public void OnLoginFinish(int account_id,String SID, String userName);
	/**
	 * 用户订单已提交
	 * @param orderNo 订单号
	 */
	public void OnOrderApply(String orderNo);
	
	/**
	 * 用户计费结束
	 * @param rscode 执行状态，100为执行成功，199为执行失败
	 * @param result 包含订单的计费结果数据，参见对应类（BNSDKOrderResult）
	 */
	public void OnOrderFinish(int rscode, BNSDKOrderResult result);
	/**
	 * 用户取消订单支付
	 * @param orderNo 订单号
	 */
	public void OnOrderCancel(String orderNo);
}
