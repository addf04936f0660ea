/*
 * Reads from and patches the app's zip package, which by default is Global.zipname under
 * upd.Utils.getFilePath(). The readers return one entry either as UTF-8 text or as an open stream
 * positioned at "www"+path. An update merges a second zip into a temp file, with its entries
 * taking precedence over same-named ones in the current package, then renames the temp file over
 * the package. upMemoryFile drops the TinyCache copies of the updated www files.
 */
package cn.sellelia.ddpt.common;

import cn.sellelia.ddpt.DemoApplication;
import cn.sellelia.ddpt.upd.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 程序包（zip）的读取与更新，包内页面在www/下
 */
public class ZipOper {
	/**
	 * 读取zip包内一个文件的文本，zip为null时为下载的程序包；读不到时返回""
	 */
	public static String readZipFileCotent(String zip, String entry) {
		if (zip == null) {
			zip = Utils.getFilePath() + Global.zipname;
		}
		try {
			ZipFile zf = new ZipFile(zip);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// A missing entry makes getEntry return null and getInputStream throw; the catch
				// below turns that into "".
				copy(zf.getInputStream(zf.getEntry(entry)), out);
				return out.toString("UTF-8");
			} finally {
				zf.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * zip包内"www"+path的流（关闭它即关闭zip），没有时返回null
	 */
	public static InputStream readZipFileCotent2(String zip, String path) {
		if (zip == null) {
			zip = Utils.getFilePath() + Global.zipname;
		}
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
			ZipEntry ze;
			while ((ze = in.getNextEntry()) != null) {
				if (ze.getName().equals("www" + path)) {
					// Returned open and positioned at this entry's data; the caller reads it and
					// must close it.
					return in;
				}
			}
			in.close();
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * 用更新包的文件替换或加入程序包：先写新包，再替换原包
	 */
	public static void operZipFile(String upZip, String zip) throws IOException {
		File tmp = new File(zip + ".tmp");
		Set<String> names = new HashSet<String>();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp));
		try {
			copyEntries(upZip, out, names);
			// Update entries are written first, so when the package holds a file of the same name,
			// its own copy is skipped.
			copyEntries(zip, out, names);
		} finally {
			out.close();
		}
		// If the rename fails, the .tmp file stays and the package file keeps its old content.
		if (!tmp.renameTo(new File(zip))) {
			throw new IOException("can't replace " + zip);
		}
	}

	/**
	 * 删除更新包内文件在TinyCache里的副本（"www/x/y.js"的key为"/x/y.js"），之后由HttpCbk重新取
	 */
	public static void upMemoryFile(String upZip) throws IOException {
		TinyCache cache = TinyCache.get(DemoApplication.applicationContext);
		ZipInputStream in = new ZipInputStream(new FileInputStream(upZip));
		try {
			ZipEntry ze;
			while ((ze = in.getNextEntry()) != null) {
				if (ze.getName().startsWith("www/")) {
					// substring(3) keeps the leading slash, giving the same key HttpCbk is
					// expected to cache under.
					cache.remove(ze.getName().substring(3));
				}
			}
		} finally {
			in.close();
		}
	}

	// 复制zip内尚未写入的文件
	private static void copyEntries(String zip, ZipOutputStream out, Set<String> names) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry ze;
			while ((ze = in.getNextEntry()) != null) {
				// Set.add returns false for a name already written. This skips the duplicate and
				// avoids ZipOutputStream rejecting a repeated entry name.
				if (names.add(ze.getName())) {
					out.putNextEntry(new ZipEntry(ze.getName()));
					copy(in, out);
					out.closeEntry();
				}
			}
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
