/*
 * Exercises the app's menus, its confirmation dialogs and the calls the page makes through
 * WebMainActivity.CallInterface. Key presses go through dispatchKeyEvent on the activity. Popup
 * menus are found as the application's latest PopupWindow. Started activities are read from the
 * Robolectric shadow queue and, where a test needs them running, built through AppHarness.next.
 * Covered are the main menu's buttons, the exit and log-off confirmations, the loading dialog,
 * ShowMsgActivity for addresses and plain text, and the page's cache, settings, login state and
 * app address.
 */
package cn.sellelia.ddpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sellelia.ddpt.common.Global;
import cn.sellelia.ddpt.common.Md5;
import cn.sellelia.ddpt.upd.ManulCheckUpdateActivity;
import cn.sellelia.ddpt.upd.ManulLoadZipActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Sends a down and then an up event for the key, so a handler on either edge of the press sees
	 * it.
	 */
	private static void key(Activity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/**
	 * The menus are PopupWindows, not dialogs, so they are looked up through the application's
	 * shadow.
	 */
	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Opens the menu with the menu key, taps the button and returns the Activity class it started (or null). */
	private static String tapMenu(WebMainActivity main, int button) {
		// Clearing earlier starts makes the returned class belong to this tap alone.
		shadowOf(main).clearNextStartedActivities();
		key(main, KeyEvent.KEYCODE_MENU);
		PopupWindow menu = latestPopup();
		// The popup must be the main menu and already open before the button is looked up in it.
		assertTrue(menu instanceof MainMenuPopupWindow && menu.isShowing());
		View b = menu.getContentView().findViewById(button);
		// performClick works on a hidden view too, so visibility is checked separately to prove
		// the user could see the button.
		assertEquals(View.VISIBLE, b.getVisibility());
		b.performClick();
		// A tapped button must close the menu.
		assertFalse(menu.isShowing());
		Intent next = shadowOf(main).getNextStartedActivity();
		// Null when the tap started nothing.
		return next == null ? null : next.getComponent().getClassName();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void menuKeyShowsTheMainMenuWhoseButtonsDoWhatTheySay() throws Exception {
		WebMainActivity main = AppHarness.launch();
		key(main, KeyEvent.KEYCODE_MENU);
		// Without a user set the log-off button is hidden; the back button just closes the menu.
		assertEquals(View.GONE, latestPopup().getContentView().findViewById(R.id.menu_logoff_btn).getVisibility());
		latestPopup().getContentView().findViewById(R.id.menu_back_btn).performClick();
		assertFalse(latestPopup().isShowing());

		// Setting a user makes log-off visible for the later tap, and the cached news entry shows
		// whether clear cache empties the page cache.
		AppHarness.callPhone().setUserPwd("alice", "secret");
		AppHarness.callPhone().put("news", "cached");
		assertEquals(ManulCheckUpdateActivity.class.getName(), tapMenu(main, R.id.menu_update_btn));
		assertEquals(ManulLoadZipActivity.class.getName(), tapMenu(main, R.id.menu_reload_btn));
		// Clear cache empties the page cache, so get then returns an empty string, and like reload
		// it opens ManulLoadZipActivity.
		assertEquals(ManulLoadZipActivity.class.getName(), tapMenu(main, R.id.menu_clearCache_btn));
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		assertEquals("", AppHarness.callPhone().get("news"));
		assertEquals(LogOffActivity.class.getName(), tapMenu(main, R.id.menu_logoff_btn));
		assertEquals(ExitActivity.class.getName(), tapMenu(main, R.id.menu_close_btn));
	}

	@Test
	public void exitDialogEndsTheAppOnConfirmAndStaysOnCancel() throws Exception {
		WebMainActivity main = AppHarness.launch();
		// On the main screen the back key asks before leaving by opening ExitActivity.
		key(main, KeyEvent.KEYCODE_BACK);
		ExitActivity exit = AppHarness.next(main, ExitActivity.class);
		// exitBtn1 cancels: the dialog finishes and the main screen stays.
		exit.findViewById(R.id.exitBtn1).performClick();
		assertTrue(exit.isFinishing());
		assertFalse(main.isFinishing());

		// The page's doExit opens the same dialog; exitBtn0 confirms, finishing the main screen
		// and killing the process.
		AppHarness.callPhone().doExit();
		exit = AppHarness.next(main, ExitActivity.class);
		exit.findViewById(R.id.exitBtn0).performClick();
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void logOffDialogLogsOutAndOpensLoginOnConfirm() throws Exception {
		WebMainActivity main = AppHarness.launch();
		AppHarness.callPhone().setUserPwd("alice", "secret");
		// signOut from the page opens LogOffActivity; logoffBtn1 cancels and keeps the stored
		// password hash.
		AppHarness.callPhone().signOut();
		LogOffActivity logoff = AppHarness.next(main, LogOffActivity.class);
		logoff.findViewById(R.id.logoffBtn1).performClick();
		assertTrue(logoff.isFinishing());
		assertEquals(Md5.MD5("secret"), DemoApplication.getInstance().getPassword());

		// relogin opens the same dialog; logoffBtn0 confirms, clearing the stored password,
		// setting Global.sessionid to the fixed value asserted below and opening LoginActivity.
		AppHarness.callPhone().relogin();
		logoff = AppHarness.next(main, LogOffActivity.class);
		logoff.findViewById(R.id.logoffBtn0).performClick();
		assertNull(DemoApplication.getInstance().getPassword());
		assertEquals("12345678910", Global.sessionid);
		assertEquals(LoginActivity.class.getName(), shadowOf(logoff).getNextStartedActivity().getComponent().getClassName());
		assertTrue(logoff.isFinishing());
	}

	@Test
	public void pageShowsAndHidesTheLoadingDialog() throws Exception {
		WebMainActivity main = AppHarness.launch();
		// Hiding when no dialog is shown must not fail.
		AppHarness.callPhone().hideLoad(); // none shown yet
		// The effect of hideLoad is checked only after 300 ms of looper time.
		idle(300);
		AppHarness.callPhone().showLoad();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LoadingDialog && dialog.isShowing());
		AppHarness.callPhone().hideLoad();
		idle(300);
		assertFalse(dialog.isShowing());

		// Called from Java, showLoad takes the text that the dialog shows in tv_load.
		main.showLoad("正在提交...");
		dialog = ShadowDialog.getLatestDialog();
		assertEquals("正在提交...", ((TextView) dialog.findViewById(R.id.tv_load)).getText().toString());
		main.hideLoad();
		idle(300);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void openUrlBrowsesAnAddressWithCutTitleBackAndMenu() throws Exception {
		WebMainActivity main = AppHarness.launch();
		String url = AppHarness.backend().root() + "m/index.html";
		// openUrl ignores a call that comes too soon after an earlier one; the sleep spaces this
		// call from the launch, so the first openUrl goes through and the immediate second one is
		// dropped, leaving a single ShowMsgActivity.
		Thread.sleep(950);
		shadowOf(main).clearNextStartedActivities();
		AppHarness.callPhone().openUrl(url);
		AppHarness.callPhone().openUrl("again too soon");
		ShowMsgActivity msg = AppHarness.next(main, ShowMsgActivity.class);
		assertNull(shadowOf(main).getNextStartedActivity());
		WebView web = (WebView) msg.findViewById(R.id.webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		TextView title = (TextView) msg.findViewById(R.id.tweet_detail_head_title_msg);
		// The eight-character Chinese title becomes its first five characters plus three dots,
		// while the ten-character Latin title stays whole, so the cut does not go by character
		// count alone.
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "督导平台工作首页");
		assertEquals("督导平台工...", title.getText().toString());
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Index page");
		assertEquals("Index page", title.getText().toString());

		key(msg, KeyEvent.KEYCODE_MENU);
		// Row 0 of the page menu reloads the WebView; row 2, reached after capture_more opens the
		// menu again, sends the address out with ACTION_VIEW.
		ViewGroup rows = (ViewGroup) latestPopup().getContentView().findViewById(R.id.re_menulist);
		int reloads = shadowOf(web).getReloadInvocations();
		rows.getChildAt(0).performClick();
		assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
		msg.findViewById(R.id.capture_more).performClick();
		rows = (ViewGroup) latestPopup().getContentView().findViewById(R.id.re_menulist);
		rows.getChildAt(2).performClick();
		Intent view = shadowOf(msg).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());

		// With two history entries the back button goes back inside the WebView and keeps the
		// activity, while the back key still finishes it.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory(url + "#2");
		msg.findViewById(R.id.capture_back_msg).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(msg.isFinishing());
		key(msg, KeyEvent.KEYCODE_BACK);
		assertTrue(msg.isFinishing());
	}

	@Test
	public void leavingAPageStillLoadingClosesItsProgress() throws Exception {
		WebMainActivity main = AppHarness.launch();
		Thread.sleep(950);
		shadowOf(main).clearNextStartedActivities();
		AppHarness.callPhone().openUrl(AppHarness.backend().root() + "m/index.html");
		// The started intent is built into a controller so the activity can be stepped through
		// pause and stop by hand.
		ActivityController<ShowMsgActivity> msg = Robolectric.buildActivity(ShowMsgActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// Leaving the activity while its page still loads must dismiss the progress dialog it
		// shows.
		msg.pause().stop();
		assertFalse(progress.isShowing());
	}

	@Test
	public void openUrlShowsPlainTextWithCopyButton() throws Exception {
		WebMainActivity main = AppHarness.launch();
		Thread.sleep(950);
		// Text that is not an address goes into recording_content with the WebView hidden, and
		// capture_copy puts it on the clipboard and toasts.
		AppHarness.callPhone().openUrl("会议编号 2024-07");
		ShowMsgActivity msg = AppHarness.next(main, ShowMsgActivity.class);
		assertEquals(View.GONE, msg.findViewById(R.id.webview).getVisibility());
		assertEquals("会议编号 2024-07", ((TextView) msg.findViewById(R.id.recording_content)).getText().toString());
		msg.findViewById(R.id.capture_copy).performClick();
		ClipboardManager clip = (ClipboardManager) msg.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("会议编号 2024-07", clip.getText().toString());
		assertEquals("已将内容复制于粘贴板", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pageCallsKeepCacheSettingsLoginAndAppAddress() throws Exception {
		WebMainActivity main = AppHarness.launch();
		WebMainActivity.CallInterface page = AppHarness.callPhone();
		page.put("Aa", "1");
		page.put("BB", "2"); // a key with the same hashCode as "Aa"
		assertEquals("1", page.get("Aa"));
		// remove returns the value it removed and null once the key is gone, while get gives an
		// empty string for a missing key.
		assertEquals("1", page.remove("Aa"));
		assertEquals("", page.get("Aa"));
		assertNull(page.remove("Aa"));
		// Removing Aa leaves BB in place although both keys share a hash code.
		assertEquals("2", page.get("BB"));
		// clearCache empties every entry.
		page.clearCache();
		assertEquals("", page.get("BB"));

		page.setConf("theme", "dark");
		assertEquals("dark", page.getConf("theme"));
		// getConf returns null, not an empty string, for an unset key.
		assertNull(page.getConf("nothing"));
		page.setConf("push", "true");
		assertEquals("true", page.getConf("push"));
		// A setting stored by the page reads back the same through the activity and through
		// DemoApplication.
		assertEquals("true", main.getConf("push"));
		assertEquals("true", DemoApplication.getInstance().getConf("push"));

		page.setUserPwd("alice", "secret");
		// A stored user and password alone do not count as logged in; isLogin turns true once the
		// sessionid setting is present.
		assertFalse(page.isLogin());
		page.setConf("sessionid", "s1");
		assertTrue(page.isLogin());

		assertTrue(page.checknet());
		// The orientation is given by name; Landscape maps to SCREEN_ORIENTATION_LANDSCAPE.
		page.setOrientation("Landscape");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		page.alert("hello");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The page is moved away first, so reloadMain must load Global.MainUrl again; idling lets
		// the reload run on the main looper.
		WebMainActivity.views.loadUrl("about:blank");
		page.reloadMain();
		idle(10);
		assertEquals(Global.MainUrl, shadowOf(WebMainActivity.views).getLastLoadedUrl());

		String same = Global.propath;
		// Setting the address already in Global.propath keeps the login; a different address logs
		// out and becomes both propath and the value of getApps.
		page.setLoadUrl(same, "ddpt");
		assertTrue(page.isLogin());
		assertEquals(same, page.getApps());
		String other = AppHarness.backend().root() + "other/m/";
		page.setLoadUrl(other, "other");
		assertFalse(page.isLogin());
		assertEquals(other, Global.propath);
		assertEquals(other, page.getApps());
		Global.setConfig("ddpt", "http://ddpt.example.com"); // a host ending in m
		// The host already ends in m, yet setConfig still appends /m/ to form propath.
		assertEquals("http://ddpt.example.com/m/", Global.propath);
	}
}
