/*
 * Starts the package-load service when the network flag is on, then waits for that service's
 * result broadcast, which uses the same action string. The receiver is registered in onStart. On
 * "suss" equal to "n" it shows an error and closes. When the "flag" extra is true it reads the
 * download URLs from the "version" JSON, passes them to UpdateZipActivity and closes. onDestroy
 * unregisters the receiver and stops the service, so both live only as long as this screen.
 */
package cn.sellelia.ddpt.upd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.sellelia.ddpt.common.Global;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  手动启动加载程序包
 *　
 */
public class ManulLoadZipActivity extends Activity{
	/**
	 * Replaced on every onStart and unregistered in onDestroy.
	 */
	private  ManulVersionReceiver verReceiver;//接受服务更新的	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Offline only shows a toast, and the screen stays open with nothing started.
		if(Global.NETWORK_STATE){
			   Intent verIntent = new Intent();
			   verIntent.setAction("ddptZipLoadService");
			   // setPackage limits the action to this app's own service, so the intent is
			   // explicit, as newer Android requires for startService.
			   startService(verIntent.setPackage(getPackageName()));				
		}else{
			Toast.makeText(ManulLoadZipActivity.this,"你的网络已关闭，请打开！", Toast.LENGTH_SHORT).show(); 				
		}
	} 
	
    /** 管理注册广播  */
    @Override	
	protected void onStart() {
	  //动态注册版本管理广播
		if(verReceiver!=null) unregisterReceiver(verReceiver);//重新开始时先注销上一个
		// Any earlier receiver was unregistered just above, so at most one instance listens at a
		// time.
		verReceiver=new ManulVersionReceiver();
	   IntentFilter newFilter=new IntentFilter();
	   newFilter.addAction("ddptZipLoadService");
	   //注册广播接收器，API 33起不导出，只收本应用的广播
	   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		   registerReceiver(verReceiver,newFilter,Context.RECEIVER_NOT_EXPORTED);
	   } else {
		   registerReceiver(verReceiver,newFilter);
	   }
		super.onStart();
	}
	
    @Override
	protected void onDestroy() {
    	//注销广播接收器
		 unregisterReceiver(verReceiver);
		 //停止检查版本服务
		 Intent i = new Intent();  
		 i.setAction("ddptZipLoadService");
		 // The stop intent is built the same way as the start intent, so it reaches the same
		 // service.
		 stopService(i.setPackage(getPackageName()));
		super.onDestroy();
	}
	
	
	/**
	 * 监听启动加载版本程序包
	 *　
	 */
	private class ManulVersionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String sussState = intent.getStringExtra("suss");
			
			// "n" marks a bad package config; any other value goes on to the flag check.
			if(sussState.equals("n")){
			  Toast.makeText(ManulLoadZipActivity.this,"应用程序包配置文件异常，程序初始化失败！", Toast.LENGTH_SHORT).show(); 
			  ManulLoadZipActivity.this.finish();
			  
			}else{  
				   boolean flag = intent.getBooleanExtra("flag", false);
				   System.out.println(Global.zipisDownload+"-------监听版本---------------"+flag);
				   if(flag){
					   // The cast below requires "version" to map to a JSONObject holding
					   // "zipUrl", with "upUrl" at the top level. For example
					   // {"version":{"zipUrl":"a.zip"},"upUrl":"b.zip"} sends zipUrl "a.zip" and
					   // upzipUrl "b.zip".
					   Map verinfo = Utils.getMapForJson(intent.getStringExtra("version"));
					   Intent update = new Intent();
					   String verUrl = "";
					   String  versionno = "";
					try {
						// verUrl is empty, so the prefix adds nothing. A JSONException leaves
						// versionno empty, and the update screen still starts.
						versionno = verUrl+((JSONObject)verinfo.get("version")).get("zipUrl");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					   String upUrl = verUrl+verinfo.get("upUrl");
					   System.out.println(versionno+"------------_--------------------_--------------------_"+upUrl);				  
					   update.putExtra("zipUrl", versionno);
					   update.putExtra("upzipUrl", upUrl);
					   update.setClass(ManulLoadZipActivity.this, UpdateZipActivity.class);
					   ManulLoadZipActivity.this.startActivity(update);
					   ManulLoadZipActivity.this.finish();
				   }else{
					   // Both branches only finish this screen.
					   if(Global.isIndexDv){  //当前为首页即退出程序
						   ManulLoadZipActivity.this.finish();
					   }else{
						   ManulLoadZipActivity.this.finish();
					   }
				   }
			}
			
		}		
	}
	
	/**
	 * 链接检查监听
	 */
	private class checkLisenner implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Same start as onCreate, but when offline the message depends on whether the package
			// was already downloaded.
			if(Global.NETWORK_STATE){
				   Intent verIntent = new Intent();
				   verIntent.setAction("ddptZipLoadService");
				   startService(verIntent.setPackage(getPackageName()));				
			}else{
				if (Global.zipisDownload){
					Toast.makeText(ManulLoadZipActivity.this,"你的网络已关闭，请打开！", Toast.LENGTH_SHORT).show(); 
				}else{
					Toast.makeText(ManulLoadZipActivity.this,"你的网络已关闭,无法加载初始资源无法使用,请打开！", Toast.LENGTH_SHORT).show(); 
				}
			}		
		}
	}	
}
