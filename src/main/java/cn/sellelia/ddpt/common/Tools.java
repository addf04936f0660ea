/*
 * Escapes each char above 127 as a decimal HTML entity, so "中" becomes "&#20013;"; ASCII passes
 * through unchanged.
 */
package cn.sellelia.ddpt.common;

public class Tools {
	/**
	 * 非ASCII字符转为html十进制实体 &#N;
	 */
	public static String encodeUnicodeHtm(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c > 127) {
				sb.append("&#").append((int) c).append(';');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
