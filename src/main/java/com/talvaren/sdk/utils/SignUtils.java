/*
 * Signs a UTF-8 string with SHA1withRSA using a Base64 PKCS#8 private key and returns the
 * signature as single-line Base64.
 */
package com.talvaren.sdk.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 订单串的RSA签名
 */
public class SignUtils {
	private static final String ALGORITHM = "RSA";
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * @param privateKey Base64编码的PKCS#8私钥
	 * @return Base64编码的签名，失败时为null
	 */
	public static String sign(String content, String privateKey) {
		try {
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance(ALGORITHM).generatePrivate(spec);
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature on one line with no newline characters; any
			// exception, such as a malformed key, falls through to the null return.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
