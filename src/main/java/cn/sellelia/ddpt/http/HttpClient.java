package cn.sellelia.ddpt.http;

import cn.sellelia.ddpt.common.Configuration;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Http请求：超时、重试次数、重试间隔、userAgent、代理取自Configuration（jxt.http.*）
 */
public class HttpClient {
	private int connectionTimeout = Configuration.getConnectionTimeout();
	private int readTimeout = Configuration.getReadTimeout();
	private int retryCount = Configuration.getRetryCount();
	private int retryIntervalMillis = Configuration.getRetryIntervalSecs() * 1000;
	private String userAgent = Configuration.getUserAgent();
	private String proxyHost = Configuration.getProxyHost();
	private int proxyPort = Configuration.getProxyPort();

	public Response get(String url) throws HttpException {
		return httpRequest(url, null, null);
	}

	/**
	 * body不为null时POST原样的body，cookie不为null时带上Cookie头；返回码不是200时抛出HttpException
	 */
	public Response httpRequest(String url, String body, String cookie) throws HttpException {
		HttpException last = null;
		for (int retried = 0; retried <= retryCount; retried++) {
			if (retried > 0) {
				try {
					Thread.sleep(retryIntervalMillis);
				} catch (InterruptedException e) {
					break;
				}
			}
			try {
				HttpURLConnection con;
				if (proxyHost != null && !proxyHost.equals("") && proxyPort > 0) {
					con = (HttpURLConnection) new URL(url).openConnection(
							new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)));
				} else {
					con = (HttpURLConnection) new URL(url).openConnection();
				}
				con.setConnectTimeout(connectionTimeout);
				con.setReadTimeout(readTimeout);
				con.setRequestProperty("User-Agent", userAgent);
				if (cookie != null) {
					con.setRequestProperty("Cookie", cookie);
				}
				if (body != null) {
					con.setRequestMethod("POST");
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					con.setDoOutput(true);
					OutputStream os = con.getOutputStream();
					os.write(body.getBytes("UTF-8"));
					os.close();
				}
				int status = con.getResponseCode();
				if (status == HttpURLConnection.HTTP_OK) {
					return new Response(con.getInputStream());
				}
				last = new HttpException(status + " " + url, status);
				if (status < HttpURLConnection.HTTP_INTERNAL_ERROR) {
					break; // 只有5xx才重试
				}
			} catch (IOException e) {
				last = new HttpException(e.getMessage(), e);
			}
		}
		throw last;
	}

	public static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
