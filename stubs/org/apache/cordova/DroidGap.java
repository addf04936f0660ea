/*
 * Stand-in for Apache Cordova 2.x's DroidGap Activity, which no package registry serves: it makes a
 * CordovaWebView the content view, keeps the splash-screen property and loads pages, showing the splash
 * image while a page loads. It runs no Cordova plug-ins and reads no config.xml.
 */
package org.apache.cordova;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.widget.ImageView;

public class DroidGap extends Activity {
	protected CordovaWebView appView;
	private int splashscreen;

	/** Creates appView and makes it the content view. */
	public void init() {
		appView = new CordovaWebView(this);
		setContentView(appView);
	}

	public void setIntegerProperty(String name, int value) {
		if ("splashscreen".equals(name)) {
			splashscreen = value;
		}
	}

	public void loadUrl(String url) {
		appView.loadUrl(url);
	}

	/** Shows the splash image for time ms while the page loads. */
	public void loadUrl(String url, int time) {
		if (splashscreen != 0) {
			final Dialog splash = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			ImageView image = new ImageView(this);
			image.setImageResource(splashscreen);
			splash.setContentView(image);
			splash.show();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					splash.dismiss();
				}
			}, time);
		}
		loadUrl(url);
	}
}
