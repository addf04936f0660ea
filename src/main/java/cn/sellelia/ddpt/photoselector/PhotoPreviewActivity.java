package cn.sellelia.ddpt.photoselector;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sellelia.ddpt.R;
import cn.sellelia.ddpt.WebMainActivity;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 逐张预览已选图片(extras: position, isdel, photos)，左右滑动翻页；
 * isdel时可删除当前图片(从Bimp.tempSelectBitmap中移除并刷新页面列表)
 */
public class PhotoPreviewActivity extends Activity {
	private ArrayList<PhotoModel> photos;
	private int current;
	private GestureImageView image;
	private TextView percent;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photopreview);
		Bundle extras = getIntent().getExtras();
		photos = new ArrayList<PhotoModel>((ArrayList<PhotoModel>) extras.getSerializable("photos"));
		current = Math.max(0, Math.min(extras.getInt("position"), photos.size() - 1));
		image = (GestureImageView) findViewById(R.id.iv_content_vpp);
		percent = (TextView) findViewById(R.id.tv_percent_app);
		findViewById(R.id.btn_back_app).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		View del = findViewById(R.id.gallery_del);
		del.setVisibility(extras.getBoolean("isdel") ? View.VISIBLE : View.GONE);
		del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				delete();
			}
		});
		image.setOnSwipeListener(new GestureImageView.OnSwipeListener() {
			public void onSwipe(int step) {
				show(current + step);
			}
		});
		show(current);
	}

	private void show(int index) {
		if (photos.isEmpty() || index < 0 || index >= photos.size()) {
			return;
		}
		current = index;
		percent.setText((current + 1) + "/" + photos.size());
		try {
			image.setImageBitmap(Bimp.revitionImageSize(photos.get(current).getOriginalPath()));
		} catch (IOException e) {
			image.setImageResource(R.drawable.empty_photo);
		}
	}

	private void delete() {
		if (photos.isEmpty()) {
			return;
		}
		String path = photos.remove(current).getOriginalPath();
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			if (path.equals(Bimp.tempSelectBitmap.get(i).getOriginalPath())) {
				Bimp.tempSelectBitmap.remove(i);
				break;
			}
		}
		WebMainActivity.mKwMain.refreshImgList();
		if (photos.isEmpty()) {
			finish();
		} else {
			show(Math.min(current, photos.size() - 1));
		}
	}
}
