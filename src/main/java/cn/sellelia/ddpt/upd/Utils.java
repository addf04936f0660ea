package cn.sellelia.ddpt.upd;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sellelia.ddpt.DemoApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**
	 * 应用文件目录，以/结尾
	 */
	public static String getFilePath() {
		return DemoApplication.applicationContext.getFilesDir().getAbsolutePath() + "/";
	}

	/**
	 * 文件目录下的文件存在且不为空
	 */
	public static boolean validateFile(String name) {
		File f = new File(getFilePath() + name);
		return f.exists() && f.length() > 0;
	}

	public static String ReaderContent(String path) throws IOException {
		return read(new FileInputStream(path));
	}

	public static void WriterContent(String path, String text) throws IOException {
		OutputStream out = new FileOutputStream(path);
		try {
			out.write(text.getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * GET请求，返回文本内容
	 */
	public static String downloadFile(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * JSON文本的第一层键值，嵌套的对象和数组保留为JSONObject/JSONArray；不是JSON时返回null
	 */
	public static Map<String, Object> getMapForJson(String text) {
		try {
			JSONObject json = new JSONObject(text);
			Map<String, Object> map = new HashMap<String, Object>();
			for (Iterator<String> it = json.keys(); it.hasNext();) {
				String key = it.next();
				map.put(key, json.get(key));
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String getStrForMap(Map map) {
		return new JSONObject(map).toString();
	}

	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 可在任意线程调用
	 */
	public static void showToast(final Context context, final String text, final int duration) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
