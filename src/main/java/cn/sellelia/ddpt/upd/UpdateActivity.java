/*
 * Downloads an APK from the "apkUrl" extra on a worker thread, saves it under the app's data
 * directory and then opens the system installer. Before the thread starts, onCreate cancels the
 * app's notification and stops "TrayService". The worker stores the percentage in the shared index
 * field and posts DOWNLOAD messages to UpdateHandler, which reads index on the main thread to move
 * the bar. On success it posts INSTALL, and the handler launches the installer and finishes. The
 * counters are fields shared by the thread and the handler and are never reset, so each instance
 * handles one download.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sellelia.ddpt.R;
import cn.sellelia.ddpt.common.Global;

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
public class UpdateActivity extends Activity{
	private TextView tv;//
	private DownloadProgressBar progressBar;//进度条
	private String  apkUrl ="";
	/**
	 * Message codes read by UpdateHandler.
	 */
	private final int DOWNLOAD = 1;
	private final int INSTALL = 2;
	private UpdateHandler handler = null;
	private Message message = null;
	/**
	 * Starts true and is set false only by an exception in downloadAPK; it is never set back to
	 * true.
	 */
	private boolean flag = true;
	/**
	 * Running byte count, written only by the download thread.
	 */
	private int hasRead =0;
	private int len = 0;
	/**
	 * Replaced by getContentLength; if the server sends no length this becomes -1 and the
	 * percentage comes out negative.
	 */
	private int size = 1; 
	private byte[] buffer = new byte[1024*4];
	/**
	 * Percentage written by the worker thread and read by the handler on the main thread.
	 */
	private  int index = 0;
	 private String appname =  "ddpt.apk";
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update);
		Intent intent = getIntent();
		apkUrl = intent.getStringExtra("apkUrl");
		tv = (TextView)findViewById(R.id.tv_update_text);
		tv.setText("正在重新下载应用程序....");
		progressBar = (DownloadProgressBar)findViewById(R.id.pb_update_bar);
		//关闭通知栏
		 NotificationManager nm =(NotificationManager)
				  getSystemService(Context.NOTIFICATION_SERVICE);
		 // The notification id cancelled here is the app_name resource id.
		 nm.cancel(R.string.app_name);
		//停止心跳服务
		 Intent i = new Intent();  
		 i.setAction("TrayService");
		 stopService(i.setPackage(getPackageName()));		
		handler = new UpdateHandler();
		// The network read runs off the main thread, because Android throws
		// NetworkOnMainThreadException for network I/O there.
		new Thread(runnable).start(); //启动下载线程
	}
	
    Runnable runnable = new Runnable(){
		@Override
		public void run() {
			// On failure the screen finishes with no install. On success the install step is
			// posted to the main thread through the handler.
			if(!downloadAPK(apkUrl)){
				 Utils.showToast(UpdateActivity.this, "更新失败！", Toast.LENGTH_SHORT);
		         //关闭进度条
				 UpdateActivity.this.finish();		        
			}else{
				message = new Message();
				message.what = INSTALL;
				handler.sendMessage(message);	
			}				
		}
	};
	
	/**
	 * 下载apk
	 */
	public boolean downloadAPK(String apkUrl) {

		try
		{
			// installAPK rebuilds this same path, so the two must stay in step.
			String filePath = "/data/data/"+Global.PGK+"/apps/"+appname;//APK文件
			URL url = new URL(apkUrl);
			HttpURLConnection  connection = (HttpURLConnection) url.openConnection();
			// "identity" asks the server not to compress, so getContentLength counts the same
			// bytes the loop reads.
			connection.setRequestProperty("Accept-Encoding", "identity");
			size = connection.getContentLength();
		    InputStream in = connection.getInputStream();
		    File fileOut = new File(filePath);
		    File parent = fileOut.getParentFile();
		    if (!parent.exists()) {
		     parent.mkdirs(); // 建立文件夹
		    }
		    // Any old APK is deleted, so a fresh file is written from byte zero.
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
			
			// The chmod modes are octal permissions. 705 lets others enter the directory, and 604
			// lets others read the file, so a different process such as the installer can open it.
			String[] args1 = {"chmod","705","/data/data/"+Global.PGK+"/apps/"}; //创建文件所在文件夹权限
            exec(args1);
			
			String[] args = {"chmod","604","/data/data/"+Global.PGK+"/apps/"+appname}; //chmod 604 filename修改文件权限
            exec(args);		
		}catch (Exception e) {
			    flag=false;
			    e.printStackTrace();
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
	 * 安装程序
	 *
	 */
	public void installAPK(){
		String fileName = "/data/data/"+Global.PGK+"/apps/"+appname;//完整文件名
		// ACTION_VIEW with the package-archive MIME type opens the system installer. NEW_TASK is
		// added for that launch.
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");  
         startActivity(intent);
         System.out.println("程序安装完成---->installAPK");
	}
	
	/**
	 * 执行程序
	 */
	public void invokeAPK(){
		Intent i = new Intent();
        // Launches the activity named by Global.PGK and Global.CLS as an explicit component.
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
			
			// DOWNLOAD moves the bar and hides it once index reaches 99. INSTALL launches the
			// installer, then finishes this screen. Any other code hides the bar and sets the
			// interrupt flag of the main thread.
			switch(msg.what){
			case DOWNLOAD: //数据下载进度
				progressBar.setProgress(index);
			    if( index >=99){
			    	progressBar.setVisibility(View.GONE);
				   }
				break;
			case INSTALL:  //安装应用程序
				installAPK();
				//关闭进度条
				UpdateActivity.this.finish();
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
		// True when at least one activity resolves this settings intent; its extra carries
		// Utils.getVerName(this).
		List<ResolveInfo> acts = this.getPackageManager().queryIntentActivities(intent,0);
		if (acts.size() > 0) {
			//系统应用有改包名的应用，
			return true;
		}else{
			return false;
		}
		
	}	
	
/**
 * Runs cmd as a child process and returns all of stderr, then a newline, then all of stdout, or ""
 * if starting or reading throws.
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
            // This newline separates the stderr text from the stdout text in the result.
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
                // The process is destroyed in finally on every path, after both streams are
                // closed.
                process.destroy();
            }
        }
        return result;
	}	
	
}
