/*
 * Stand-in for the app's backend server (Global.fwqcenter and Global.propath), which can't be had.
 * A small working server on 127.0.0.1 only: root http://127.0.0.1:PORT/ plays Global.fwqcenter and
 * root+"m/" plays Global.propath. It does the real work of each call, with no canned answers:
 *  servlet/validateImgage  captcha PNG, its random code kept in the caller's session (cookie JSESSIONID)
 *  servlet/login           the app's four login forms (see login()); accounts from a users file (user:password)
 *  JRPC, NSJRPC            need a logged-in session; the call (method, params) answered with user and server
 *  servlet/FileUploadServlet, servlet/FileUpload/upload   multipart part "file" stored in the data folder
 *  attached/NAME           the stored files (no session needed)
 *  version/version.xml, version/zip.json, ddpt.zip, ddpt_up.zip, ddpt.apk   (root) the update files;
 *                          the zips are built from stubs/backend/site/www and site/update/www
 *  m/PATH                  the files of stubs/backend/site/www
 * Start: mvn -q compile exec:java -Dexec.mainClass=backend.BackendServer [-Dexec.args="PORT USERSFILE"]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xxtea.XXTEA;

public class BackendServer implements HttpHandler {
	static final int MAX_TRIES = 5, LOCK_MINUTES = 30;
	static final Pattern ENTITY = Pattern.compile("&#(\\d+);");

	static class Session {
		volatile String code, user; // captcha code shown; logged-in user (null until a login)
	}

	final HttpServer server;
	final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "backend");
		t.setDaemon(true);
		return t;
	});
	final File dataDir, site = new File("stubs/backend/site");
	final Map<String, String> users = new HashMap<String, String>();
	final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	final Map<String, Integer> wrong = new ConcurrentHashMap<String, Integer>();
	final Map<String, Long> lockedUntil = new ConcurrentHashMap<String, Long>();
	final Random rnd = new SecureRandom();
	final AtomicInteger seq = new AtomicInteger();
	volatile int upCode = 1;
	volatile String versionCode = "1.1";
	volatile boolean forced;

	public BackendServer(int port, Map<String, String> accounts, File dataDir) throws IOException {
		users.putAll(accounts);
		this.dataDir = dataDir;
		dataDir.mkdirs();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.setExecutor(pool);
	}

	/** port 0 = a free port; usersFile lines user:password (may be null); dataDir null = a temporary folder. */
	public static BackendServer start(int port, File usersFile, File dataDir) {
		System.setProperty("java.awt.headless", "true");
		try {
			if (dataDir == null) dataDir = Files.createTempDirectory("backend-data").toFile();
			BackendServer b = new BackendServer(port, readUsers(usersFile), dataDir);
			b.server.start();
			return b;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** args: [port] [usersFile]; serves until killed. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		File users = new File(args.length > 1 ? args[1] : "stubs/backend/users.txt");
		BackendServer b = start(port, users, null);
		System.out.println("backend stand-in at " + b.root());
		Thread.currentThread().join();
	}

	public String root() { return "http://127.0.0.1:" + server.getAddress().getPort() + "/"; }
	public void setUpCode(int n) { upCode = n; }
	public void setVersion(String versionCode, boolean forced) { this.versionCode = versionCode; this.forced = forced; }
	/** The code the captcha picture showed to that session (null if none). */
	public String captcha(String jsessionid) {
		Session s = jsessionid == null ? null : sessions.get(jsessionid);
		return s == null ? null : s.code;
	}
	/** Ends every session, as the server's session timeout would. */
	public void expireSessions() { sessions.clear(); }
	public void stop() { server.stop(0); pool.shutdownNow(); }

	static Map<String, String> readUsers(File f) throws IOException {
		Map<String, String> m = new HashMap<String, String>();
		if (f == null || !f.isFile()) return m;
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			int i = line.indexOf(':');
			if (i > 0 && !line.startsWith("#")) m.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
		}
		return m;
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String p = ex.getRequestURI().getPath().substring(1);
			boolean m = p.startsWith("m/"), post = "POST".equals(ex.getRequestMethod());
			String q = m ? p.substring(2) : p;
			if (post) {
				if (q.equals("servlet/login")) login(ex);
				else if (q.equals("JRPC") || q.equals("NSJRPC")) jrpc(ex, m ? "m" : "center");
				else if (q.equals("servlet/FileUploadServlet") || q.equals("servlet/FileUpload/upload")) upload(ex);
				else send(ex, 404, "text/plain", "not found");
			} else if (q.equals("servlet/validateImgage")) captchaImage(ex);
			else if (q.startsWith("attached/")) file(ex, dataDir, q.substring(9));
			else if (m) file(ex, new File(site, "www"), q);
			else if (q.equals("version/version.xml")) send(ex, 200, "text/xml;charset=UTF-8", "<version><versionCode>"
					+ versionCode + "</versionCode><apkUrl>" + root() + "ddpt.apk</apkUrl><isNeed>" + (forced ? "y" : "n")
					+ "</isNeed></version>");
			else if (q.equals("version/zip.json")) send(ex, 200, "application/json;charset=UTF-8", new JSONObject()
					.put("upCode", upCode).put("version", new JSONObject().put("zipUrl", root() + "ddpt.zip"))
					.put("upUrl", root() + "ddpt_up.zip").toString());
			else if (q.equals("ddpt.zip")) send(ex, 200, "application/zip", zip(new File(site, "www")));
			else if (q.equals("ddpt_up.zip")) send(ex, 200, "application/zip", zip(new File(site, "update/www")));
			else if (q.equals("ddpt.apk")) send(ex, 200, "application/vnd.android.package-archive", apk());
			else send(ex, 404, "text/plain", "not found");
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString());
		} finally {
			ex.close();
		}
	}

	// ---- captcha and sessions

	void captchaImage(HttpExchange ex) throws IOException {
		String sid = sid(ex);
		Session s = sid == null ? null : sessions.get(sid);
		if (s == null) {
			sid = newSession(null);
			s = sessions.get(sid);
			ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
		}
		s.code = String.format("%04d", rnd.nextInt(10000));
		send(ex, 200, "image/png", png(s.code));
	}

	// seven-segment digits (segments a b c d e f g as lines in a 1 x 2 box), so no font is needed
	static final int[][] SEG = { {0, 0, 1, 0}, {1, 0, 1, 1}, {1, 1, 1, 2}, {0, 2, 1, 2}, {0, 1, 0, 2}, {0, 0, 0, 1}, {0, 1, 1, 1} };
	static final int[] DIGIT = { 0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F };

	byte[] png(String code) throws IOException {
		BufferedImage img = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xF0F0E0));
		g.fillRect(0, 0, 80, 30);
		for (int i = 0; i < 6; i++) {
			g.setColor(new Color(rnd.nextInt(0xFFFFFF)).brighter());
			g.drawLine(rnd.nextInt(80), rnd.nextInt(30), rnd.nextInt(80), rnd.nextInt(30));
		}
		g.setStroke(new BasicStroke(2.5f));
		for (int i = 0; i < code.length(); i++) {
			g.setColor(new Color(rnd.nextInt(0x80), rnd.nextInt(0x80), rnd.nextInt(0x80)));
			int x = 8 + i * 18, y = 4 + rnd.nextInt(4), bits = DIGIT[code.charAt(i) - '0'];
			for (int k = 0; k < 7; k++)
				if ((bits >> k & 1) != 0) g.drawLine(x + SEG[k][0] * 11, y + SEG[k][1] * 10, x + SEG[k][2] * 11, y + SEG[k][3] * 10);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	String newSession(String user) {
		String sid = String.format("%016X%016X", rnd.nextLong(), rnd.nextLong());
		Session s = new Session();
		s.user = user;
		sessions.put(sid, s);
		return sid;
	}

	static String sid(HttpExchange ex) {
		for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String c : h.split(";"))
				if (c.trim().startsWith("JSESSIONID=")) return c.trim().substring(11);
		return null;
	}

	// ---- login

	/**
	 * a) LoginActivity: uaccount/upassword = XXTEA base64 (key validatecode) of Tools.encodeUnicodeHtm(name / MD5(password)),
	 *    captcha checked: 200 data.sessionid, 405 bad code, 300 unknown user, 904 wrong password (tries left), 901 locked (minutes);
	 * b) same with isnovc=y (JrpcHttpCbk.retLogin): captcha not checked;
	 * c) timeout=true (JrpcLocalCbk): URL-encoded plain values, password plain or MD5: 200 data.sid, 404 guest sid, 405;
	 * d) username/password (Jrpc guest login): 200 data.sid, else 405.
	 * A user name starting "guest" that is not in the users file is a guest whose password is MD5(name).
	 */
	void login(HttpExchange ex) throws Exception {
		Map<String, String> f = form(body(ex));
		JSONObject data = new JSONObject();
		String status;
		if (f.containsKey("username")) {
			String u = f.get("username");
			status = plainOk(u, f.get("password")) ? "200" : "405";
			if (status.equals("200")) data.put("sid", newSession(u));
		} else if ("true".equals(f.get("timeout"))) {
			String u = dec(f.get("uaccount")), pw = dec(f.get("upassword"));
			if (u.isEmpty()) {
				status = "404";
				data.put("sid", newSession("guest"));
			} else {
				status = plainOk(u, pw) ? "200" : "405";
				if (status.equals("200")) data.put("sid", newSession(u));
			}
		} else {
			String key = f.getOrDefault("validatecode", "");
			Session s = sid(ex) == null ? null : sessions.get(sid(ex));
			if (!"y".equals(f.get("isnovc")) && (s == null || s.code == null || !s.code.equalsIgnoreCase(key))) {
				sendJson(ex, "405", data);
				return;
			}
			String u = unXxtea(f.get("uaccount"), key), pw = unXxtea(f.get("upassword"), key);
			String real = password(u);
			long left = lockedUntil.getOrDefault(u == null ? "" : u, 0L) - System.currentTimeMillis();
			if (real == null) status = "300";
			else if (left > 0) {
				sendJson(ex, "901", (left + 59999) / 60000);
				return;
			} else if (pw != null && (pw.equalsIgnoreCase(md5(real)) || pw.equalsIgnoreCase(md5(md5(real))))) {
				wrong.remove(u);
				status = "200";
				data.put("sessionid", newSession(u));
			} else {
				int n = wrong.merge(u, 1, Integer::sum);
				if (n >= MAX_TRIES) {
					wrong.remove(u);
					lockedUntil.put(u, System.currentTimeMillis() + LOCK_MINUTES * 60000L);
					sendJson(ex, "901", LOCK_MINUTES);
				} else sendJson(ex, "904", MAX_TRIES - n);
				return;
			}
		}
		sendJson(ex, status, data);
	}

	/** the account's password, or MD5(name) for a guest, or null */
	String password(String name) throws Exception {
		if (name == null) return null;
		if (users.containsKey(name)) return users.get(name);
		return name.startsWith("guest") ? md5(name) : null;
	}

	boolean plainOk(String name, String pw) throws Exception {
		String real = password(name);
		return real != null && pw != null && lockedUntil.getOrDefault(name, 0L) < System.currentTimeMillis()
				&& (pw.equals(real) || pw.equalsIgnoreCase(md5(real)));
	}

	/** XXTEA-decrypt (as common.XXTEA) and turn the &#N; entities of Tools.encodeUnicodeHtm back into characters */
	static String unXxtea(String v, String key) {
		String s = v == null ? null : XXTEA.decryptBase64StringToString(v, key);
		if (s == null) return null;
		Matcher m = ENTITY.matcher(s);
		StringBuilder sb = new StringBuilder();
		while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(Integer.parseInt(m.group(1))))));
		return m.appendTail(sb).toString();
	}

	static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
		return sb.toString();
	}

	// ---- JRPC

	void jrpc(HttpExchange ex, String serverName) throws Exception {
		String sid = sid(ex);
		Session s = sid == null ? null : sessions.get(sid);
		if (s == null || s.user == null) {
			send(ex, 200, "text/html;charset=UTF-8", "{StatusCode:500,sessionState:0}");
			return;
		}
		JSONObject call = new JSONObject(new String(body(ex), StandardCharsets.UTF_8));
		JSONArray params = call.optJSONArray("params");
		sendJson(ex, "200", new JSONObject().put("method", call.optString("method"))
				.put("params", params == null ? new JSONArray() : params).put("user", s.user).put("server", serverName));
	}

	// ---- uploads and files

	void upload(HttpExchange ex) throws Exception {
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		byte[] b = body(ex), sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		String title = null, fileName = null;
		byte[] data = null;
		for (int i = indexOf(b, sep, 0), next; i >= 0 && b.length > i + sep.length + 1 && b[i + sep.length] != '-'; i = next) {
			next = indexOf(b, sep, i + sep.length);
			int h = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), i);
			if (next < 0 || h < 0) break;
			String head = new String(b, i, h - i, StandardCharsets.UTF_8), name = attr(head, "name");
			byte[] content = Arrays.copyOfRange(b, h + 4, next - 2); // the CRLF before the boundary is not content
			if ("file".equals(name)) {
				data = content;
				fileName = attr(head, "filename");
			} else if ("filename".equals(name)) title = URLDecoder.decode(new String(content, StandardCharsets.UTF_8), "UTF-8");
		}
		if (title == null) title = fileName;
		Matcher ext = Pattern.compile("(\\.[A-Za-z0-9]{1,8})$").matcher(title == null ? "" : title);
		String stored = System.currentTimeMillis() + "" + seq.incrementAndGet() + (ext.find() ? ext.group(1) : "");
		Files.write(new File(dataDir, stored).toPath(), data);
		JSONObject item = new JSONObject().put("url", "/attached/" + stored).put("fieSize", String.valueOf(data.length)).put("title", title);
		sendJson(ex, "200", new JSONArray().put(item));
	}

	static String attr(String head, String key) {
		Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	static int indexOf(byte[] b, byte[] pat, int from) {
		outer: for (int i = from; i <= b.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++)
				if (b[i + j] != pat[j]) continue outer;
			return i;
		}
		return -1;
	}

	/** a file under dir, 404 if missing or outside it */
	void file(HttpExchange ex, File dir, String rel) throws IOException {
		File f = new File(dir, rel);
		if (!f.isFile() || !f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
			send(ex, 404, "text/plain", "not found");
			return;
		}
		String e = rel.substring(rel.lastIndexOf('.') + 1).toLowerCase();
		String type = e.equals("html") ? "text/html;charset=UTF-8" : e.equals("css") ? "text/css;charset=UTF-8"
				: e.equals("js") ? "application/javascript;charset=UTF-8" : e.equals("png") ? "image/png"
				: e.equals("jpg") || e.equals("jpeg") ? "image/jpeg" : e.equals("gif") ? "image/gif" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	/** the files under dir as entries www/... */
	static byte[] zip(File dir) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out); Stream<Path> walk = Files.walk(dir.toPath())) {
			for (Path p : walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
				z.putNextEntry(new ZipEntry("www/" + dir.toPath().relativize(p).toString().replace(File.separatorChar, '/')));
				z.write(Files.readAllBytes(p));
				z.closeEntry();
			}
		}
		return out.toByteArray();
	}

	/** a stand-in package: a zip holding a placeholder manifest, the same bytes on each download */
	static byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
			manifest.setTime(0L);
			z.putNextEntry(manifest);
			z.write("<manifest package=\"cn.sellelia.ddpt\" android:versionName=\"stand-in\"/>".getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
		}
		return out.toByteArray();
	}

	// ---- plumbing

	static byte[] body(HttpExchange ex) throws IOException { return ex.getRequestBody().readAllBytes(); }

	static Map<String, String> form(byte[] body) {
		Map<String, String> m = new HashMap<String, String>();
		for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
		}
		return m;
	}

	static String dec(String s) { return s == null ? "" : URLDecoder.decode(s, StandardCharsets.UTF_8); }

	static void sendJson(HttpExchange ex, String status, Object data) throws Exception {
		send(ex, 200, "application/json;charset=UTF-8", new JSONObject().put("StatusCode", status).put("data", data).toString());
	}

	static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
	}
}
