/*
 * Wraps one private SharedPreferences file chosen by name, offering string reads with a default
 * and string writes.
 */
package com.talvaren.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按名称打开的SharedPreferences
 */
public class PreferenceOpenHelper {
	private SharedPreferences mPreferences;

	public PreferenceOpenHelper(Context context, String name) {
		mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit saves synchronously and returns only after the write finishes, unlike apply.
		mPreferences.edit().putString(key, value).commit();
	}
}
