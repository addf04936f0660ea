/*
 * Log-off confirmation screen: confirming logs out through DemoApplication, opens LoginActivity
 * and closes this screen, while cancelling only closes it.
 */
package cn.sellelia.ddpt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 注销确认框：确定注销并打开登录界面，取消关闭本框
 */
public class LogOffActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logoff_dialog);
		//确定注销
		findViewById(R.id.logoffBtn0).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DemoApplication.getInstance().logout();
				startActivity(new Intent(LogOffActivity.this, LoginActivity.class));
				// finish() runs after startActivity so this screen does not stay on the back stack
				// behind the login screen.
				finish();
			}
		});
		//取消
		findViewById(R.id.logoffBtn1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
