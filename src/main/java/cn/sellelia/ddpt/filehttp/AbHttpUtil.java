/*
 * Process-wide HTTP helper built on HttpURLConnection. get and post each wrap their work in a
 * Request, and execute runs it on a new thread. A main-looper Handler delivers onStart, then
 * success or failure, then onFinish. open applies the timeout and stored cookies to each
 * connection, and read stores the cookies each response sets, so a session cookie from one request
 * goes with the next. post sends form-urlencoded text, or multipart when file params exist, and
 * reports upload progress on the main thread.
 */
package cn.sellelia.ddpt.filehttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * 应用唯一的http请求工具：请求在后台线程执行，回调在主线程；请求之间保留cookie（如验证码的JSESSIONID）
 */
public class AbHttpUtil {
	static final Charset UTF8 = Charset.forName("UTF-8");
	private static AbHttpUtil instance = null;
	/**
	 * One in-memory cookie store shared by every request of the singleton; ACCEPT_ALL keeps
	 * cookies from any host.
	 */
	private CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
	/**
	 * In milliseconds, used as both the connect and the read timeout for connections opened after
	 * a change.
	 */
	private int timeout = 10000;

	public static synchronized AbHttpUtil getInstance(Context context) {
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * get请求，返回字节
	 */
	public void get(final String url, AbBinaryHttpResponseListener listener) {
		execute(listener, new Request() {
			public HttpURLConnection send(Handler handler) throws Exception {
				return open(url);
			}
		});
	}

	/**
	 * post请求，有文件参数时用multipart，否则form-urlencoded
	 */
	public void post(final String url, final AbRequestParams params, final AbStringHttpResponseListener listener) {
		execute(listener, new Request() {
			public HttpURLConnection send(final Handler handler) throws Exception {
				HttpURLConnection conn = open(url);
				conn.setDoOutput(true);
				if (params.getFileParams().isEmpty()) {
					// Without files, a pair a="x y" is sent as "a=x+y", because URLEncoder turns
					// spaces into '+'.
					StringBuilder sb = new StringBuilder();
					for (Map.Entry<String, String> p : params.getParams().entrySet()) {
						if (sb.length() > 0) {
							sb.append('&');
						}
						sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
					}
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(sb.toString().getBytes("UTF-8"));
					out.close();
				} else {
					MultipartEntityBuilder builder = MultipartEntityBuilder.create();
					for (Map.Entry<String, String> p : params.getParams().entrySet()) {
						builder.addTextBody(p.getKey(), p.getValue(), ContentType.create("text/plain", "UTF-8"));
					}
					for (Map.Entry<String, java.io.File> p : params.getFileParams().entrySet()) {
						builder.addBinaryBody(p.getKey(), p.getValue());
					}
					HttpEntity entity = builder.build();
					final long total = entity.getContentLength();
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
					// Fixed-length streaming sends the body as it is written instead of buffering
					// it all, using the entity's own length as the total.
					conn.setFixedLengthStreamingMode(total);
					// Counts bytes as the entity writes them and posts onProgress(written, total)
					// to the main thread. Each post captures a final copy, so a callback sees the
					// count at the moment of its write.
					OutputStream out = new FilterOutputStream(conn.getOutputStream()) {
						long written = 0;

						public void write(byte[] b, int off, int len) throws IOException {
							out.write(b, off, len);
							written += len;
							final int w = (int) written;
							handler.post(new Runnable() {
								public void run() {
									listener.onProgress(w, (int) total);
								}
							});
						}
					};
					entity.writeTo(out);
					out.close();
				}
				return conn;
			}
		});
	}

	/** 在后台线程发出的一个请求 */
	private interface Request {
		HttpURLConnection send(Handler handler) throws Exception;
	}

	/**
	 * 后台线程执行请求，回调在主线程：onStart，返回码200时onSuccess，否则onFailure，最后onFinish
	 */
	private void execute(final AbHttpResponseListener listener, final Request request) {
		// Bound to the main looper, so every listener call runs on the UI thread whatever thread
		// called get or post.
		final Handler handler = new Handler(Looper.getMainLooper());
		// Posted before the worker thread starts, so onStart runs before any result that thread
		// posts later.
		handler.post(new Runnable() {
			public void run() {
				listener.onStart();
			}
		});
		new Thread() {
			public void run() {
				int status = 0;
				Exception error;
				// Starts empty, so a failure before any reading still has a body to check below.
				byte[] content = new byte[0];
				try {
					HttpURLConnection conn = request.send(handler);
					status = conn.getResponseCode();
					content = read(conn);
					// Only 200 counts as success. Any other code, such as 404, becomes an
					// IOException while its body is still kept.
					error = status == 200 ? null : new IOException("HTTP " + status);
				} catch (Exception e) {
					error = e;
				}
				// Copied into finals so the main-thread Runnable can capture them.
				final int code = status;
				final byte[] body = content;
				final Exception e = error;
				handler.post(new Runnable() {
					public void run() {
						if (e == null) {
							listener.sendSuccess(code, body);
						} else {
							// The failure text is the response body when there is one, otherwise
							// the exception message; code stays 0 when no response code was read.
							listener.onFailure(code, body.length > 0 ? new String(body, UTF8) : e.getMessage(), e);
						}
						listener.onFinish();
					}
				});
			}
		}.start();
	}

	/**
	 * 打开连接，带上保存的cookie
	 */
	private HttpURLConnection open(String url) throws Exception {
		URI uri = new URI(url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		Map<String, List<String>> cookies = cookieManager.get(uri, new HashMap<String, List<String>>());
		// Each Cookie value the store holds for this URI is added as a request header.
		for (String c : cookies.get("Cookie")) {
			conn.addRequestProperty("Cookie", c);
		}
		return conn;
	}

	/**
	 * 读取返回内容，并保存返回的cookie
	 */
	private byte[] read(HttpURLConnection conn) throws Exception {
		// Cookies are stored from the response headers before the body is read, whatever the
		// status code.
		cookieManager.put(conn.getURL().toURI(), conn.getHeaderFields());
		// Codes of 400 and above are read from the error stream, which may be null and then gives
		// an empty body.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while (in != null && (n = in.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		if (in != null) {
			in.close();
		}
		return bos.toByteArray();
	}
}
