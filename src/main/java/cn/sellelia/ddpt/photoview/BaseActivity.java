/*
 * Activity base whose onResume only hands off to the platform implementation.
 */
package cn.sellelia.ddpt.photoview;

import android.app.Activity;

public class BaseActivity extends Activity{
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
