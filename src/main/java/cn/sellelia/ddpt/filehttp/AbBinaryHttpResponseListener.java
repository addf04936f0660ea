package cn.sellelia.ddpt.filehttp;

/**
 * 返回字节的http回调（均在主线程执行）
 */
public abstract class AbBinaryHttpResponseListener {
	public abstract void onSuccess(int statusCode, byte[] content);

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onFailure(int statusCode, String content, Throwable error) {
	}
}
