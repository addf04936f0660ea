/*
 * Builds an AlertDialog whose content is a ListView file browser; createDialog links the view back
 * to the dialog so that choosing a file can dismiss it. The view keeps the current directory in
 * path, starting at external storage, or "/" when that is not a directory. refresh rebuilds the
 * list from path: "/" and ".." entries unless already at root, then folders, then the files whose
 * extension is in suffix, each group in sorted order. Clicking a folder changes path and
 * refreshes; clicking a file dismisses the dialog and passes its path and name in a Bundle.
 */
package cn.sellelia.ddpt.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.sellelia.ddpt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件选择对话框：列出目录(从存储卡根目录开始)，"/"回根目录，".."回上一层，点文件夹进入；
 * 点扩展名在suffix(".jpg;.png;")中的文件时关闭对话框，并以Bundle("path","name")回调
 */
public class OpenFileDialog {

	public static Dialog createDialog(int id, Context context, String title, CallbackBundle callback, String suffix, Map<String, Integer> images) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		FileSelectView view = new FileSelectView(builder.getContext(), callback, suffix, images);
		builder.setView(view);
		Dialog dialog = builder.create();
		dialog.setTitle(title);
		view.dialog = dialog;
		return dialog;
	}

	static class FileSelectView extends ListView implements AdapterView.OnItemClickListener {
		private final CallbackBundle callback;
		private final String suffix;
		private final Map<String, Integer> images;
		private String path;
		Dialog dialog;

		FileSelectView(Context context, CallbackBundle callback, String suffix, Map<String, Integer> images) {
			super(context);
			this.callback = callback;
			// Lowercased so matching ignores case. null becomes "", and an empty suffix lists
			// every file.
			this.suffix = suffix == null ? "" : suffix.toLowerCase();
			this.images = images;
			File sd = Environment.getExternalStorageDirectory();
			path = sd != null && sd.isDirectory() ? sd.getPath() : "/";
			setOnItemClickListener(this);
			refresh();
		}

		/**
		 * Returns the icon for a key, falling back to the entry stored under "" when the key has
		 * none; images must therefore contain a "" entry.
		 */
		private int icon(String key) {
			Integer res = images.get(key);
			return res != null ? res : images.get("");
		}

		private void refresh() {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			if (!path.equals("/")) {
				list.add(item("/", "/", icon("/")));
				list.add(item("..", new File(path).getParent(), icon("..")));
			}
			// listFiles gives null for a directory it cannot read. That case is treated as empty,
			// so only the navigation entries show.
			File[] files = new File(path).listFiles();
			if (files == null) {
				files = new File[0];
			}
			Arrays.sort(files);
			List<Map<String, Object>> fileItems = new ArrayList<Map<String, Object>>();
			for (File f : files) {
				String name = f.getName();
				if (f.isDirectory()) {
					list.add(item(name, f.getPath(), icon(".")));
				} else {
					int dot = name.lastIndexOf('.');
					String ext = dot >= 0 ? name.substring(dot + 1).toLowerCase() : "";
					// The extension is wrapped in '.' and ';' before lookup. For "Photo.JPG", ext
					// is "jpg", and ".jpg;" is found in ".jpg;.png;". A file with no dot passes
					// only when suffix is empty.
					if (suffix.length() == 0 || (dot >= 0 && suffix.contains("." + ext + ";"))) {
						fileItems.add(item(name, f.getPath(), icon(ext)));
					}
				}
			}
			// Files are appended after all folders, so folders always list first.
			list.addAll(fileItems);
			setAdapter(new SimpleAdapter(getContext(), list, R.layout.filedialogitem,
					new String[] { "img", "name", "path" },
					new int[] { R.id.filedialogitem_img, R.id.filedialogitem_name, R.id.filedialogitem_path }));
		}

		private Map<String, Object> item(String name, String path, int img) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", name);
			map.put("path", path);
			map.put("img", img);
			return map;
		}

		@SuppressWarnings("unchecked")
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Map<String, Object> item = (Map<String, Object>) getItemAtPosition(position);
			// The "/" and ".." entries hold real directory paths, so they take the directory
			// branch like any other folder.
			File f = new File((String) item.get("path"));
			if (f.isDirectory()) {
				path = f.getPath();
				refresh();
				return;
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			Bundle bundle = new Bundle();
			bundle.putString("path", f.getPath());
			bundle.putString("name", f.getName());
			callback.callback(bundle);
		}
	}
}
