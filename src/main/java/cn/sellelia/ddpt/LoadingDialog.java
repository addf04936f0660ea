/*
 * Loading dialog with no title bar whose message can be changed with setLoadMsg after it is built;
 * touching outside it does not cancel it.
 */
package cn.sellelia.ddpt;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

/**
 * 加载中提示框（布局commom_loading_layout：转圈的pb_loading和文字tv_load）
 */
public class LoadingDialog extends Dialog {
	private TextView tvLoad;

	public LoadingDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commom_loading_layout);
		setCanceledOnTouchOutside(false);
		// Kept so setLoadMsg can update the text; the lookup only works because setContentView has
		// already run.
		tvLoad = (TextView) findViewById(R.id.tv_load);
	}

	/**
	 * 设置提示文字
	 */
	public void setLoadMsg(String msg) {
		tvLoad.setText(msg);
	}
}
