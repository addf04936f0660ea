/*
 * Base listener whose start, failure and finish hooks default to no-ops. Subclasses must only
 * implement sendSuccess, which AbHttpUtil calls with the raw response body.
 */
package cn.sellelia.ddpt.filehttp;

/**
 * http回调的公共部分（均在主线程执行）：onStart，然后onSuccess或onFailure，最后onFinish
 */
public abstract class AbHttpResponseListener {

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onFailure(int statusCode, String content, Throwable error) {
	}

	/** 以子类的形式（字节或字符串）交给onSuccess */
	abstract void sendSuccess(int statusCode, byte[] content);
}
