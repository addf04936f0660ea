/*
 * Drives the local HTTP routes that WebMainActivity serves under the page's address and checks
 * each reply, which AppHarness.http returns as the status code, a space and the body. Each test
 * launches the app, and most also log in through the app's own login route. Some tests then change
 * shared Global fields (BasePath, token, NETWORK_STATE) to steer a case before sending the
 * request. The routes covered are static files from the downloaded package and the page cache,
 * /servlet/login, /JRPC and /NSJRPC forwarding with session renewal, and offline replay of cached
 * replies.
 */
package cn.sellelia.ddpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.sellelia.ddpt.common.Global;
import cn.sellelia.ddpt.upd.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local server of WebMainActivity (HttpCbk, JrpcHttpCbk, JrpcLocalCbk) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {
	/**
	 * A JSON-RPC body naming method hello with the app m as its first parameter; the backend
	 * echoes the method, user and server, which is how the tests check forwarding.
	 */
	static final String CALL = "{\"method\":\"hello\",\"params\":[\"m\",\"demo\"]}";

	/**
	 * Drops the page file from Global.MainUrl to leave the local server's root, so route paths
	 * such as /JRPC or /js/app.js can be appended to it.
	 */
	static String base() {
		return Global.MainUrl.replace("/index.html", "");
	}

	/** the app logged in through its own /servlet/login route as user/password */
	static String login(String user, String password) throws Exception {
		// The login route takes its credentials from Global.u and Global.p, not from the request,
		// so they are set here and the body stays empty.
		Global.u = user;
		Global.p = password;
		return AppHarness.http("POST", base() + "/servlet/login", "");
	}

	static WebMainActivity launchLoggedIn() throws Exception {
		WebMainActivity main = AppHarness.launch();
		// Only a reply carrying StatusCode 200 counts as logged in; the forwarding tests rely on
		// the session this leaves in Global.sessionid.
		assertTrue(login("tester", "secret").contains("\"StatusCode\":\"200\""));
		return main;
	}

	@Test
	public void pagesComeFromTheDownloadedPackageThenFromTheCache() throws Exception {
		AppHarness.phone();
		// The package is copied into the app's file directory before launch, and the launch then
		// reports it as downloaded through Global.zipisDownload.
		File zip = new File(Utils.getFilePath() + Global.zipname);
		try (InputStream in = new URL(AppHarness.backend().root() + "ddpt.zip").openStream()) {
			Files.copy(in, zip.toPath());
		}
		WebMainActivity main = AppHarness.launch();
		assertTrue(Global.zipisDownload);
		String index = AppHarness.http("GET", Global.MainUrl, null);
		assertTrue(index, index.startsWith("200 <!DOCTYPE html>") && index.contains("<script src=\"js/app.js\"></script>"));
		// The expected reply is the 200 prefix followed by the file's bytes as they sit in the
		// backend's site folder.
		String js = "200 " + new String(Files.readAllBytes(new File("stubs/backend/site/www/js/app.js").toPath()), StandardCharsets.UTF_8);
		assertEquals(js, AppHarness.http("GET", base() + "/js/app.js", null));
		// Serving a file also writes it into main.mCache under its request path.
		assertTrue(main.mCache.getFile("/js/app.js").exists());
		// With the zip gone, an identical second reply can only come from the cache.
		assertTrue(zip.delete());
		assertEquals(js, AppHarness.http("GET", base() + "/js/app.js", null));
	}

	@Test
	public void downloadCutOffIsNeitherServedNorCached() throws Exception {
		WebMainActivity main = AppHarness.launch();
		// File fetches now go to the address from AppHarness.cutOff; a download that breaks off
		// yields 200 with an empty body, and no partial file may be left in the cache.
		Global.BasePath = AppHarness.cutOff() + "m/";
		assertEquals("200 ", AppHarness.http("GET", base() + "/js/cut.js", null));
		assertFalse(main.mCache.getFile("/js/cut.js").exists());
	}

	@Test
	public void loginRouteLogsInWithTheStoredUser() throws Exception {
		AppHarness.launch();
		assertTrue(login("tester", "secret").contains("\"StatusCode\":\"200\""));
		assertFalse(Global.sessionid == null || Global.sessionid.isEmpty());
		// A wrong password gives StatusCode 405 and leaves the backend's message in
		// Global.ViewText.
		assertTrue(login("tester", "wrong").contains("\"StatusCode\":\"405\""));
		assertEquals("用户或密码错误！", Global.ViewText);
	}

	@Test
	public void jrpcCallIsForwardedWithTheSession() throws Exception {
		launchLoggedIn();
		String reply = AppHarness.http("POST", base() + "/JRPC", CALL);
		// The echoed user tester and server m show that the call went on with the session from the
		// login.
		assertTrue(reply, reply.startsWith("200 {\"StatusCode\":\"200\"") && reply.contains("\"method\":\"hello\"")
				&& reply.contains("\"user\":\"tester\"") && reply.contains("\"server\":\"m\""));
	}

	@Test
	public void callNamingACentralAppGoesToTheCentralServer() throws Exception {
		launchLoggedIn();
		// Through /NSJRPC a method naming a central app reaches the server reported as center
		// instead of m.
		String reply = AppHarness.http("POST", base() + "/NSJRPC", "{\"method\":\"city\",\"params\":[\"load_city\",1]}");
		assertTrue(reply, reply.contains("\"server\":\"center\"") && reply.contains("\"load_city\""));
	}

	@Test
	public void expiredSessionLogsInAgainAndRetries() throws Exception {
		launchLoggedIn();
		Global.token = "4711";
		String sid = Global.sessionid;
		// Once the backend drops every session, the forwarded call must log in again with the
		// stored user and retry, which replaces Global.sessionid.
		AppHarness.backend().expireSessions();
		String reply = AppHarness.http("POST", base() + "/JRPC", CALL);
		assertTrue(reply, reply.contains("\"user\":\"tester\"") && reply.contains("\"server\":\"m\""));
		assertNotEquals(sid, Global.sessionid);
	}

	@Test
	public void offlineAnswersTheCachedReplyElse502() throws Exception {
		launchLoggedIn();
		String online = AppHarness.http("POST", base() + "/JRPC", CALL);
		// With the network flag off, a call already made online gets the same reply from the
		// cache, and a call never made online gets a 502 body inside a 200 reply.
		Global.NETWORK_STATE = false;
		try {
			assertEquals(online, AppHarness.http("POST", base() + "/JRPC", CALL));
			assertEquals("200 {'StatusCode':'502','data':{}}", AppHarness.http("POST", base() + "/JRPC", "{\"method\":\"other\",\"params\":[]}"));
		} finally {
			// NETWORK_STATE is a static field, so it is set back even when an assertion fails.
			Global.NETWORK_STATE = true;
		}
	}
}
