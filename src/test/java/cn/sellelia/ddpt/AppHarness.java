package cn.sellelia.ddpt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import backend.BackendServer;
import cn.sellelia.ddpt.common.Global;
import cn.sellelia.ddpt.upd.ManulLoadZipActivity;
import cn.sellelia.ddpt.upd.UpdateZipActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the tests share: the backend stand-in (started once), a phone on Wi-Fi pointed at it through the app's
 * own "newurl" setting, the launch from Appstart as the launcher does it, and ways to wait as a user would.
 */
public class AppHarness {
	private static BackendServer backend;
	private static final ExecutorService worker = Executors.newCachedThreadPool();

	public static BackendServer backend() throws Exception {
		if (backend == null) {
			backend = BackendServer.start(0, new File("stubs/backend/users.txt"), Files.createTempDirectory("backend").toFile());
		}
		return backend;
	}

	/** Wi-Fi connected, the app's settings and state as on a fresh install pointed at the stand-in. */
	public static Context phone() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("newurl", backend().root()).commit();
		Global.fwqcenter = backend.root();
		Global.VersionUrl = backend.root() + "version/version.xml";
		Global.ZipVersionUrl = backend.root() + "version/zip.json";
		Global.zipisDownload = false;
		Global.sessionid = "";
		Global.u = "";
		Global.p = "";
		Global.token = "";
		Global.isIndexDv = false;
		Global.isLoginUpdate = false;
		return ctx;
	}

	/** Starts the launcher Activity and follows it to the WebMainActivity it opens. */
	public static WebMainActivity launch() throws Exception {
		phone();
		Appstart start = Robolectric.buildActivity(Appstart.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		return next(start, WebMainActivity.class);
	}

	/** The page's CallPhone object on the main screen shown last. */
	public static WebMainActivity.CallInterface callPhone() {
		return (WebMainActivity.CallInterface) shadowOf(WebMainActivity.views).getJavascriptInterface("CallPhone");
	}

	/** Builds the Activity that from started last, as the system would. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (intent != null && !type.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
			intent = shadowOf(from).getNextStartedActivity();
		}
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no " + type.getSimpleName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The package check the main screen started: ManulLoadZipActivity -> LoadZipService -> UpdateZipActivity. */
	public static void loadPackage(WebMainActivity main) throws Exception {
		ManulLoadZipActivity check = next(main, ManulLoadZipActivity.class);
		service(check);
		assertTrue(idleUntil(finished(check), 20000));
		UpdateZipActivity upd = next(check, UpdateZipActivity.class);
		assertTrue(idleUntil(finished(upd), 20000));
	}

	public static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/** A server whose every reply breaks off after 10 of its 100 bytes, as a dropped connection; returns its root. */
	public static String cutOff() throws Exception {
		ServerSocket cut = new ServerSocket(0);
		Thread t = new Thread(() -> {
			while (true) {
				try (Socket s = cut.accept()) {
					s.getInputStream().read(new byte[4096]);
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n64\r\n0123456789".getBytes("UTF-8"));
				} catch (Exception e) {
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return "http://127.0.0.1:" + cut.getLocalPort() + "/";
	}

	/** Creates and starts the service the manifest names for the intent the app last started. */
	@SuppressWarnings("unchecked")
	public static Service service(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedService();
		ResolveInfo info = from.getPackageManager().resolveService(intent, 0);
		Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
		return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
	}

	/** Runs the main looper until the condition holds (false after ms). */
	public static boolean idleUntil(Callable<Boolean> condition, long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** An HTTP request from another thread while the main looper runs; returns status and body ("404 Not Found"). */
	public static String http(final String method, final String url, final String body) throws Exception {
		final Future<String> answer = worker.submit(new Callable<String>() {
			public String call() throws Exception {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod(method);
				if (body != null) {
					conn.setDoOutput(true);
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
				}
				int code = conn.getResponseCode();
				InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while (in != null && (n = in.read(buf)) != -1) {
					text.write(buf, 0, n);
				}
				return code + " " + text.toString("UTF-8");
			}
		});
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answer.isDone();
			}
		}, 20000);
		return answer.get();
	}
}
