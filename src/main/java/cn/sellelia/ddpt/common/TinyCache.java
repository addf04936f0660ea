/*
 * File-per-key cache in a TinyCache folder under the app's cache dir. get returns a shared
 * instance, replaced when the cache dir differs. getFile maps each key to an MD5-named file. put
 * writes it as UTF-8 text, getAsString reads it back, remove deletes it, and clear empties the
 * whole folder.
 */
package cn.sellelia.ddpt.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件缓存：每个key一个文件，保存在应用缓存目录下的TinyCache文件夹
 */
public class TinyCache {
	private static TinyCache instance;
	private final File dir;

	private TinyCache(File dir) {
		this.dir = dir;
	}

	public static synchronized TinyCache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "TinyCache");
		// A new instance is made when the context reports a different cache dir, so the shared
		// instance follows the current folder.
		if (instance == null || !instance.dir.equals(dir)) {
			instance = new TinyCache(dir);
		}
		return instance;
	}

	/**
	 * 保存key对应内容的文件（不论是否已存在），文件名保留key的扩展名
	 */
	public File getFile(String key) {
		dir.mkdirs();
		// A key ending in a dot and 1 to 5 word characters keeps that extension. For example,
		// "/js/app.js" maps to the MD5 of "/js/app.js" followed by ".js".
		String ext = key.matches("(?s).*\\.\\w{1,5}$") ? key.substring(key.lastIndexOf('.')) : "";
		return new File(dir, Md5.MD5(key) + ext);
	}

	public void put(String key, String value) {
		put(getFile(key), value);
	}

	public void put(File file, String value) {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(value.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 缓存内容，没有时返回null
	 */
	public String getAsString(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				// The buffer is sized to the whole file, so the loop reads the entire content in
				// one string.
				byte[] buf = new byte[(int) file.length()];
				int n = 0;
				while (n < buf.length) {
					n += in.read(buf, n, buf.length - n);
				}
				return new String(buf, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * @return 没有该缓存时返回false
	 */
	public boolean remove(String key) {
		return getFile(key).delete();
	}

	public void clear() {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
