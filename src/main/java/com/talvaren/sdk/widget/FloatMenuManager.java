/*
 * Process-wide holder for a single FloatMenu, created lazily with double-checked locking.
 * showFloatMenu(Context) creates the icon on first use, which shows it, and re-adds the existing
 * one on later calls. hideFloatMenu removes the icon and drops the reference, so the next show
 * builds a new one with the context it is given.
 */
package com.talvaren.sdk.widget;

import android.content.Context;

import com.talvaren.sdk.utils.ResourceUtil;

public class FloatMenuManager {
	private FloatMenu mFloatMenu;

	private FloatMenuManager() {
	}

	private static FloatMenuManager mFloatMenuManager = null;

	public static FloatMenuManager getInstance() {
		if (mFloatMenuManager == null) {
			synchronized (FloatMenuManager.class) {
				if (mFloatMenuManager == null) {
					mFloatMenuManager = new FloatMenuManager();
				}
			}
		}
		return mFloatMenuManager;
	}

	public void showFloatMenu(Context context) {
		if (mFloatMenu == null) {
			mFloatMenu = new FloatMenu(context, ResourceUtil.getDrawableId(context, "cs_floatmenu_main"));
		} else {
			showFloatMenu();
		}
	}

	public void hideFloatMenu() {
		if (mFloatMenu != null) {
			mFloatMenu.hideFloatMenu();
			mFloatMenu = null;
		}
	}

	public void showFloatMenu() {
		if (mFloatMenu != null) {
			mFloatMenu.showFloatMenu();
		}
	}
}
