/*
 * Base for local service callbacks: each instance holds its own HttpClient and sends form-encoded
 * parameters with postRes.
 */
package cn.sellelia.ddpt.common;

import cn.sellelia.ddpt.http.HttpClient;
import cn.sellelia.ddpt.http.HttpException;
import cn.sellelia.ddpt.http.Response;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 本地服务回调的基类：http请求和表单提交
 */
public class JrpcSupport {
	protected HttpClient http = new HttpClient();

	/**
	 * 以表单方式POST参数，authenticated为true时带上当前会话的cookie
	 */
	public Response postRes(String url, List<BasicNameValuePair> params, boolean authenticated) throws HttpException {
		StringBuilder body = new StringBuilder();
		for (BasicNameValuePair p : params) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(HttpClient.encode(p.getName())).append('=').append(HttpClient.encode(p.getValue()));
		}
		// Pairs are joined as name=value with '&', each side encoded by HttpClient.encode. With
		// authenticated, the cookie uses Global.sessionid as it is at call time; otherwise null is
		// passed.
		return http.httpRequest(url, body.toString(), authenticated ? "JSESSIONID=" + Global.sessionid : null);
	}
}
