/*
 * Runs one HTTP POST per request code on a new background thread and hands the outcome back to the
 * thread that built the loader. startLoad records the code as loading and starts a worker, which
 * asks the subclass for the URL, headers and body, posts them, and on status 200 lets the subclass
 * parse the response. Every outcome is sent to mHandler as a Message with the request code in
 * arg1. The Handler drops the message if stopLoad marked that code cancelled, else calls the
 * listener, and in both cases removes the code from workingMap.
 */
package com.talvaren.sdk.loader;

import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;

import com.talvaren.sdk.utils.LogUtil;

import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public abstract class AbsHttpLoader<T> extends Loader {

    private static final String TAG = "HttpLoader";

	protected abstract String onPrepareURL();

	protected abstract Map<String, String> onPrepareHeaders();

    protected abstract HttpEntity onPrepareParams();

    protected abstract T onParseResponse(Header[] headers, HttpEntity entity);

	/**
	 * Per-request states kept in workingMap; an absent key reads as 0, which matches neither.
	 */
	private static final int STATE_LOADING  = 11;
    private static final int STATE_CANCEL   = 12;

	private static final int ON_LOAD_FINISH = 0x64;
	private static final int ON_LOAD_ERR_TIMEOUT = 0x6E;
	private static final int ON_LOAD_ERR_CONNECTION = 0x6F;
	private static final int ON_LOAD_ERR_HTTP = 0x70;

	private OnLoaderListener mListener;
	private Handler mHandler;
	private SparseIntArray workingMap;

	public AbsHttpLoader() {
		workingMap = new SparseIntArray();
		// With no Looper argument it binds to the constructing thread's Looper, which the Loader
		// constructor requires to be the main one, so listener calls run on the UI thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A cancelled code swallows the next message for it and clears its entry, so no
				// callback follows OnLoaderCancel.
				if (workingMap.get(msg.arg1) == STATE_CANCEL) {
					workingMap.removeAt(workingMap.indexOfKey(msg.arg1));
					return;
				}
				switch (msg.what) {
				case ON_LOAD_FINISH:
					if (mListener != null) {
						int rsCode = Loader.RSCODE_OK;
						// A null parse result is still a finish, reported as RSCODE_EMPTY instead
						// of RSCODE_OK.
						if (msg.obj == null) {
							rsCode = Loader.RSCODE_EMPTY;
						}
						mListener.OnLoaderFinish(msg.arg1, rsCode, msg.obj);
					}
					break;
				case ON_LOAD_ERR_TIMEOUT:
					if (mListener != null) {
						mListener.OnLoaderError(msg.arg1, Loader.RSCODE_ERR, "Connection timeout.");
					}
					break;
				case ON_LOAD_ERR_CONNECTION:
					if (mListener != null) {
						mListener.OnLoaderError(msg.arg1, Loader.RSCODE_ERR, "Connection error.");
					}
					break;
				case ON_LOAD_ERR_HTTP:
					if (mListener != null) {
						// arg2 holds the HTTP status, e.g. 404 gives "[404] Http error."
						mListener.OnLoaderError(msg.arg1, Loader.RSCODE_ERR, "[" + msg.arg2 + "]" + " Http error.");
					}
					break;
				default:break;
				}
				if (workingMap.indexOfKey(msg.arg1) >= 0) {
					workingMap.removeAt(workingMap.indexOfKey(msg.arg1));
				}
				super.handleMessage(msg);
			}
		};
	}

	public void startLoad(int reqCode) {
		checkUIThread();
		workingMap.put(reqCode, STATE_LOADING);
		load(reqCode);
	}

	/**
	 * Only marks the code; the worker keeps running and its message is dropped when it arrives. A
	 * later startLoad with the same code overwrites the mark with STATE_LOADING.
	 */
	public void stopLoad(int reqCode) {
		checkUIThread();
		workingMap.put(reqCode, STATE_CANCEL);
		if (mListener != null) {
			mListener.OnLoaderCancel(reqCode);
		}
	}

	public void setOnLoaderListener(OnLoaderListener listener) {
		this.mListener = listener;
	}

	protected void onError(int reqCode, int errCode, String msg) {
		LogUtil.w(TAG, "onError: [" + errCode + "] " + msg);
	}

	private void load(int reqCode) {
		// Each call gets its own thread and DefaultHttpClient; the finally block shuts that
		// client's connection manager down on every path.
		Thread worker = new Thread() {
			@Override
			public void run() {
				/** 初始化HTTP会话管理 */
				HttpClient httpClient = new DefaultHttpClient();
				try {
					String url = onPrepareURL();
					HttpPost httpPost = new HttpPost(url);
					HttpResponse httpResponse = null;
					LogUtil.v(TAG, "REQUEST URL: " + url);
					/** 设置headers */
					Map<String, String> headers = onPrepareHeaders();
					/** 设置post请求数据 */
					HttpEntity reqEntity = onPrepareParams();
					if (headers != null && headers.size() > 0) {
						for (String key : headers.keySet()) {
							httpPost.addHeader(key, headers.get(key));
							LogUtil.v(TAG, "REQUEST ADDED HEADER: \n" + key + "  :  " + headers.get(key));
						}
					}
					if (reqEntity != null) {
						httpPost.setEntity(reqEntity);
					}
					httpResponse = httpClient.execute(httpPost);
					StatusLine statusLine = httpResponse.getStatusLine();
					int statusCode = statusLine.getStatusCode();
					// Any status other than 200, such as 204, ends here without calling
					// onParseResponse.
					if (statusCode != 200) {
						Message msg = mHandler.obtainMessage(ON_LOAD_ERR_HTTP);
						msg.arg1 = reqCode;
						msg.arg2 = statusCode;
						msg.sendToTarget();
						LogUtil.w(TAG, "Error: [" + statusCode + "] " + statusLine.getReasonPhrase());
						return;
					}
					T result = onParseResponse(httpResponse.getAllHeaders(), httpResponse.getEntity());
					Message msg = mHandler.obtainMessage(ON_LOAD_FINISH);
					msg.obj = result;
					msg.arg1 = reqCode;
					msg.sendToTarget();
				} catch (ConnectTimeoutException e) {
					Message msg = mHandler.obtainMessage(ON_LOAD_ERR_TIMEOUT);
					msg.arg1 = reqCode;
					msg.sendToTarget();
					e.printStackTrace();
				} catch (Exception e) {
					Message msg = mHandler.obtainMessage(ON_LOAD_ERR_CONNECTION);
					msg.arg1 = reqCode;
					msg.sendToTarget();
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		};
		worker.start();
	}

}
