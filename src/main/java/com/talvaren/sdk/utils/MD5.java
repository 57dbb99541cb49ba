/*
 * Hashes bytes with the platform MD5 digest and writes each of the 16 digest bytes as two hex
 * digits.
 */
package com.talvaren.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	/**
	 * @return 32位小写十六进制摘要
	 */
	public static String getMD5(byte[] source) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(source);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte such as -1 into 255, so it prints as ff
				// rather than a sign-extended value.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
