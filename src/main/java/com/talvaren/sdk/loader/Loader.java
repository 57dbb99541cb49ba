/*
 * Base for the loaders here: defines the result codes passed to listeners and throws
 * IllegalStateException when built, or checked, off the Android main thread.
 */
package com.talvaren.sdk.loader;

import android.os.Looper;

public abstract class Loader {
	
	public static final int RSCODE_OK = 100;
	public static final int RSCODE_EMPTY = 101;
	public static final int RSCODE_EOF = 102;
	public static final int RSCODE_ERR = 103;

	public Loader() {
		checkUIThread();
	}
	
	protected void checkUIThread() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
	        throw new IllegalStateException("Loader construction method must be call on UI Thread.");
	    }
	}

}
