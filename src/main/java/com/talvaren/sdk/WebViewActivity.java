/*
 * Shows a web page in an in-app WebView, taking the URL from the launching intent's "network"
 * extra. When saved credentials exist, processLogic starts a login first, and OnLoaderFinish then
 * opens the page once the result arrives. Otherwise onCreate calls OnLoaderFinish directly with an
 * empty result. A session id is appended as "?sid=" only after a successful login and only when
 * the page's host matches the host of one of the links configured in BNSDK. A login error takes
 * the same path with no sid.
 */
package com.talvaren.sdk;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talvaren.sdk.loader.Loader;
import com.talvaren.sdk.loader.LoginLoader;
import com.talvaren.sdk.loader.OnLoaderListener;
import com.talvaren.sdk.loader.result.LoginResult;
import com.talvaren.sdk.utils.LeWebviewClient;
import com.talvaren.sdk.utils.PreferenceOpenHelper;
import com.talvaren.sdk.widget.BaseActivity;

public class WebViewActivity extends BaseActivity implements OnLoaderListener{
	private WebView mWebView;
	private WebSettings settings;
	/** 有保存的账号时先自动登录，页面在登录结果回来后打开 */
	private boolean isAutoLogin = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView("mgw_activity_newsdetail");
		mWebView = (WebView) findViewById("webview");
		settings = mWebView.getSettings();
		//webview性能优化setting
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		// JavaScript and file access are enabled for every page this view loads, whether or not a
		// sid was appended.
		settings.setJavaScriptEnabled(true);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		settings.setAllowFileAccess(true);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setBuiltInZoomControls(false); 
		settings.setSupportZoom(false); 
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR); 
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
		mWebView.setBackgroundColor(Color.parseColor("#F0F0F0"));
		// If no auto-login has been started, it calls the login callback by hand. It relies on
		// RSCODE_EMPTY differing from COMM_OK, so the null result is never cast and the page opens
		// without a sid.
		if (!isAutoLogin) {
			OnLoaderFinish(Constants.Loader.REQ_CODE_LOGIN, Loader.RSCODE_EMPTY, null);
		}
	}
	
	public void onClick(View v) {
		
	}
	
	@Override
	protected void findViewById() {	
		
	}
	
	@Override
	protected void loadViewLayout() {
		
	}
	
	@Override
	protected void processLogic() {
		// Both saved values must be non-empty to try auto-login; the empty-string defaults cover
		// missing entries.
		PreferenceOpenHelper helper = new PreferenceOpenHelper( this, "login"){};
		String account = helper.getString("account", "");
		String password = helper.getString("password", "");
		if (!account.equals("")&&!password.equals("")) {
			LoginLoader ll = new LoginLoader();
			ll.setParams(account, password, BNSDK.getInstance().getChannel(), BNSDK.getInstance().getGameId(), BNSDK.getInstance().getSKey());
			ll.setOnLoaderListener(this);
			ll.startLoad(Constants.Loader.REQ_CODE_LOGIN);
			// Marks the page load as deferred to the loader callback.
			isAutoLogin = true;
		}
	}
	
	@Override
	protected void setListener() {
		
	}
	
	@Override
	protected void getExtraParams() {
		
	}

    @Override
	public void OnLoaderFinish(int reqCode, int rsCode, Object result) {
    	if (reqCode == Constants.Loader.REQ_CODE_LOGIN) {
    		// 登录失败时没有sid，照样打开不带sid的页面
    		String sid = rsCode == Constants.StatusCode.COMM_OK ? ((LoginResult) result).getSID() : null;
    		// The URL comes from the launching intent; getExtras() is assumed non-null whenever
    		// the intent is.
    		Intent intent = getIntent();
    		String url = null;
    		if (intent!=null) {
    			url = intent.getExtras().getString("network");
    			// The sid is added only when it is non-empty and the host is configured; every
    			// other case loads the bare URL, so a session id does not go to other hosts.
    			if (sid != null && !sid.equals("") && isConfiguredHost(url)) {
    				mWebView.loadUrl(url+"?sid="+sid);
    				Log.d("tag", url);
    				mWebView.setWebViewClient(new LeWebviewClient());
    			} else {
    				mWebView.loadUrl(url);
    				mWebView.setWebViewClient(new LeWebviewClient());
    			}
    		}
		}
	}

	/**
	 * Returns null for a null URL, and also whenever Uri cannot find a host, such as in a relative
	 * path.
	 */
	private static String hostOf(String url) {
		if (url == null) {
			return null;
		}
		return Uri.parse(url).getHost();
	}

	private static boolean isConfiguredHost(String url) {
		String host = hostOf(url);
		if (host == null) {
			return false;
		}
		BNSDK sdk = BNSDK.getInstance();
		// Config entries may be null when the properties file lacked them; hostOf then gives null,
		// and equalsIgnoreCase(null) is false, so unset links never match.
		String[] links = {sdk.getAccount(), sdk.getBBS(), sdk.getHelp(), sdk.getGift(), sdk.getStrategy()};
		for (String link : links) {
			if (host.equalsIgnoreCase(hostOf(link))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void OnLoaderError(int reqCode, int rsCode, String msg) {
		Log.d("tag", "OnLoaderError"); 
		// Forwards errors to the normal finish path so the page still opens. This avoids casting
		// the null result only when the error code differs from COMM_OK.
		OnLoaderFinish(reqCode, rsCode, null);
	}

	@Override
	public void OnLoaderCancel(int reqCode) { 
		Log.d("tag", "OnLoaderCancel"); 
	}
}
