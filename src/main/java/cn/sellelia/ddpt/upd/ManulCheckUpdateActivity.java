/*
 * Screen for a user-started update check. It shows a progress bar and, when Global.NETWORK_STATE
 * is true, starts the ddptversionService service in this package; otherwise it toasts that the
 * network is off. The receiver, registered in onStart and removed in onDestroy, hides the bar and
 * then finishes, offers an update dialog, or reports that the app is current. The check button
 * repeats the start request, and onDestroy also stops the service.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sellelia.ddpt.LoginActivity;
import cn.sellelia.ddpt.R;
import cn.sellelia.ddpt.WebMainActivity;
import cn.sellelia.ddpt.common.Global;

public class ManulCheckUpdateActivity extends Activity{
		
		private Button btn_checkVer;
		private ProgressBar pBar;
		private ManulVersionReceiver verReceiver;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.update_manul);
			btn_checkVer = (Button)findViewById(R.id.btn_manulUp_check);
			btn_checkVer.setOnClickListener(new checkLisenner());
			pBar = (ProgressBar)findViewById(R.id.pb_manulUp_circlePBar);
			// The bar stays visible in determinate mode at 0 until the receiver hides it.
			pBar.setIndeterminate(false);
			pBar.setVisibility(View.VISIBLE);
			pBar.setProgress(0);
			if(Global.NETWORK_STATE){
				Intent verIntent = new Intent();
				verIntent.setAction("ddptversionService");
				// setPackage keeps the service intent within this app's package.
				startService(verIntent.setPackage(getPackageName()));
			}else{
				Toast.makeText(ManulCheckUpdateActivity.this, "你的网络已关闭，请打开！", Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		protected void onStart() {
			// On API 33 and up the receiver is registered as not exported, so it only gets this
			// app's broadcasts. A restart first unregisters the receiver of the last start.
			if (verReceiver != null) unregisterReceiver(verReceiver);
			verReceiver = new ManulVersionReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("ddptversionService");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(verReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(verReceiver, filter);
			}
			super.onStart();
		}
		
		@Override
		protected void onDestroy() {
			// Removes the receiver from the latest onStart before stopping the service.
			unregisterReceiver(verReceiver);
			Intent i = new Intent();
			i.setAction("ddptversionService");
			stopService(i.setPackage(getPackageName()));
			super.onDestroy();
		}
		
		private class ManulVersionReceiver extends BroadcastReceiver{
			
			@Override
			public void onReceive(Context context, Intent intent) {
				pBar.setVisibility(View.GONE);
				// Each broadcast is expected to carry suss, since equals is called on it; n shows
				// a no-update toast and closes the screen.
				if(intent.getStringExtra("suss").equals("n")){
					Toast.makeText(ManulCheckUpdateActivity.this, "暂无更新∩_∩！", Toast.LENGTH_SHORT).show();
					finish();
				}else{
					boolean flag = intent.getBooleanExtra("flag", false);
					if(flag){
						// The Version extra supplies the apkUrl handed to UpdateActivity, and its
						// isNeed decides whether the update is forced.
						final Version version = (Version)intent.getSerializableExtra("version");
						AlertDialog alertDia = new AlertDialog.Builder(ManulCheckUpdateActivity.this)
						.setTitle(R.string.please_updatetips)
						.setMessage(R.string.please_updateinfo)
						.setPositiveButton("是", 
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface, int which) {
										Intent update = new Intent();
										update.putExtra("apkUrl", version.getApkUrl());
										update.setClass(ManulCheckUpdateActivity.this, UpdateActivity.class);
										ManulCheckUpdateActivity.this.startActivity(update);
										ManulCheckUpdateActivity.this.finish();
									}
								})
						.setNegativeButton("否", 
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
										// On a forced update (Global.isIndexDv and isNeed of y),
										// declining also closes LoginActivity.mlogin when
										// Global.isLoginUpdate is set, and otherwise calls
										// WebMainActivity.close().
										if(Global.isIndexDv&&version.getIsNeed().equals("y")){//强制更新时
 											if(Global.isLoginUpdate){
 												LoginActivity.mlogin.finish();
 										    }else{
 										    	WebMainActivity.close();
 										    }
		   								}
									}
								}).show();
						// This is applied after show, so a forced-update dialog cannot be
						// dismissed by back press or an outside touch; the user must pick yes or
						// no.
						if(Global.isIndexDv&&version.getIsNeed().equals("y")){//强制更新时
							alertDia.setCancelable(false);
					    }
					}else{
						// With no update flagged, Global.isIndexDv makes the screen close
						// silently; otherwise a dialog says the app is already current, and its
						// button closes the screen.
						if(Global.isIndexDv){
							finish();
						}else{
							AlertDialog.Builder dialog = new AlertDialog.Builder(ManulCheckUpdateActivity.this);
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
		
		private class checkLisenner implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				// Each tap resets the bar and repeats the onCreate request, so every tap delivers
				// another start command to the service.
				pBar.setVisibility(View.VISIBLE);
				pBar.setProgress(0);
				if(Global.NETWORK_STATE){
					Intent verIntent = new Intent();
					verIntent.setAction("ddptversionService");
					startService(verIntent.setPackage(getPackageName()));
				}else{
					Toast.makeText(ManulCheckUpdateActivity.this, "你的网络已关闭，请打开！", Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		
}
