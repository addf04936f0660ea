/*
 * Robolectric tests of the update flows against the local backend server, whose version.xml and
 * zip.json answers each test sets before or after launch. They cover downloading the web package,
 * merging the update zip when upCode rises, an interrupted package download, the APK update dialog
 * through to the install intent, the "already newest" reply, declining a forced update, an
 * unreachable backend, and receiver registration across activity restarts. The last test pins down
 * how version strings compare.
 */
package cn.sellelia.ddpt;

import static cn.sellelia.ddpt.AppHarness.finished;
import static cn.sellelia.ddpt.AppHarness.http;
import static cn.sellelia.ddpt.AppHarness.idleUntil;
import static cn.sellelia.ddpt.AppHarness.next;
import static cn.sellelia.ddpt.AppHarness.service;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.sellelia.ddpt.common.Global;
import cn.sellelia.ddpt.upd.DownloadProgressBar;
import cn.sellelia.ddpt.upd.ManulCheckUpdateActivity;
import cn.sellelia.ddpt.upd.ManulCheckUpdateActivity2;
import cn.sellelia.ddpt.upd.ManulLoadZipActivity;
import cn.sellelia.ddpt.upd.UpdateActivity;
import cn.sellelia.ddpt.upd.UpdateZipActivity;
import cn.sellelia.ddpt.upd.Utils;
import cn.sellelia.ddpt.upd.VersionService;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	WebMainActivity main;

	@Before
	public void start() throws Exception {
		// Before launch the backend reports upCode 1 and version "1.1" with isNeed "n".
		// equalVersionSaysNewest shows the installed version counts as "1.0", so "1.1" reads as
		// newer.
		AppHarness.backend().setUpCode(1);
		AppHarness.backend().setVersion("1.1", false);
		main = AppHarness.launch();
	}

	/** ManulCheckUpdateActivity2 from the start (Global.isIndexDv) -> VersionService; its dialog, if any. */
	AlertDialog checkAtStart() throws Exception {
		ManulCheckUpdateActivity2 check = next(main, ManulCheckUpdateActivity2.class);
		service(check);
		return dialog();
	}

	/**
	 * Polls for up to 10000 ms until a dialog has been shown, then returns the latest one.
	 */
	static AlertDialog dialog() throws Exception {
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		}, 10000);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * These are the same site files the backend serves under m/ and packs into ddpt.zip and
	 * ddpt_up.zip, so they are the expected response bodies.
	 */
	static String site(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get("stubs/backend/site", path)), "UTF-8");
	}

	@Test
	public void noPackageDownloadsItAndServesItsIndex() throws Exception {
		AppHarness.loadPackage(main);
		assertTrue(Global.zipisDownload);
		assertEquals(Global.MainUrl, shadowOf(WebMainActivity.views).getLastLoadedUrl());
		assertEquals("200 " + site("www/index.html"), http("GET", Global.MainUrl, null));
	}

	@Test
	public void raisedUpCodeMergesTheUpdateZip() throws Exception {
		AppHarness.loadPackage(main);
		String base = Global.MainUrl.replace("/index.html", "");
		// Before the update only site/www files are served.
		assertEquals("200 " + site("www/js/version.js"), http("GET", base + "/js/version.js", null));
		// upCode 2 is above the 1 used for the first download, so the next load must fetch
		// ddpt_up.zip.
		AppHarness.backend().setUpCode(2);
		WebMainActivity.CallInterface phone = AppHarness.callPhone();
		phone.setLoadUrl(AppHarness.backend().root() + "m/", "ddpt");
		AppHarness.loadPackage(main);
		// update/www's version.js replaces the old one and its about.html is added. Only-www files
		// such as app.css and index.html stay, so the update is merged in, not swapped in.
		assertEquals("200 " + site("update/www/js/version.js"), http("GET", base + "/js/version.js", null));
		assertEquals("200 " + site("update/www/about.html"), http("GET", base + "/about.html", null));
		assertEquals("200 " + site("www/css/app.css"), http("GET", base + "/css/app.css", null));
		assertEquals("200 " + site("www/index.html"), http("GET", Global.MainUrl, null));
	}

	@Test
	public void packageDownloadCutOffKeepsNoPackage() throws Exception {
		Intent cut = new Intent().putExtra("zipUrl", AppHarness.cutOff() + "ddpt.zip");
		UpdateZipActivity upd = Robolectric.buildActivity(UpdateZipActivity.class, cut).setup().get();
		assertTrue(idleUntil(finished(upd), 20000));
		// A broken download must leave no package file behind.
		assertFalse(new File(Utils.getFilePath() + Global.zipname).exists());
	}

	@Test
	public void newerVersionOffersTheUpdateAndYesInstallsTheApk() throws Exception {
		File apk = new File("/data/data/" + Global.PGK + "/apps/ddpt.apk");
		// Any APK from an earlier run is removed, so the byte check below can only pass on a fresh
		// download.
		apk.delete();
		AlertDialog dialog = checkAtStart();
		assertEquals(main.getString(R.string.please_updateinfo), shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		UpdateActivity upd = next(main, UpdateActivity.class);
		// Allows up to 20000 ms for the download screen to finish.
		assertTrue(idleUntil(finished(upd), 20000));
		assertEquals(100, ((DownloadProgressBar) upd.findViewById(R.id.pb_update_bar)).getProgress());
		try (InputStream in = new URL(AppHarness.backend().root() + "ddpt.apk").openStream()) {
			// The backend builds the APK with a fixed entry time, so both fetches return identical
			// bytes.
			assertArrayEquals(in.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
		Intent install = shadowOf(upd).getNextStartedActivity();
		// The install request is a VIEW of the saved file with the Android package MIME type.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		apk.delete();
	}

	@Test
	public void equalVersionSaysNewest() throws Exception {
		// "1.0" matches the installed version, so no update is offered.
		AppHarness.backend().setVersion("1.0", false);
		WebMainActivity.CallInterface phone = AppHarness.callPhone();
		// reUpdate from the page starts ManulCheckUpdateActivity, not the start-up
		// ManulCheckUpdateActivity2.
		phone.reUpdate();
		ManulCheckUpdateActivity check = next(main, ManulCheckUpdateActivity.class);
		service(check);
		assertEquals("目前已是最新版本，无须更新！", shadowOf(dialog()).getMessage());
	}

	@Test
	public void forcedUpdateDeclinedClosesTheMainScreen() throws Exception {
		// forced true makes version.xml answer isNeed "y". The dialog then cannot be cancelled,
		// and refusing closes the main screen.
		AppHarness.backend().setVersion("2.0", true);
		AlertDialog dialog = checkAtStart();
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	@Test
	public void backendDownSaysNoUpdate() throws Exception {
		// Binding port 0 takes a free port. Closing it at once leaves the version URL pointing at
		// a port with nothing listening.
		ServerSocket s = new ServerSocket(0);
		Global.VersionUrl = "http://127.0.0.1:" + s.getLocalPort() + "/version/version.xml";
		s.close();
		final ManulCheckUpdateActivity2 check = next(main, ManulCheckUpdateActivity2.class);
		service(check);
		assertTrue(idleUntil(finished(check), 10000));
		assertEquals("暂无更新∩_∩！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void screensStartedAgainKeepOneReceiverEach() {
		Application app = RuntimeEnvironment.getApplication();
		for (Class<? extends Activity> type : List.of(ManulCheckUpdateActivity.class, ManulCheckUpdateActivity2.class, ManulLoadZipActivity.class)) {
			// The zip-loading screen listens for "ddptZipLoadService", the two check screens for
			// "ddptversionService".
			Intent done = new Intent(type == ManulLoadZipActivity.class ? "ddptZipLoadService" : "ddptversionService");
			int before = shadowOf(app).getReceiversForIntent(done).size();
			Robolectric.buildActivity(type).setup().pause().stop().restart().resume();
			// After a full stop, restart and resume, each screen has added exactly one receiver,
			// so resuming must not register a second.
			assertEquals(type.getSimpleName(), before + 1, shadowOf(app).getReceiversForIntent(done).size());
		}
	}

	@Test
	public void versionCompare() {
		// Parts compare as numbers, so 10 beats 9. A longer version wins when its extra part is
		// nonzero ("1.0.1" over "1.0"). A trailing zero part is not newer, and a lower major never
		// wins.
		assertTrue(VersionService.checkNewVersion("1.10", "1.9"));
		assertTrue(VersionService.checkNewVersion("1.0.1", "1.0"));
		assertFalse(VersionService.checkNewVersion("1.0", "1.0.0"));
		assertFalse(VersionService.checkNewVersion("0.9", "1.0"));
	}
}
