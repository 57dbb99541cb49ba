/*
 * Holds the SDK's shared constants: status codes and their user-facing messages, payment channel
 * numbers, server endpoints, loader request codes, local storage paths and JSON keys. Endpoint
 * strings are built once, when the class loads, from base addresses that a JVM system property can
 * override, so setting that property later has no effect on them. Callers compare loader results
 * against StatusCode values and use Loader request codes to tell apart which request a callback
 * belongs to.
 */
package com.talvaren.sdk;

import android.os.Environment;

import java.io.File;

/**
 * SDK静态常量与内部常量
 *
 */
public class Constants {
	/**
	 * SDK版本号
	 */
	public static final String SDK_VERSION = "V2.3.2";

	
	/**
	 * Codes are grouped by range: 1xx for general outcomes, 8xx for order validation and 9xx for
	 * SDK state and network errors. checkSDKStatus uses 0, which is none of these, to mean no
	 * error.
	 */
	public static class StatusCode{
		public static final int COMM_OK = 100;
		public static final int COMM_WAP_OK = 101;
		public static final int COMM_CANCEL = 102;
		public static final int COMM_ERROR = 199;
		
		public static final int SDK_NOT_INIT = 901;
		public static final int SDK_CONFIG_FILE_NOT_FOUNT = 902;
		public static final int SDK_USER_NOT_LOGIN = 903;
		public static final int SDK_USER_NULL_CALLBACK_URL = 904;
		
		public static final int NET_CONN_ERROR = 921;
		public static final int NET_HTTP_ERROR = 922;
		
		public static final int ORDER_INVALID_PARAM = 801;
		public static final int ORDER_INVALID_ORDER_NO = 802;
		public static final int ORDER_PENDING_ORDER = 810;
	}
    
	/**
	 * Each StatusCode constant has its own case here; any other value, including the 0 returned by
	 * checkSDKStatus, yields "UNKNOW CODE".
	 */
	static String getMsg(int code){
		switch(code){
		case StatusCode.COMM_OK:
			return "操作成功";
		case StatusCode.COMM_WAP_OK:
			return "WAP操作成功";
		case StatusCode.COMM_CANCEL:
			return "操作取消";
		case StatusCode.COMM_ERROR:
			return "操作失败";
		case StatusCode.SDK_NOT_INIT:
			return "SDK尚未初始化";
		case StatusCode.SDK_CONFIG_FILE_NOT_FOUNT:
			return "config.properties文件不存在或格式不符";
		case StatusCode.SDK_USER_NOT_LOGIN:
			return "用户尚未登录";
		case StatusCode.SDK_USER_NULL_CALLBACK_URL:
			return "order回调URL为空";
		case StatusCode.NET_CONN_ERROR:
			return "没有网络连接";
		case StatusCode.NET_HTTP_ERROR:
			return "http请求出错，请检查网络状态";
		case StatusCode.ORDER_INVALID_PARAM:
			return "参数不符合规则";
		case StatusCode.ORDER_INVALID_ORDER_NO:
			return "订单号不符合规则，应为8-40位数字字母组合";
		case StatusCode.ORDER_PENDING_ORDER:
			return "有正在处理中的订单，不接受新订单";
		default:
			return "UNKNOW CODE";
		}
	}
	
	/*各种计费通道
	 * 
	 */
	public static class PayType {
		/**移动普通卡*/
		public static final int CARD_CM = 1;
		/**联通普通卡*/
		public static final int CARD_CU = 2;
		/**电信普通卡*/
		public static final int CARD_CT = 3;
		public static final int ALIPAY_WAP = 4;
		/**
		 * ALIPAY_SAFE is 9, numbered after MM rather than next to ALIPAY_WAP; compare by constant,
		 * not by order.
		 */
		public static final int ALIPAY_SAFE = 9;
		public static final int UPPAY = 5;
		public static final int TENPAY = 6;
		public static final int NB = 7;
		public static final int MM = 8;
	}
	
	/*各种计费通道
	 * 
	 */
	public static final int WAP_ALI = 1;
	/**
	 * These top-level channel numbers form a separate scheme from PayType, and the two overlap: 4
	 * is CARD_PAY here but ALIPAY_WAP in PayType, so values from the two must not be mixed.
	 */
	public static final int CLIENT_ALI = 2;
	public static final int CYBER_BANK = 3;
	public static final int CARD_PAY = 4;
	public static final int UNIONPAY = 5;
	
	/**
	 * Read once with System.getProperty; when "bnsdk.base_url" is unset the built-in default is
	 * used. Every login, register, role and pay URL below concatenates this value at class load.
	 */
	public static final String BASE_URL = System.getProperty("bnsdk.base_url", "http://203.0.113.46:8001");
	/*登录、注册等接口*/
	public static final String LOGIN = BASE_URL + "/index.php/login/index";
	public static final String REGISTER = BASE_URL + "/index.php/register/index";
	/**创建角色数据上传**/
	public static final String FOUND = BASE_URL + "/index.php/character/index";
	/*修改密码*/
	public static final String EDITPWD = BASE_URL + "/index.php/editpwd/index";
	
	
	//支付请求url
	public static final String PAY19 = BASE_URL + "/index.php/pay19/request/index";
	public static final String WANGYIN = BASE_URL + "/index.php/chinabankpay/request/index";
	public static final String ZHIFUBAO = BASE_URL + "/index.php/alipay/request/index";
	public static final String YINLIAN = BASE_URL + "/index.php/upacp/request/index";
	
	//支付结果回调url
	public static final String PAY19_CALLBACK = BASE_URL + "/index.php/pay19/result/index";
	public static final String WANGYIN_CALLBACK = BASE_URL + "/index.php/chinabankpay/result/index";
	public static final String ZHIFUBAO_CALLBACK = BASE_URL + "/index.php/alipay/result/index";
	public static final String YINLIAN_CALLBACK = BASE_URL +"/index.php/upacp/result/index";
	
	
	/**
	 * Addresses and request codes used by the loaders; the request codes are what OnLoaderListener
	 * callbacks receive to identify the request.
	 */
	public static class Loader{
		public static final String URL_BASE = "http://passport.vendor.example/";
		
		
		/**
		 * Overridable through the "bnsdk.pay_url_base" property; it ends with a slash so the
		 * relative service names below can be appended directly.
		 */
		public static final String PAY_URL_BASE = System.getProperty("bnsdk.pay_url_base", "http://vendor.example:8065/");
		public static final String AILPAY_SAFE_NOTIFY_URL = "http://pay.vendor.example/AliSecurityNotify2.ashx";
		
		/**
		 * These are bare service names, not full URLs; they only become usable once combined with
		 * a base.
		 */
		public static final String URL_ORDER = "VendorPay.ashx";//计费Service
		public static final String URL_INFO = "GetMMInfo.ashx";//获取配置信息Service		
		public static final String URL_AD = "GetSdkNews.ashx";//获取新闻公告Service
		public static final String URL_BASE_DOWN = System.getProperty("bnsdk.down_url_base", "http://www.vendor.example:82");
		/**
		 * Unlike its neighbours this field is not final, so code can replace it at runtime; its
		 * initial value is built from URL_BASE_DOWN at class load.
		 */
		public static String DOWNLOAD_APP_URL = URL_BASE_DOWN + "/Services/Public/GetGameDownLoad.ashx?time=1&GameId=1006&ChannelCode=vendor";
		public static final String URL_LOG_DOWNLOAD = URL_BASE_DOWN + "/services/public/GameDownLoadV2.ashx";
		public static final String URL_LOG_DOWNLOAD_FINISH = URL_BASE_DOWN + "/services/public/GameDownLoadV2.ashx";
		
		/**
		 * Each request code must stay unique, because listeners such as BNSDK and WebViewActivity
		 * branch on them.
		 */
		public static final int REQ_CODE_GAME_INFO = 10000;
		public static final int REQ_CODE_LOGIN = 10101;
		public static final int REQ_CODE_REG = 10102;
		public static final int REQ_CODE_ADLINK = 10110;
		public static final int REQ_CODE_SEND_ORDER = 10201;
		public static final int REQ_CODE_FOUND = 10103;
	}
	
	/**
	 * Each path hangs under one hidden directory on external storage. It is resolved at class
	 * load, so it reflects the storage location at that moment.
	 */
	public static class Storge{
		public static final String EXTERNAL_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".baina.sdk";
		public static final String CACHE_DIR = EXTERNAL_DIR + File.separator + "cache";
		public static final String DATA_DIR = EXTERNAL_DIR + File.separator + "data";
		public static final String CACHE_GAME_DIR = EXTERNAL_DIR + File.separator + "download";
		/*本地数据文件*/
		public static final String DATA_USERFILE = DATA_DIR + File.separator + "localdata";
		/*存储用户数据的SharedPreference名字*/
		public static final String DATA_USERWHISPER = ".baina.sdk.localdata.whisper";
	}
	
	/**
	 * Key names for the locally saved login data; changing one would orphan data that was saved
	 * under the old key.
	 */
	public static class JSONNameSpace{
		public static final String USERDATA_LAST_LOGIN_NAME = "lastLoginName";
		public static final String USERDATA_LAST_LOGIN_PASS = "lastLoginPass";
		public static final String USERDATA_DATA_LIST = "dataList";
		public static final String USERDATA_DATA_LIST_ITEM_NAME = "dataListItemName";
		public static final String USERDATA_DATA_LIST_ITEM_PASS = "dataListItemPass";
	}
}
