/*
 * Encrypts text with XXTEA through the org.xxtea library and returns Base64.
 */
package cn.sellelia.ddpt.common;

public class XXTEA {
	/**
	 * XXTEA加密(UTF-8)后转base64
	 */
	public static String encodeToString(String data, String key) {
		return org.xxtea.XXTEA.encryptToBase64String(data, key);
	}
}
