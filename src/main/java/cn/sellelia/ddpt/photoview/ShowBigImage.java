package cn.sellelia.ddpt.photoview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.sellelia.ddpt.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;

/**
 * 查看大图：extras uri(本地缓存文件)存在时显示它，否则按httpurl从网络加载；点击关闭
 */
public class ShowBigImage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		final View loading = findViewById(R.id.pb_load_local);
		ImageView image = (ImageView) findViewById(R.id.image);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Uri uri = getIntent().getParcelableExtra("uri");
		String url = getIntent().getStringExtra("httpurl");
		if (uri != null && new File(uri.getPath()).exists()) {
			url = uri.toString();
		}
		ImageLoader.getInstance().displayImage(url, image, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loading.setVisibility(View.GONE);
			}
		});
	}
}
