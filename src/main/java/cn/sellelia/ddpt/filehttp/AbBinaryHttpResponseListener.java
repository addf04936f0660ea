/*
 * Listener for byte results: sendSuccess passes the raw body unchanged to onSuccess, which
 * AbHttpUtil calls on the main thread.
 */
package cn.sellelia.ddpt.filehttp;

/**
 * 返回字节的http回调（均在主线程执行）
 */
public abstract class AbBinaryHttpResponseListener extends AbHttpResponseListener {
	public abstract void onSuccess(int statusCode, byte[] content);

	void sendSuccess(int statusCode, byte[] content) {
		onSuccess(statusCode, content);
	}
}
