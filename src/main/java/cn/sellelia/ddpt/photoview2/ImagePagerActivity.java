package cn.sellelia.ddpt.photoview2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sellelia.ddpt.R;
import cn.sellelia.ddpt.photoselector.GestureImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片浏览(extras image_urls, image_index)，左右滑动翻页；"更多"菜单可保存当前图片到手机
 */
public class ImagePagerActivity extends Activity {
	public static ImagePagerActivity instance;
	private String[] urls;
	private int index;
	private GestureImageView image;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		instance = this;
		urls = getIntent().getStringArrayExtra("image_urls");
		image = (GestureImageView) findViewById(R.id.pager);
		indicator = (TextView) findViewById(R.id.indicator);
		image.setOnSwipeListener(new GestureImageView.OnSwipeListener() {
			public void onSwipe(int step) {
				show(index + step);
			}
		});
		final View more = findViewById(R.id.capture_more);
		more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new SysMorePopWindow(ImagePagerActivity.this, true).showPopupWindow(more);
			}
		});
		show(getIntent().getIntExtra("image_index", 0));
	}

	private void show(int i) {
		if (i < 0 || i >= urls.length) {
			return;
		}
		index = i;
		indicator.setText(getString(R.string.viewpager_indicator, index + 1, urls.length));
		ImageLoader.getInstance().displayImage(urls[index], image);
	}

	/**
	 * 把当前显示的图片(图片缓存中的原文件)保存到手机的图片目录
	 */
	public void openDownLoadImg() {
		File src = DiskCacheUtils.findInCache(urls[index], ImageLoader.getInstance().getDiskCache());
		if (src == null) {
			Toast.makeText(this, "图片尚未加载完成，保存失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File dest = new File(dir, System.currentTimeMillis() + ".jpg");
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			Toast.makeText(this, "图片已保存到" + dest.getPath(), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show();
		}
	}
}
