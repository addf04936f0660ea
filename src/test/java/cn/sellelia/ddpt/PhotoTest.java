/*
 * Tests the app's photo and file features as the page calls them. These are picking photos in
 * PhotoSelectorActivity, cropping a head image, uploading to the backend, previewing and deleting
 * picks, showing single images or pages of them, and choosing files from storage. launch writes a
 * small and a large JPEG into DCIM and registers them, small first, in a minimal image provider
 * that the selector's grid reads. The page's side is watched through the last URL loaded into
 * WebMainActivity.views, where the app calls JavaScript functions with uploaded paths. The app's
 * requests for other activities are taken from the shadow of WebMainActivity.mKwMain and answered
 * by hand.
 */
package cn.sellelia.ddpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sellelia.ddpt.common.CallbackBundle;
import cn.sellelia.ddpt.common.Global;
import cn.sellelia.ddpt.photoselector.Bimp;
import cn.sellelia.ddpt.photoselector.PhotoModel;
import cn.sellelia.ddpt.photoselector.PhotoPreviewActivity;
import cn.sellelia.ddpt.photoselector.PhotoSelectorActivity;
import cn.sellelia.ddpt.photoview.ShowBigImage;
import cn.sellelia.ddpt.photoview2.ImagePagerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.ServerSocket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics makes Bitmap compression, decoding and drawing produce real pixels, which the
 * size checks and the contrast test read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {
	File small, large; // the phone's photos: 300x200 (a few KB) and 1280x960 noise (over 400 KB)

	private WebMainActivity.CallInterface launch() throws Exception {
		WebMainActivity main = AppHarness.launch();
		File dcim = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM); // on the storage card, as on a phone
		small = jpeg(new File(dcim, "small.jpg"), 300, 200, false);
		large = jpeg(new File(dcim, "large.jpg"), 1280, 960, true);
		// The large file must be over 400 KB so that uploading it takes the path that shrinks big
		// photos.
		assertTrue(large.length() > 400 * 1024);
		// Registering Media under the media store authority sends the app's image queries to it.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		for (File f : new File[] { small, large }) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, f.getPath());
			main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		}
		// Bimp.tempSelectBitmap is a static list, so it is emptied before this test's picks.
		Bimp.tempSelectBitmap.clear();
		return AppHarness.callPhone();
	}

	/** The phone's image store: what is inserted, newest last. */
	public static class Media extends ContentProvider {
		/**
		 * One DATA value per insert; query ignores its arguments and returns every row in
		 * insertion order.
		 */
		final List<Object[]> rows = new ArrayList<Object[]>();
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (Object[] row : rows) c.addRow(row);
			return c;
		}
		/**
		 * insert hands back the Uri it was given rather than a row Uri.
		 */
		public Uri insert(Uri u, ContentValues v) { rows.add(new Object[] { v.get(MediaStore.Images.Media.DATA) }); return u; }
		public String getType(Uri u) { return null; }
		public int delete(Uri u, String sel, String[] args) { return 0; }
		public int update(Uri u, ContentValues v, String sel, String[] args) { return 0; }
	}

	static File jpeg(File f, int w, int h, boolean noisy) throws Exception {
		int[] px = new int[w * h];
		// Seeding with the width makes the noise repeat on every run, and noise compresses badly,
		// which is what pushes 1280x960 past 400 KB while the single-colour 300x200 stays small.
		Random r = new Random(w);
		for (int i = 0; i < px.length; i++) {
			px[i] = noisy ? 0xff000000 | r.nextInt() : 0xff3366cc;
		}
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return f;
	}

	/**
	 * Empty rather than null before any page load, so contains never throws.
	 */
	static String page() {
		String url = shadowOf(WebMainActivity.views).getLastLoadedUrl();
		return url == null ? "" : url;
	}

	static boolean waitFor(String part) throws Exception {
		// Waits up to 20 s of looper time for a loaded URL holding the given part; a JavaScript
		// callback to the page shows up this way.
		return AppHarness.idleUntil(() -> page().contains(part), 20000);
	}

	/**
	 * Skips earlier requests until one whose component class name, or action when it has no
	 * component, equals the given name.
	 */
	static IntentForResult requested(String what) {
		IntentForResult r;
		do {
			r = shadowOf(WebMainActivity.mKwMain).getNextStartedActivityForResult();
		} while (!what.equals(r.intent.getComponent() == null ? r.intent.getAction() : r.intent.getComponent().getClassName()));
		return r;
	}

	/** Picks the grid's photos at the given positions in the selector and hands its answer back to the app. */
	static Activity pick(int... positions) {
		IntentForResult req = requested(PhotoSelectorActivity.class.getName());
		// The selector is built from the app's own request intent, so it starts with whatever the
		// app put in that request.
		Activity sel = Robolectric.buildActivity(PhotoSelectorActivity.class, req.intent).setup().get();
		GridView grid = sel.findViewById(R.id.gv_photos_ar);
		for (int p : positions) {
			// Positions follow the provider's rows: 0 is small.jpg, 1 is large.jpg.
			grid.performItemClick(null, p, p);
		}
		// btn_right_lh confirms the choice and sets the selector's result.
		sel.findViewById(R.id.btn_right_lh).performClick();
		// The result is delivered to the main activity by hand, since no real activity stack
		// passes it back.
		shadowOf(WebMainActivity.mKwMain).receiveResult(req.intent, shadowOf(sel).getResultCode(), shadowOf(sel).getResultIntent());
		return sel;
	}

	static Bitmap fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		Bitmap b = BitmapFactory.decodeStream(in);
		in.close();
		return b;
	}

	/** Puts a file on the backend through the app's own upload; returns its url (/attached/...). */
	static String uploaded(File f) throws Exception {
		// A one-element array lets the callback, which runs later, hand the path back to the test.
		final String[] url = new String[1];
		Bimp.openUploadImg2(f.getPath(), new CallbackBundle() {
			public void callback(Bundle b) {
				url[0] = b.getString("path");
			}
		});
		assertTrue(AppHarness.idleUntil(() -> url[0] != null, 20000));
		return url[0];
	}

	/**
	 * True once the view shows a bitmap of the given width, which is how one image is told apart
	 * from another.
	 */
	static boolean shows(ImageView v, int width) throws Exception {
		return AppHarness.idleUntil(() -> v.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == width, 20000);
	}

	@Test
	public void pickingTwoUploadsBothAndThePageGetsBothUrls() throws Exception {
		WebMainActivity.CallInterface page = launch();
		Thread.sleep(1000); // addImgList answers once a second
		page.addImgList("2");
		Activity sel = pick(0, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
		assertTrue(waitFor("outerImg('/attached/"));
		// Pulls the first quoted argument of outerImg, a comma-separated list of uploaded paths,
		// out of the javascript: URL.
		String[] urls = page().replaceAll(".*outerImg\\('([^']*)'.*", "$1").split(",");
		assertEquals(2, urls.length);
		String root = AppHarness.backend().root();
		// Each path starts with /, which is dropped because the backend root already ends in /.
		int w0 = fetch(root + urls[0].substring(1)).getWidth(), w1 = fetch(root + urls[1].substring(1)).getWidth();
		assertEquals(300 + 640, w0 + w1); // the one over 400 KB went up shrunk to 640 wide
		assertTrue(large.exists() && small.exists());
		assertEquals(2, small.getParentFile().list().length); // the shrunk copy is gone
	}

	@Test
	public void uploadThatCannotReachTheBackendStillEndsTheBatch() throws Exception {
		WebMainActivity.CallInterface page = launch();
		Thread.sleep(1000);
		// A free port is taken and released at once, so the address refuses connections and the
		// upload fails quickly.
		ServerSocket closed = new ServerSocket(0);
		Global.propath = "http://127.0.0.1:" + closed.getLocalPort() + "/m/";
		closed.close();
		page.addImgList("2");
		pick(0);
		// Even on failure the page is called with an empty list and false, a toast is shown, both
		// pick lists are emptied and the loading dialog closes.
		assertTrue(waitFor("outerImg('',false)"));
		assertEquals("图片上传异常。。。", ShadowToast.getTextOfLatestToast());
		assertTrue(Bimp.imgs.isEmpty() && Bimp.tempSelectBitmap.isEmpty());
		// The dialog's dismissal is checked after 300 ms of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void maxOneRefusesASecondThenCropsAndUploadsTheHeadImage() throws Exception {
		WebMainActivity.CallInterface page = launch();
		Thread.sleep(1000); // addImgList answers once a second
		page.chooseImage("1");
		// With a maximum of one, the second tap is refused with a toast, and only large.jpg,
		// tapped first, goes on to the crop request.
		pick(1, 0);
		assertEquals("最多只能选择1张图片", ShadowToast.getTextOfLatestToast());
		IntentForResult crop = requested("com.android.camera.action.CROP");
		assertEquals(large.getPath(), crop.intent.getData().getPath());
		// The crop answer carries a 250x300 bitmap in its data extra; an uploaded width of 250
		// shows that the cropped bitmap, not the original, was sent.
		Bitmap cropped = Bitmap.createBitmap(250, 300, Bitmap.Config.ARGB_8888);
		shadowOf(WebMainActivity.mKwMain).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertTrue(waitFor("outerImgOne('/attached/"));
		String url = page().replaceAll(".*outerImgOne\\('([^']*)'.*", "$1");
		assertEquals(250, fetch(AppHarness.backend().root() + url.substring(1)).getWidth());
	}

	@Test
	public void previewDeleteShrinksThePagesList() throws Exception {
		WebMainActivity.CallInterface page = launch();
		// Both photos go into the pick list directly, without the selector.
		for (File f : new File[] { small, large }) {
			PhotoModel m = new PhotoModel();
			m.setOriginalPath(f.getPath());
			Bimp.tempSelectBitmap.add(m);
		}
		assertEquals(300, fetch(LocalServerTest.base() + "/localimg" + small).getWidth()); // how the page shows a picked photo
		// Position 1 opens the first picture, shown as 1/2; deleting it drops small.jpg from the
		// picks and calls outerImg with the remaining path followed by a comma.
		page.localImageBrower("1", new String[] { "localimg" + small, "localimg" + large });
		Activity preview = AppHarness.next(WebMainActivity.mKwMain, PhotoPreviewActivity.class);
		TextView count = preview.findViewById(R.id.tv_percent_app);
		assertEquals("1/2", count.getText().toString());
		preview.findViewById(R.id.gallery_del).performClick();
		assertEquals(1, Bimp.tempSelectBitmap.size());
		assertEquals("javascript:(function(){outerImg('localimg" + large + ",',true);})()", page());
		assertEquals("1/1", count.getText().toString());
	}

	@Test
	public void uploadSelImgHandsThePageAUrl() throws Exception {
		WebMainActivity.CallInterface page = launch();
		PhotoModel m = new PhotoModel();
		m.setOriginalPath(small.getPath());
		Bimp.tempSelectBitmap.add(m);
		// uploadSelImg sends the current pick and reports its /attached/ path through
		// releaseLoadPicture.
		page.uploadSelImg();
		assertTrue(waitFor("releaseLoadPicture('/attached/"));
	}

	@Test
	public void lookImgViewShowsACachedAndARemoteImage() throws Exception {
		WebMainActivity.CallInterface page = launch();
		// A file written into the page cache at /attached/cached.jpg is found from the relative
		// path that lookImgView is given.
		jpeg(WebMainActivity.mKwMain.mCache.getFile("/attached/cached.jpg"), 120, 80, false);
		page.lookImgView("attached/cached.jpg");
		Activity big = AppHarness.next(WebMainActivity.mKwMain, ShowBigImage.class);
		assertTrue(shows(big.findViewById(R.id.image), 120));

		// An absolute backend address is fetched over the network; the width of 300 identifies
		// small.jpg.
		page.lookImgView(AppHarness.backend().root() + uploaded(small).substring(1));
		big = AppHarness.next(WebMainActivity.mKwMain, ShowBigImage.class);
		assertTrue(shows(big.findViewById(R.id.image), 300));
	}

	@Test
	public void pagerPagesAndSavesTheShownImage() throws Exception {
		WebMainActivity.CallInterface page = launch();
		File tall = jpeg(new File(small.getParentFile(), "tall.jpg"), 100, 200, false);
		// Index 1 opens the first image, so the indicator reads 1/2 and the 300 px small.jpg is
		// shown.
		page.imageBrower(1, new String[] { uploaded(small), uploaded(tall) });
		ImagePagerActivity pager = AppHarness.next(WebMainActivity.mKwMain, ImagePagerActivity.class);
		TextView indicator = pager.findViewById(R.id.indicator);
		assertEquals("1/2", indicator.getText().toString());
		ImageView image = pager.findViewById(R.id.pager);
		assertTrue(shows(image, 300));
		long t = android.os.SystemClock.uptimeMillis();
		// A leftward swipe from x 300 to x 50 turns to the next page, the 100 px wide tall.jpg.
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 50, 100, 0));
		assertEquals("2/2", indicator.getText().toString());
		assertTrue(shows(image, 100));

		pager.findViewById(R.id.capture_more).performClick();
		ViewGroup menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.re_menulist);
		// Row 0 of the pager's menu saves the shown image into the public Pictures folder; a
		// height of 200 proves the second page's image was saved.
		menu.getChildAt(0).performClick();
		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, saved.length);
		assertEquals(200, BitmapFactory.decodeFile(saved[0].getPath()).getHeight());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片已保存到"));
	}

	@Test
	public void imageBrowerPastTheEndOpensTheLastImage() throws Exception {
		WebMainActivity.CallInterface page = launch();
		File tall = jpeg(new File(small.getParentFile(), "tall.jpg"), 100, 200, false);
		Thread.sleep(1000); // imageBrower answers once a second
		// An index past the end opens the last image.
		page.imageBrower(5, new String[] { uploaded(small), uploaded(tall) });
		ImagePagerActivity pager = AppHarness.next(WebMainActivity.mKwMain, ImagePagerActivity.class);
		assertEquals("2/2", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
		assertTrue(shows(pager.findViewById(R.id.pager), 100));
	}

	/**
	 * Depth-first search for the first ListView under a view; null when there is none.
	 */
	static ListView list(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = list(((ViewGroup) v).getChildAt(i));
			if (l != null) {
				return l;
			}
		}
		return null;
	}

	/** The rows of the file dialog on show, by name. */
	static List<Object> rows() {
		ListView files = list(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < files.getCount(); i++) {
			// Each row item is a Map whose name entry is the file or folder name shown.
			names.add(((Map<?, ?>) files.getItemAtPosition(i)).get("name"));
		}
		return names;
	}

	static void tap(String name) {
		// Clicks the row with that name through the list's item click.
		list(ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, rows().indexOf(name), 0);
	}

	@Test
	public void openSelFileUploadsASmallFileAndRefusesALargeOne() throws Exception {
		WebMainActivity.CallInterface page = launch();
		File root = Environment.getExternalStorageDirectory();
		new File(root, "docs").mkdirs();
		Files.write(new File(root, "docs/report.txt").toPath(), new byte[1000]);
		Files.write(new File(root, "tool.exe").toPath(), new byte[1000]);
		// The sizes sit around a 10 MB limit: the 1000-byte files pass, while the 11 MB zip is
		// refused with a toast and closes the dialog.
		Files.write(new File(root, "big.zip").toPath(), new byte[11 * 1024 * 1024]);
		page.openSelFile("file");
		List<Object> names = rows();
		// The filter lists folders and allowed types but leaves out tool.exe.
		assertTrue(names.contains("docs") && names.contains("big.zip"));
		assertFalse(names.contains("tool.exe"));
		tap("big.zip");
		assertEquals("文件过大，操作失败,请选择10M以内的文件！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		page.openSelFile("file");
		tap("docs");
		// Opening a folder adds a .. row for going back up.
		assertTrue(rows().contains(".."));
		tap("report.txt");
		assertTrue(waitFor("getFileSuccess('/attached/"));
		// getFileSuccess gets the uploaded path first and then the file's own name.
		assertTrue(page().endsWith("','report.txt');})()"));
	}

	@Test
	public void eachOpenSelFileListsItsOwnTypeReadably() throws Exception {
		WebMainActivity.CallInterface page = launch();
		File root = Environment.getExternalStorageDirectory();
		Files.write(new File(root, "report.txt").toPath(), new byte[10]);
		Files.write(new File(root, "photo.png").toPath(), new byte[10]);
		page.openSelFile("file");
		// The mode picks the filter: file lists the text file but not the image, and image does
		// the reverse.
		assertTrue(rows().contains("report.txt") && !rows().contains("photo.png"));
		page.openSelFile("image");
		assertTrue(rows().contains("photo.png") && !rows().contains("report.txt"));
		// the rows' text, as drawn, stands out from the dialog's frame behind the list
		shadowOf(Looper.getMainLooper()).idle();
		View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ListView files = list(decor);
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		int[] at = new int[2];
		files.getLocationInWindow(at);
		// The frame's colour is sampled three pixels in from the list's top-right corner.
		double frame = Color.luminance(shot.getPixel(at[0] + files.getWidth() - 3, at[1] + 3));
		View row = files.getAdapter().getView(0, null, files);
		for (int id : new int[] { R.id.filedialogitem_name, R.id.filedialogitem_path }) {
			double text = Color.luminance(((TextView) row.findViewById(id)).getCurrentTextColor());
			// Contrast ratio is (lighter + 0.05) / (darker + 0.05) and must be at least 4.5 for
			// both the name and the path colour; for example, text of luminance 1.0 on a frame of
			// 0.1 gives 1.05 / 0.15 = 7.0.
			assertTrue((Math.max(text, frame) + 0.05) / (Math.min(text, frame) + 0.05) >= 4.5);
		}
	}
}
