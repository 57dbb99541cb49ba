/*
 * Callbacks for a loader's outcome, each given the request code from startLoad or stopLoad.
 */
package com.talvaren.sdk.loader;

public interface OnLoaderListener {

	void OnLoaderFinish(int reqCode, int rsCode, Object result);

	void OnLoaderError(int reqCode, int errCode, String msg);

	void OnLoaderCancel(int reqCode);

}
