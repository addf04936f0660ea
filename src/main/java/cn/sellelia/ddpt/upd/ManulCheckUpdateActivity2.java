/*
 * Runs the update check with no layout of its own. onCreate starts the ddptversionService service
 * in this package if Global.NETWORK_STATE is true, and otherwise toasts that the network is off. A
 * receiver for the ddptversionService broadcast is registered in onStart and removed in onDestroy,
 * which also stops the service. The receiver reacts to the reply by finishing, offering an update
 * dialog, or saying the app is current.
 */
package cn.sellelia.ddpt.upd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.sellelia.ddpt.LoginActivity;
import cn.sellelia.ddpt.R;
import cn.sellelia.ddpt.WebMainActivity;
import cn.sellelia.ddpt.common.Global;

public class ManulCheckUpdateActivity2 extends Activity {

	private ManulVersionReceiver verReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Global.NETWORK_STATE) {
			Intent verIntent = new Intent();
			verIntent.setAction("ddptversionService");
			// setPackage keeps the intent inside this app's package.
			startService(verIntent.setPackage(getPackageName()));
		} else {
			Toast.makeText(ManulCheckUpdateActivity2.this, "你的网络已关闭，请打开！", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onStart() {
		if (verReceiver != null) unregisterReceiver(verReceiver); // a restart drops the receiver of the last start
		verReceiver = new ManulVersionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("ddptversionService");
		// From API 33 the receiver is registered as not exported, so only this app's broadcasts
		// reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(verReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(verReceiver, filter);
		}
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver registered by the latest onStart, then stops the service.
		unregisterReceiver(verReceiver);
		Intent i = new Intent();
		i.setAction("ddptversionService");
		stopService(i.setPackage(getPackageName()));
		super.onDestroy();
	}

	private class ManulVersionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A suss of n shows a no-update toast and finishes; the extra must be present, since
			// equals is called on it.
			if (intent.getStringExtra("suss").equals("n")) {
				Toast.makeText(ManulCheckUpdateActivity2.this, "暂无更新∩_∩！", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				boolean flag = intent.getBooleanExtra("flag", false);
				if (flag) {
					// The yes button passes this Version's apkUrl to UpdateActivity; an isNeed of
					// y together with Global.isIndexDv marks the update as forced.
					final Version version = (Version) intent.getSerializableExtra("version");
					AlertDialog alertDia = new AlertDialog.Builder(ManulCheckUpdateActivity2.this)
							.setTitle(R.string.please_updatetips).setMessage(R.string.please_updateinfo)
							.setPositiveButton("是", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface, int which) {
									Intent update = new Intent();
									update.putExtra("apkUrl", version.getApkUrl());
									update.setClass(ManulCheckUpdateActivity2.this, UpdateActivity.class);
									ManulCheckUpdateActivity2.this.startActivity(update);
									ManulCheckUpdateActivity2.this.finish();
								}
							}).setNegativeButton("否", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
									// Declining a forced update also closes LoginActivity.mlogin
									// when Global.isLoginUpdate is true, and otherwise runs
									// WebMainActivity.close().
									if (Global.isIndexDv && version.getIsNeed().equals("y")) {// 强制更新时
										if (Global.isLoginUpdate) {
											LoginActivity.mlogin.finish();
										} else {
											WebMainActivity.close();
										}
									}
								}
							}).show();
					// A forced update makes the shown dialog non-cancelable, leaving only yes or
					// no.
					if (Global.isIndexDv && version.getIsNeed().equals("y")) {// 强制更新时
						alertDia.setCancelable(false);
					}
				} else {
					// With no update flagged, Global.isIndexDv makes the screen just close;
					// otherwise a cancelable dialog reports the app is current and closes the
					// screen from its 关闭 button.
					if (Global.isIndexDv) {
						finish();
					} else {
						AlertDialog.Builder dialog = new AlertDialog.Builder(ManulCheckUpdateActivity2.this);
						dialog.setTitle(R.string.please_tips);
						dialog.setMessage("目前已是最新版本，无须更新！");
						dialog.setCancelable(true);
						dialog.setPositiveButton("关闭", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						});
						dialog.create().show();
					}
				}

			}
		}

	}

	private class checkLisenner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// This is the same network-gated start request as in onCreate.
			if (Global.NETWORK_STATE) {
				Intent verIntent = new Intent();
				verIntent.setAction("ddptversionService");
				startService(verIntent.setPackage(getPackageName()));
			} else {
				Toast.makeText(ManulCheckUpdateActivity2.this, "你的网络已关闭，请打开！", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
