/*
 * Looks up resource IDs by name and type in the host app's package at run time, so the SDK needs
 * no generated R class; getIdentifier returns 0 when no such resource exists.
 */
package com.talvaren.sdk.utils;

import android.content.Context;

/**
 * 资源不在R中声明，按名称查找其id
 */
public class ResourceUtil {
	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getIdentifier(context, name, "drawable");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
