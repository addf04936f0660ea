/*
 * Stand-in for Apache Cordova 2.x's CordovaWebView, which no package registry serves: a plain WebView with
 * JavaScript on and the one member the app calls. It runs no Cordova plug-ins.
 */
package org.apache.cordova;

import android.content.Context;
import android.webkit.WebView;

public class CordovaWebView extends WebView {
	public CordovaWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}

	/** Cordova hands the hardware keys to the page here; in this stand-in the Activity's onKeyDown keeps them. */
	public void bindButton(boolean override) {
	}
}
