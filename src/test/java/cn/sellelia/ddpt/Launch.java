package cn.sellelia.ddpt;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import cn.sellelia.ddpt.common.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command (not part of the test run): the backend stand-in and the launcher on a phone
 * on Wi-Fi, followed to the main screen, printing what the user would see.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in at " + AppHarness.backend().root());
		WebMainActivity main = AppHarness.launch();
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		System.out.println("notification: " + shadowOf(nm).getAllNotifications().get(0).tickerText);
		System.out.println("screen: " + main.getClass().getSimpleName() + ", toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("page: " + shadowOf(WebMainActivity.views).getLastLoadedUrl());
		System.out.println(AppHarness.http("GET", Global.MainUrl, null));
		AppHarness.loadPackage(main);
		System.out.println("after the web package's download, page: " + shadowOf(WebMainActivity.views).getLastLoadedUrl());
		System.out.println(AppHarness.http("GET", Global.MainUrl, null));
	}
}
