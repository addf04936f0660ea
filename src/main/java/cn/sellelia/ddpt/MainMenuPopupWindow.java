/*
 * Builds a full-width bottom popup menu from the main_menu layout over a translucent background.
 * Five of its buttons send their clicks to the listener given by the caller, which must tell them
 * apart by view. The back button only closes the menu. The log-off button is made visible only
 * when both a saved username and a saved password exist. A tap released above the pop_layout panel
 * closes the popup.
 */
package cn.sellelia.ddpt;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

public class MainMenuPopupWindow extends PopupWindow {
	private Button mLogOffBtn, mCloseBtn, mUpdate,reLoad, clearCache,mBack;
	private View mMenuView;

	/**
	 * itemsOnClick gets clicks from the update, reload, clear-cache, close and log-off buttons.
	 */
	public MainMenuPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.main_menu, null);
		mUpdate = (Button) mMenuView.findViewById(R.id.menu_update_btn);
		reLoad=(Button) mMenuView.findViewById(R.id.menu_reload_btn);
		clearCache=(Button) mMenuView.findViewById(R.id.menu_clearCache_btn);
		mCloseBtn = (Button) mMenuView.findViewById(R.id.menu_close_btn);
		mLogOffBtn = (Button) mMenuView.findViewById(R.id.menu_logoff_btn);
		mBack = (Button) mMenuView.findViewById(R.id.menu_back_btn);
		
		// If either saved value is null, the log-off button keeps whatever visibility the layout
		// gives it.
		if (DemoApplication.getInstance().getUserName() != null && DemoApplication.getInstance().getPassword() != null)
		{
			mLogOffBtn.setVisibility(View.VISIBLE);
		}
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mUpdate.setOnClickListener(itemsOnClick);
		reLoad.setOnClickListener(itemsOnClick);
		clearCache.setOnClickListener(itemsOnClick);
		mCloseBtn.setOnClickListener(itemsOnClick);
		mLogOffBtn.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			// pop_layout's top and the event's y are both measured in mMenuView coordinates, so a
			// y less than the top means the tap was above the panel. Every touch returns true, so
			// the handler consumes all touches on mMenuView.
			public boolean onTouch(View v, MotionEvent event) {

				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

}
