/*
 * Calls a service by posting each parameter, converted with String.valueOf, as a form field to
 * baseURL plus the method name through the shared AbHttpUtil. onPreExecute runs when the request
 * starts. onPostExecute receives the parsed JSONObject, or null when the request fails or the
 * reply is not valid JSON.
 */
package cn.sellelia.ddpt.common;

import cn.sellelia.ddpt.DemoApplication;
import cn.sellelia.ddpt.filehttp.AbHttpUtil;
import cn.sellelia.ddpt.filehttp.AbRequestParams;
import cn.sellelia.ddpt.filehttp.AbStringHttpResponseListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 服务调用：参数以表单post到 baseURL+method，返回的JSON（出错为null）交给回调
 */
public class Jrpc {
	/**
	 * Empty until setBaseURL is called, so a call before then posts to the bare method name.
	 */
	private String baseURL = "";

	public void setBaseURL(String url) {
		baseURL = url;
	}

	public void call(String method, Map<String, Object> params, final CallBack callBack) {
		AbRequestParams ps = new AbRequestParams();
		for (Map.Entry<String, Object> p : params.entrySet()) {
			ps.put(p.getKey(), String.valueOf(p.getValue()));
		}
		AbHttpUtil.getInstance(DemoApplication.applicationContext).post(baseURL + method, ps, new AbStringHttpResponseListener() {
			public void onStart() {
				callBack.onPreExecute();
			}

			public void onSuccess(int statusCode, String content) {
				JSONObject json = null;
				try {
					json = new JSONObject(content);
				} catch (Exception e) {
					e.printStackTrace();
				}
				callBack.onPostExecute(json);
			}

			public void onFailure(int statusCode, String content, Throwable error) {
				callBack.onPostExecute(null);
			}
		});
	}
}
