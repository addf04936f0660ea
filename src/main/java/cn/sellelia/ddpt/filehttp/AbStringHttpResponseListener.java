package cn.sellelia.ddpt.filehttp;

/**
 * 返回字符串的http回调（均在主线程执行）
 */
public abstract class AbStringHttpResponseListener extends AbHttpResponseListener {
	public abstract void onSuccess(int statusCode, String content);

	/** multipart上传时已写出的字节数和总字节数 */
	public void onProgress(int bytesWritten, int totalSize) {
	}

	void sendSuccess(int statusCode, byte[] content) {
		onSuccess(statusCode, new String(content, AbHttpUtil.UTF8));
	}
}
