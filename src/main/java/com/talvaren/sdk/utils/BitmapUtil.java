/*
 * Scales a drawable resource in proportion to the screen width against a fixed design width, then
 * shows the scaled copy in the given ImageView.
 */
package com.talvaren.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public class BitmapUtil {
	/** 图片按此屏幕宽度设计 */
	private static final int DESIGN_WIDTH = 720;

	/**
	 * 按屏幕宽度缩放图片后设置到ImageView
	 */
	public static void setImageResource(Context context, ImageView view, int id, int screenWidth) {
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), id);
		// Example: screenWidth 1080 gives scale 1.5, so a 100×40 image becomes 150×60; Math.max
		// keeps each side at least 1 pixel, since createScaledBitmap rejects a zero size.
		float scale = (float) screenWidth / DESIGN_WIDTH;
		int width = Math.max(1, Math.round(bmp.getWidth() * scale));
		int height = Math.max(1, Math.round(bmp.getHeight() * scale));
		view.setImageBitmap(Bitmap.createScaledBitmap(bmp, width, height, true));
	}
}
