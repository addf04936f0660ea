/*
 * Robolectric tests for app start-up, each begun through AppHarness. A normal launch must point
 * the app at the backend's "m/" path, post one notification and open the WebView on the local
 * loading page. A crash on a worker thread must schedule Appstart by alarm, finish the main screen
 * and kill the process. Starting offline must show a toast and then serve the bundled network
 * error page.
 */
package cn.sellelia.ddpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.sellelia.ddpt.common.Global;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensTheShellServingTheLoadingPage() throws Exception {
		final WebMainActivity main = AppHarness.launch();
		// The backend serves its site files under the "m/" path, so this is the address packages
		// are fetched from.
		assertEquals(AppHarness.backend().root() + "m/", Global.propath);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The launch must post exactly one notification.
		assertEquals(1, shadowOf(nm).size());
		assertTrue(Global.MainUrl, shadowOf(WebMainActivity.views).getLastLoadedUrl().equals(Global.MainUrl));
		assertTrue(AppHarness.http("GET", Global.MainUrl, null).startsWith("200 <!DOCTYPE html>"));
		// No package has been downloaded in this test, so the served index is the loading page
		// saying the package is not yet downloaded.
		assertTrue(AppHarness.http("GET", Global.MainUrl, null).contains("应用程序包尚未下载完成"));
		String base = Global.MainUrl.replace("/index.html", "");
		// Any path the shell's server does not know gets 404, even for POST.
		assertTrue(AppHarness.http("POST", base + "/nowhere", "x").startsWith("404"));
	}

	@Test
	public void workerCrashRestartsTheApp() throws Exception {
		final WebMainActivity main = AppHarness.launch();
		// The exception is uncaught on a non-main thread, so the restart path must work from any
		// thread.
		Thread crash = new Thread() {
			public void run() {
				throw new IllegalStateException("boom");
			}
		};
		crash.start();
		// The join makes the crash handling finish before the alarm and process state are read.
		crash.join();
		AlarmManager am = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(Appstart.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void offlineFreshInstallShowsTheAppsNetworkErrorPage() throws Exception {
		AppHarness.phone();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Appstart start = Robolectric.buildActivity(Appstart.class).setup().get();
		assertEquals("你的网络已关闭，请打开！", ShadowToast.getTextOfLatestToast());
		// Running the main looper 200 ms ahead lets the delayed switch from Appstart to
		// WebMainActivity take place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		AppHarness.next(start, WebMainActivity.class);
		assertEquals(Global.NetErrUrl, shadowOf(WebMainActivity.views).getLastLoadedUrl());
		String page = new String(Files.readAllBytes(new File("src/main/assets/www/neterr.html").toPath()), StandardCharsets.UTF_8);
		// The error page must come back with status 200 and byte-for-byte equal to the neterr.html
		// asset.
		assertEquals("200 " + page, AppHarness.http("GET", Global.NetErrUrl, null));
	}
}
