/*
 * Drives LoginActivity through its form against the test backend. The page opens it through
 * CallPhone.intoLogin, and the test waits for the captcha picture. It reads the expected code from
 * the backend by the app's JSESSIONID cookie, then fills the fields and taps login. Outcomes are
 * read from the latest toast, from whether the activity finishes and opens WebMainActivity, and
 * from the session, user, password hash and token kept in Global, the default preferences and
 * DemoApplication. One test starts from Appstart instead and checks the guest login.
 */
package cn.sellelia.ddpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sellelia.ddpt.common.Global;
import cn.sellelia.ddpt.common.Md5;
import cn.sellelia.ddpt.filehttp.AbHttpUtil;

import java.lang.reflect.Field;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Set by openLogin and read by image, code and submit; every test except guestLoginGetsASid
	 * calls openLogin first.
	 */
	private LoginActivity login;

	/** From the launcher to the page, then the page's CallPhone.intoLogin(); waits for the captcha picture. */
	private void openLogin() throws Exception {
		WebMainActivity main = AppHarness.launch();
		AppHarness.callPhone().intoLogin();
		login = AppHarness.next(main, LoginActivity.class);
		// The picture and the session cookie arrive asynchronously, so the looper is idled for up
		// to ten seconds until both are present.
		assertTrue(AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return image() != null && code() != null;
			}
		}, 10000));
	}

	private Drawable image() {
		return ((ImageView) login.findViewById(R.id.bt_valicodeimg)).getDrawable();
	}

	/** The code on the captcha picture, as the user reads it: the backend's code for the app's session cookie. */
	private String code() throws Exception {
		// AbHttpUtil keeps its CookieManager in a private field, so it is read by reflection; the
		// captcha code belongs to the JSESSIONID cookie that this manager received along with the
		// picture.
		Field f = AbHttpUtil.class.getDeclaredField("cookieManager");
		f.setAccessible(true);
		for (HttpCookie c : ((CookieManager) f.get(AbHttpUtil.getInstance(login))).getCookieStore().getCookies()) {
			if (c.getName().equals("JSESSIONID")) {
				return AppHarness.backend().captcha(c.getValue());
			}
		}
		// Null while no session cookie exists yet, which keeps openLogin waiting.
		return null;
	}

	/** Fills the form, taps the login button and returns the next toast's text. */
	private String submit(String user, String pwd, String code) throws Exception {
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(pwd);
		((EditText) login.findViewById(R.id.validateCode)).setText(code);
		// Counting toasts before the tap lets the wait tell a new toast from earlier ones.
		final int n = ShadowToast.shownToastCount();
		login.findViewById(R.id.login_sub).performClick();
		AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A successful login shows no toast but finishes the activity, so finishing also
				// ends the wait.
				return ShadowToast.shownToastCount() > n || login.isFinishing();
			}
		}, 10000);
		// Null means the activity finished without a new toast.
		return ShadowToast.shownToastCount() > n ? ShadowToast.getTextOfLatestToast() : null;
	}

	@Test
	public void wrongCodeToastsAndFetchesANewCaptcha() throws Exception {
		openLogin();
		final Drawable first = image();
		// Appending a digit makes the code wrong while the session stays the same; the activity
		// must then load a new picture, seen as a different Drawable object.
		assertEquals("验证码错误", submit("tester", "secret", code() + "9"));
		assertTrue(AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return image() != first;
			}
		}, 10000));
	}

	@Test
	public void wrongPasswordGives904Message() throws Exception {
		openLogin();
		String text = submit("tester", "wrong", code());
		// The message ends with the remaining number of attempts as a single digit.
		assertTrue(text, text.matches("密码错误,剩余尝试次数:\\d"));
	}

	@Test
	public void rightLoginOpensMainWithSessionStored() throws Exception {
		openLogin();
		String code = code();
		// a Chinese name and password: the backend only accepts them if the encoding round-trips
		assertEquals(null, submit("张三", "密码1", code));
		// After success the login activity finishes and starts WebMainActivity.
		assertTrue(login.isFinishing());
		assertNotNull(AppHarness.next(login, WebMainActivity.class));
		assertEquals("张三", AppHarness.callPhone().getUser());
		// The session id is written to the default preferences under sessionid and must equal
		// Global.sessionid.
		String sid = PreferenceManager.getDefaultSharedPreferences(login).getString("sessionid", "");
		assertFalse(sid.isEmpty());
		assertEquals(sid, Global.sessionid);
		assertEquals("张三", DemoApplication.getInstance().getUserName());
		assertEquals(Md5.MD5("密码1"), DemoApplication.getInstance().getPassword()); // not the password itself
		// The stored token is the captcha code that was submitted.
		assertEquals(code, DemoApplication.getInstance().getToken());
		// a second start with user and password stored goes straight on
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With user and password saved, a new LoginActivity finishes at once and goes to
		// WebMainActivity without the form.
		assertTrue(again.isFinishing());
		assertNotNull(AppHarness.next(again, WebMainActivity.class));
	}

	@Test
	public void emptyFieldToastsAndPostsNothing() throws Exception {
		openLogin();
		// Fields are checked in the order user, password, code; each case fills the fields before
		// the empty one, so only one rule fires at a time.
		assertEquals("用户名不能为空！", submit("", "secret", code()));
		assertEquals("密码不能为空！", submit("tester", "", code()));
		assertEquals("验证码不能为空！", submit("tester", "secret", ""));
		assertEquals("", Global.token); // openLoginPost never ran
	}

	@Test
	public void guestLoginGetsASid() throws Exception {
		AppHarness.phone();
		Appstart start = Robolectric.buildActivity(Appstart.class).setup().get();
		// The looper runs 200 ms of Appstart's queued work before the guest login starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		start.guestlogin();
		assertTrue(AppHarness.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The wait ends once Global.sessionid is no longer the empty string.
				return !"".equals(Global.sessionid);
			}
		}, 10000));
		// The generated guest name starts with guest and is kept alike in Global.u, in
		// DemoApplication and, with the session, in the preferences.
		assertTrue(Global.u.startsWith("guest"));
		assertEquals(Global.sessionid, PreferenceManager.getDefaultSharedPreferences(start).getString("sessionid", ""));
		assertEquals(Global.u, DemoApplication.getInstance().getUserName());
	}

	@Test
	public void unknownUserAndLockMessages() throws Exception {
		openLogin();
		assertEquals("用户名不存在", submit("nobody", "secret", code()));
		// The nanoTime suffix gives a name no earlier run used, so four wrong passwords count the
		// remaining attempts down 4, 3, 2, 1 and the fifth gives the lock message.
		String guest = "guest" + System.nanoTime();
		for (int i = 4; i > 0; i--) {
			assertEquals("密码错误,剩余尝试次数:" + i, submit(guest, "wrong", code()));
		}
		assertEquals("账户已锁定,30分钟后解锁", submit(guest, "wrong", code()));
	}
}
