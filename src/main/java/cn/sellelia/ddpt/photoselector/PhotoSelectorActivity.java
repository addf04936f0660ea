package cn.sellelia.ddpt.photoselector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sellelia.ddpt.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 从手机图库(MediaStore)选图，最多max张；确定后以"photos"(ArrayList<PhotoModel>)返回，
 * max为1时结果码为-2(调用方再裁剪)
 */
public class PhotoSelectorActivity extends Activity {
	private int max;
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<String> selected = new ArrayList<String>();
	private Button btnOk;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoselector);
		max = getIntent().getIntExtra("max", 1);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
			}
			cursor.close();
		}
		btnOk = (Button) findViewById(R.id.btn_right_lh);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
				for (String path : selected) {
					PhotoModel photo = new PhotoModel();
					photo.setOriginalPath(path);
					photos.add(photo);
				}
				if (photos.isEmpty()) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("photos", photos);
				setResult(max == 1 ? -2 : RESULT_OK, new Intent().putExtras(bundle));
				finish();
			}
		});
		findViewById(R.id.bv_back_lh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new BaseAdapter() {
			public int getCount() {
				return paths.size();
			}

			public Object getItem(int position) {
				return paths.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.layout_photoitem, parent, false);
				}
				ImageView image = (ImageView) view.findViewById(R.id.iv_photo_lpsi);
				ImageLoader.getInstance().displayImage("file://" + paths.get(position), image);
				((CheckBox) view.findViewById(R.id.cb_photo_lpsi)).setChecked(selected.contains(paths.get(position)));
				return view;
			}
		};
		GridView grid = (GridView) findViewById(R.id.gv_photos_ar);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= max) {
					Toast.makeText(PhotoSelectorActivity.this, getString(R.string.more_than_max, max), Toast.LENGTH_SHORT).show();
					return;
				} else {
					selected.add(path);
				}
				btnOk.setText(getString(R.string.sure) + "(" + selected.size() + "/" + max + ")");
				adapter.notifyDataSetChanged();
			}
		});
	}
}
