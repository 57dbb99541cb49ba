/*
 * Converts dip to pixels with a density cached from the display, and decodes asset images into
 * plain or nine-patch drawables or PNG bytes. resetDensity must run before dip2px gives
 * device-correct values; until then the density is 1.0 and dips map one-to-one to pixels.
 */
package com.talvaren.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 尺寸换算与assets图片读取
 */
public class DrawUtil {
	private static float sDensity = 1.0f;

	public static void resetDensity(Context context) {
		sDensity = context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(float dip) {
		// Adding 0.5 before the int cast rounds positive values to nearest: 15 dip at density 1.5
		// is 22.5, plus 0.5 is 23.
		return (int) (dip * sDensity + 0.5f);
	}

	private static Bitmap decodeAsset(Context context, String path) {
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			// Returns null both when the asset cannot be opened and when its bytes cannot be
			// decoded; the finally block closes the stream whenever it was opened.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			LogUtil.e("DrawUtil", "asset not found: " + path);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static Drawable getDrawableFromAssets(Context context, String path) {
		Bitmap bmp = decodeAsset(context, path);
		// Takes the nine-patch form only when the decoded bitmap carries a chunk; otherwise,
		// including when decoding returned null, it wraps the result in a BitmapDrawable.
		if (bmp != null && bmp.getNinePatchChunk() != null) {
			return new NinePatchDrawable(context.getResources(), bmp, bmp.getNinePatchChunk(), new Rect(), null);
		}
		return new BitmapDrawable(context.getResources(), bmp);
	}

	public static NinePatchDrawable getNinePatchDrawableFromAssets(Context context, String path) {
		Bitmap bmp = decodeAsset(context, path);
		return new NinePatchDrawable(context.getResources(), bmp, bmp.getNinePatchChunk(), new Rect(), null);
	}

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality 100 has no effect; recycling runs only after compress
		// has written every byte into the buffer.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bmp.recycle();
		}
		return out.toByteArray();
	}
}
