/*
 * Confirmation screen for quitting the app. The confirm button closes this screen and then asks
 * DemoApplication to finish its activities. The cancel button only closes this screen.
 */
package cn.sellelia.ddpt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 退出确认框：确定结束整个应用，取消关闭本框
 */
public class ExitActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog);
		//确定退出
		findViewById(R.id.exitBtn0).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				((DemoApplication) getApplication()).finishActivity();
			}
		});
		//取消
		findViewById(R.id.exitBtn1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
