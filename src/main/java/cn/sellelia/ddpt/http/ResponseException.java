package cn.sellelia.ddpt.http;

/**
 * 服务器的返回内容无法读取或解析
 */
public class ResponseException extends Exception {
	public ResponseException(String msg, Exception cause) {
		super(msg, cause);
	}
}
