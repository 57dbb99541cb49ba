/*
 * Loads a properties file from assets as UTF-8, returning null on any IO failure and closing the
 * stream whenever it was opened.
 */
package com.talvaren.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class SharedFileDataUtils {
	/**
	 * 读取assets中的properties文件（UTF-8）
	 * @return 文件不存在或读取失败时为null
	 */
	public static Properties readProperties(Context context, String assetPath) {
		InputStream in = null;
		try {
			in = context.getAssets().open(assetPath);
			Properties pro = new Properties();
			// Reading through a UTF-8 reader matters because Properties.load on a raw stream
			// assumes ISO-8859-1, which would garble Chinese text.
			pro.load(new InputStreamReader(in, "UTF-8"));
			return pro;
		} catch (IOException e) {
			LogUtil.e("SharedFileDataUtils", "read failed: " + assetPath);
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
}
