/*
 * Builds a popup menu from a list of JSON entries, each holding a key and a display name. Every
 * entry becomes a tappable row of icon and label, followed by a thin divider, inside the inflated
 * layout's re_menulist container. The only entry defined is saveImg, and tapping its row calls
 * openDownLoadImg on ImagePagerActivity.instance. Every row tap closes the window. showPopupWindow
 * toggles the popup under an anchor view, so one call shows it and the next hides it.
 */
package cn.sellelia.ddpt.photoview2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sellelia.ddpt.R;
import cn.sellelia.ddpt.common.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SysMorePopWindow extends PopupWindow{

	private View conentView;

	public SysMorePopWindow(final Activity context, boolean status) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popupwindow_add, null);
		LinearLayout parentLayout = (LinearLayout) conentView.findViewById(R.id.re_menulist);
		Resources resource = context.getBaseContext().getResources();
		
		// Entries are key/name JSON objects: the key picks the click action and the name becomes
		// the row label.
		JSONArray jsonlist = new JSONArray();
		try {
			JSONObject json = new JSONObject();
			json.put("key", "saveImg");
			json.put("name", "保存到手机");
			jsonlist.put(json);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		for(int i = 0;i<jsonlist.length();i++){
			// These defaults keep a row buildable if an entry lacks a field; an empty key matches
			// no action, so such a row only dismisses the window.
			String key = "";
			String name = "";
			try {
				JSONObject jsons = (JSONObject) jsonlist.get(i);
				key = jsons.getString("key");
				name = jsons.getString("name");
			} catch (Exception e) {
				e.printStackTrace();
			}

			ImageView imgv = new ImageView(context);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(Utils.dip2px(context, 30), Utils.dip2px(context, 30));
			params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			params2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			params2.setMargins(Utils.dip2px(context, 13), 0, 0, 0);
			imgv.setLayoutParams(params2);
			imgv.setImageResource(R.drawable.ofm_photo_icon);

			TextView textv = new TextView(context);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			params3.setMargins(Utils.dip2px(context, 63), 0, 0, 0);
			textv.setLayoutParams(params3);
			textv.setText(name);
			textv.setTextColor(resource.getColor(R.color.text_menucolor));
			textv.setTextSize(16);

			// Each row is a full-width RelativeLayout 48 high, with sizes passed through
			// Utils.dip2px. The 30 by 30 icon sits 13 from the left edge, and the label sits at
			// 63, so it clears the icon's right edge at 13 + 30 = 43.
			RelativeLayout layout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					Utils.dip2px(context, 48));
			layout.setLayoutParams(params);
			layout.setBackgroundColor(resource.getColor(R.color.common_top_bar_black));
			layout.addView(imgv);
			layout.addView(textv);
			// key is reassigned inside the try block, so a final copy is needed for the anonymous
			// listener to capture it.
			final String key1 = key;
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (key1.equals("saveImg")) {
						ImagePagerActivity.instance.openDownLoadImg();
					}
					SysMorePopWindow.this.dismiss();
				}
			});

			// A divider 0.3 high follows each row, so every entry, the last included, ends with a
			// line.
			View view = new View(context);
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, Utils.dip2px(context,
					0.3f));
			view.setBackgroundColor(resource.getColor(R.color.view_menucolor));
			view.setLayoutParams(params4);
			parentLayout.addView(layout);
			parentLayout.addView(view);
		}

		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		// A ColorDrawable of 0 gives the window a fully transparent background.
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
	}

	/**
	 * Shows the popup just below parent with no offset when it is hidden, and otherwise dismisses
	 * it.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			showAsDropDown(parent, 0,0);
		} else {
			this.dismiss();
		}
	}

}
