package cn.sellelia.ddpt.filehttp;

/**
 * 返回字符串的http回调（均在主线程执行）
 */
public abstract class AbStringHttpResponseListener {
	public abstract void onSuccess(int statusCode, String content);

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onFailure(int statusCode, String content, Throwable error) {
	}

	/** multipart上传时已写出的字节数和总字节数 */
	public void onProgress(int bytesWritten, int totalSize) {
	}
}
