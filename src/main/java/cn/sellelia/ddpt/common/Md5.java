/*
 * Returns the MD5 digest of a string's UTF-8 bytes as lowercase hex, or null if digesting fails.
 */
package cn.sellelia.ddpt.common;

import java.security.MessageDigest;

public class Md5 {
	/**
	 * MD5摘要，32位小写十六进制
	 */
	public static String MD5(String text) {
		try {
			byte[] b = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < b.length; i++) {
				// & 0xff turns a negative byte such as -1 into 255, so it prints as "ff" and each
				// byte gives exactly two digits.
				sb.append(String.format("%02x", b[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
