/*
 * Downloads either the full app package or an upgrade package on a worker thread, then reloads the
 * main web page. downloadZip picks the case by whether Global.zipname exists under
 * Utils.getFilePath(). If it is missing, the full package comes from the "zipUrl" extra. If it
 * exists, the upgrade comes from "upzipUrl" into Global.zip_upname, and afterwards the stored
 * version JSON, the unpacked files and the in-memory config are refreshed. Progress flows as in
 * UpdateActivity: the worker writes index and posts DOWNLOAD. Success posts INSTALL, which reloads
 * the page through the static WebMainActivity fields and finishes. Failure posts a toast through
 * handlertoast and finishes.
 */
package cn.sellelia.ddpt.upd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sellelia.ddpt.R;
import cn.sellelia.ddpt.WebMainActivity;
import cn.sellelia.ddpt.common.Global;
import cn.sellelia.ddpt.common.ZipOper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 应用程序更新Activity
 *
 */
public class UpdateZipActivity extends Activity{
	private TextView tv;//
	private DownloadProgressBar progressBar;//进度条
	/**
	 * Taken from the "zipUrl" and "upzipUrl" extras, which ManulLoadZipActivity fills.
	 */
	private String  zipUrl ="";
	private String  zipUpUrl ="";
	private final int DOWNLOAD = 1;
	private final int INSTALL = 2;
	private UpdateHandler handler = null;
	private Message message = null;
	/**
	 * Set again on every path through downloadZip, except the early returns when the stream can't
	 * be opened.
	 */
	private boolean flag = true;
	private int hasRead =0;
	private int len = 0;
	/**
	 * Replaced by getContentLength; -1 for an unknown length gives a negative percentage.
	 */
	private int size = 1; 
	private byte[] buffer = new byte[1024*4];
	private  int index = 0;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		Intent intent = getIntent();
		zipUrl = intent.getStringExtra("zipUrl");
		zipUpUrl = intent.getStringExtra("upzipUrl");
		tv = (TextView)findViewById(R.id.tv_update_text);
		// The label follows Global.zipisDownload, while downloadZip picks its branch by whether
		// the package file exists.
		if(!Global.zipisDownload){
		tv.setText("正在下载应用程序包....");
		}else{
		tv.setText("正在下载应用程序升级包....");
		}
		progressBar = (DownloadProgressBar)findViewById(R.id.pb_update_bar);
	    //关闭通知栏
		 NotificationManager nm =(NotificationManager)
				  getSystemService(Context.NOTIFICATION_SERVICE);
		 // Cancels the notification whose id is the app_name resource id.
		 nm.cancel(R.string.app_name);
		//停止心跳服务
		 Intent i = new Intent();  
		 i.setAction("TrayService");
		 stopService(i.setPackage(getPackageName()));
		handler = new UpdateHandler();
		new Thread(runnable).start(); //启动下载线程
	}
	
    Runnable runnable = new Runnable(){
		@Override
		public void run() {
			if(!downloadZip(zipUrl,zipUpUrl)){
				 // The toast is posted to handlertoast so that it is shown from the main thread,
				 // since the worker thread has no Looper.
				 handlertoast.sendEmptyMessage(0);
		         //关闭进度条
				 UpdateZipActivity.this.finish();		        
			}else{
				message = new Message();
				message.what = INSTALL;
				handler.sendMessage(message);	
			}				
		}
	};
	 /**
	  * Created during field initialisation with no Looper argument, so it binds to the Looper of
	  * the thread that builds the activity.
	  */
	 private android.os.Handler handlertoast = new Handler() {			
			@Override
			public void handleMessage(Message msg) {							
					 Utils.showToast(UpdateZipActivity.this, "下载应用程序包失败！", Toast.LENGTH_SHORT);	
			}
	    };	
	/**
	 * 下载zip
	 */
	public boolean downloadZip(String ZipUrl,String ZipUpUrl) {
		// File names are appended to this path directly, with no separator added between them.
		String path = Utils.getFilePath();
		try
		{
		    // 判断文件或文件夹是否存在
		    String filePath =path+Global.zipname;
			File fileOuts = new File(filePath);
			// The existence of the full package is the only thing that chooses between the full
			// download and the upgrade.
			if(!fileOuts.exists()){
				// Both branches read the static WebMainActivity.mKwMain. If it is null, the
				// NullPointerException is caught below and the download reports failure.
				cn.sellelia.ddpt.common.Utils.addNotification(WebMainActivity.mKwMain.nm, UpdateZipActivity.this, "准备下载更新包..",null, null);
				URL url = new URL(ZipUrl);
				HttpURLConnection  connection = (HttpURLConnection) url.openConnection();
				connection.setRequestProperty("Accept-Encoding", "identity");
				size = connection.getContentLength();
				InputStream in;
				// Failing to open the stream returns false at once. It skips the catch below, so
				// no file is deleted and flag is untouched.
				try{
					 in = connection.getInputStream();
				}catch (Exception e) {
					System.out.println(ZipUrl+" is Not found");
					return false;
				}				
			    File fileOut = new File(filePath);
			    File parent = fileOut.getParentFile();
			    if (!parent.exists()) {
			     parent.mkdirs(); // 建立文件夹
			    }
			    if (fileOut.exists()) {
			     fileOut.delete(); // 删除已经存在的文件
			    }
			    fileOut.createNewFile(); // 建立文件
				FileOutputStream out = new FileOutputStream(fileOut);
				while((len=in.read(buffer))!=-1)
				{
					out.write(buffer, 0, len);
					hasRead += len;  //从服务器一共已经读取的字节数
					//计算文件读取的百分比
					index = (int)(((long)hasRead*100)/size);
					//发送通知刷新进度条
				    message = new Message();
					message.what = DOWNLOAD;
					handler.sendMessage(message);
				}
				in.close();
				out.close();
				System.out.println(filePath+"---->文件下载成功");
			}else{
				cn.sellelia.ddpt.common.Utils.addNotification(WebMainActivity.mKwMain.nm, UpdateZipActivity.this, "准备下载更新包.", null, null);
				// The upgrade is saved under its own name, and the full package file stays in
				// place.
				filePath= path+Global.zip_upname;
				URL url = new URL(ZipUpUrl);
				HttpURLConnection  connection = (HttpURLConnection) url.openConnection();
				connection.setRequestProperty("Accept-Encoding", "identity");
				size = connection.getContentLength();
				InputStream in;
				try{
					 in = connection.getInputStream();
				}catch (Exception e) {
					System.out.println(ZipUpUrl+" is Not found");
					return false;
				}
			    File fileOut = new File(filePath);
			    File parent = fileOut.getParentFile();
			    if (!parent.exists()) {
			     parent.mkdirs(); // 建立文件夹
			    }
			    if (fileOut.exists()) {
			     fileOut.delete(); // 删除已经存在的文件
			    }
			    fileOut.createNewFile(); // 建立文件
				FileOutputStream out = new FileOutputStream(fileOut);
				while((len=in.read(buffer))!=-1)
				{
					out.write(buffer, 0, len);
					hasRead += len;  //从服务器一共已经读取的字节数
					//计算文件读取的百分比
					index = (int)(((long)hasRead*100)/size);
					//发送通知刷新进度条
				    message = new Message();
					message.what = DOWNLOAD;
					handler.sendMessage(message);
				}
				in.close();
				out.close();
				// 更新本地存储的版本信息
				Utils.WriterContent( path+Global.proname+".json", Utils.downloadFile(Global.ZipVersionUrl));
				//解压文件
				ZipOper.operZipFile(filePath, path+Global.zipname);
				//升级内存中的配置文件
				ZipOper.upMemoryFile(filePath);
				System.out.println(filePath+"---->文件更新成功");
			}
			// Reset to true here, because an earlier failure left it false.
			flag=true;
		}catch (Exception e) {
			    flag=false;
			    e.printStackTrace();
			    // While no package is marked as downloaded, a failed attempt removes the package
			    // file. The next run then takes the full-download branch again instead of treating
			    // a partial file as present.
			    if(!Global.zipisDownload) new File(path+Global.zipname).delete();//下载中断的程序包不留下，下次重新下载
				}
		return  flag;
	}
	
	/**
	 * 结束应用进程
	 */
	public void killProcess(){
		
		// Kills every running process whose name equals Global.PGK.
		ActivityManager activityMan = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);  
		List<ActivityManager.RunningAppProcessInfo> process = activityMan.getRunningAppProcesses();  
		int len = process.size();  
		for(int i = 0 ; i < len ; i++ ){  
		    if(process.get(i).processName.equals(Global.PGK)){
		    	android.os.Process.killProcess(process.get(i).pid);  
		    	System.out.println("卸载成功:"+process.get(i).processName);
		    }
		}
		System.out.println("杀进程---->killProcess");
		
		
	}
	
	/**
	 * 程序包下载完成后重载首页
	 *
	 */
	public void installAPK(){
		Toast toast = Toast.makeText(UpdateZipActivity.this, "页面载入中,请稍后...", Toast.LENGTH_LONG);	
		toast.setGravity(Gravity.CENTER,0,0);
		toast.show();
		// Set before the reload, so later runs show the upgrade label in onCreate.
		Global.zipisDownload=true;
		// Uses the static WebMainActivity.views and mKwMain; this runs on the main thread through
		// the INSTALL message.
		WebMainActivity.views.loadUrl(Global.MainUrl);
		cn.sellelia.ddpt.common.Utils.addNotification(WebMainActivity.mKwMain.nm, UpdateZipActivity.this, "更新包下载完成", null, null);
		//重置加载子系统
		WebMainActivity.mKwMain.updFirst(true);
		System.out.println("程序下载完成---->installZIP--->重载首页");
		
		
	}
	
	/**
	 * 执行程序
	 */
	public void invokeAPK(){
		Intent i = new Intent();
        // Launches the Global.PGK/Global.CLS activity as an explicit component.
        i.setComponent(new ComponentName(Global.PGK, Global.CLS));
        startActivity(i);
	}
	
	/**
	 * 进度条更新Handler
	 * 
	 *
	 */
	@SuppressLint("HandlerLeak")
	class UpdateHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			
			// DOWNLOAD moves the bar and hides it at 99 or more. INSTALL reloads the home page,
			// then finishes. Any other code hides the bar and sets the main thread's interrupt
			// flag.
			switch(msg.what){
			case DOWNLOAD: //数据下载进度
				progressBar.setProgress(index);
			    if( index >=99){
			    	progressBar.setVisibility(View.GONE);
				   }
				break;
			case INSTALL:  //重载首页
				installAPK();
				//关闭进度条
				UpdateZipActivity.this.finish();
				break;
			default:
				progressBar.setVisibility(View.GONE);
				Thread.currentThread().interrupt();
				break;
			}
			super.handleMessage(msg);
		}
		
	}
	
	
	  public  String  getSDPath(){
			File sdDir = null;
			try{			
			  // Returns the external storage root only when it is mounted; otherwise, or on an
			  // exception, it returns null.
			  boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
			 if(sdCardExist)
			 {                  
			  sdDir = Environment.getExternalStorageDirectory();//获取跟目录
			  }
			}catch(Exception e){
				e.printStackTrace();
			}
			return sdDir==null?null:sdDir.toString();
	  }

	/**
	 * 检查系统设置中是否有应用详情页面
	 */
	public boolean checkApp(){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
		intent.putExtra("com.android.settings.ApplicationPkgName", Utils.getVerName(this));
		// True when any activity resolves this settings intent carrying Utils.getVerName(this).
		List<ResolveInfo> acts = this.getPackageManager().queryIntentActivities(intent,0);
		if (acts.size() > 0) {
			//系统应用有改包名的应用，
			return true;
		}else{
			return false;
		}
		
	}	
	
/**
 * Returns all of stderr, then a newline, then all of stdout from cmd, or "" on an exception. The
 * process is destroyed in finally.
 */
public  String exec(String [] cmd){
		
		String result="";
		ProcessBuilder processBuilder = new ProcessBuilder(cmd);
        Process process = null;
        InputStream errIs = null;
        InputStream inIs = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int read = 0;
            process = processBuilder.start();
            errIs = process.getErrorStream();
            while ((read = errIs.read()) != -1) {
                baos.write(read);
            }
            baos.write('\n');
            inIs = process.getInputStream();
            while ((read = inIs.read()) != -1) {
                baos.write(read);
            }
            byte[] data = baos.toByteArray();
            result= new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (errIs != null) {
                    errIs.close();
                }
                if (inIs != null) {
                    inIs.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
	}	
	
}
