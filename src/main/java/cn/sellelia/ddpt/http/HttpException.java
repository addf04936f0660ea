package cn.sellelia.ddpt.http;

/**
 * Http请求出错，statusCode为服务器返回的状态码（没有时为-1）
 */
public class HttpException extends Exception {
	private int statusCode = -1;

	public HttpException(Exception cause) {
		super(cause);
	}

	public HttpException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}

	public HttpException(String msg, Exception cause) {
		super(msg, cause);
	}

	public HttpException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public HttpException(String msg) {
		super(msg);
	}

	public int getStatusCode() {
		return statusCode;
	}
}
