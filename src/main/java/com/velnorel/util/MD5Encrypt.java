/*
 * Hashes the UTF-8 bytes of a string with MD5 and turns the 16-byte digest into hex text through
 * StringKit.convertBytesToString. A null value throws NullPointerException.
 */
package com.velnorel.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密类
 */
public class MD5Encrypt {

	/**
	 * 对字符串（UTF-8）做MD5加密
	 * 
	 * @param value
	 * @return 32位小写十六进制字符串
	 */
	public static String MD5(String value) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return StringKit.convertBytesToString(md.digest(value.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}

}
