/*
 * Splash screen that prepares startup state and then hands off to WebMainActivity. onCreate
 * records the package version, posts a notification and warns by toast when Global.NETWORK_STATE
 * is false. After 100 ms it either sends the user to network settings or applies a stored "newurl"
 * override, creates the shared static Jrpc client, copies stored credentials into Global when both
 * exist, and finishes. guestlogin calls that client, so the delayed step must have run first;
 * callLoginCb then persists the returned session and credentials before opening the same screen.
 */
package cn.sellelia.ddpt;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Toast;

import cn.sellelia.ddpt.common.CallBack;
import cn.sellelia.ddpt.common.Global;
import cn.sellelia.ddpt.common.Jrpc;
import cn.sellelia.ddpt.common.Md5;
import cn.sellelia.ddpt.common.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class Appstart extends Activity {
	/**
	 * True while the guest-login progress dialog is showing; the dialog's cancel listener resets
	 * it to false.
	 */
	private boolean progressShow;
	private DemoApplication app;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//注意当前未判断是否支持sd 卡，如不支持将会出现无法删除文件问题
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除
		setContentView(R.layout.appstart);

		// The return value is ignored; the checks below read Global.NETWORK_STATE instead.
		Utils.isNetWorkConnected(this); 
		try {
			Global.setVersion(getPackageManager().getPackageInfo(Global.PGK, 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			
		}
		//启动通知功能
		NotificationManager mNotificationManager = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
		String appanme=getString(R.string.app_name);
	    Utils.addNotification(mNotificationManager,this,appanme+"载入",appanme,appanme+","+appanme+"!");
		
	    
		if(!Global.NETWORK_STATE){
			Toast.makeText(getApplicationContext(), "你的网络已关闭，请打开！", Toast.LENGTH_SHORT).show();
		}

		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Starts true, so with the network flag off the runnable still opens
				// WebMainActivity; only a mobile connection with a WAP or unrecognised APN stops
				// it.
				boolean isNetWorkConnected = true;
				// 开始判断网络状态
				if (Global.NETWORK_STATE) {
					if (Utils.getInterState(Appstart.this).equals("3g")) {// 当手机没有连接wifi时
						String nt = Utils.getNetApn(Appstart.this);
						// An APN name ending in wap, or the literal "unkwon" returned by Utils,
						// opens the network settings and leaves this activity open.
						if (nt.endsWith("wap") || nt.equals("unkwon")) {
							Utils.openNetworkSettings(Appstart.this, "net"); 
							isNetWorkConnected=false;
						}
					} 
				} 
				if (isNetWorkConnected) {
					System.out.println( Utils.getConf("newurl",Appstart.this)+"------------------lin0000000000000----------");
					if(Utils.getConf("newurl",Appstart.this)!=null){
						Global.setConfig("ddpt" ,Utils.getConf("newurl",Appstart.this));
					}
					
					// Static and assigned only here; guestlogin calls through it, so it needs this
					// runnable to have run.
					mApi = new Jrpc();
					mApi.setBaseURL(Global.ServerAddress);
					// Both stored values must be non-null to be copied into Global; either branch
					// opens WebMainActivity and finishes.
					if(DemoApplication.getInstance().getUserName()!=null && DemoApplication.getInstance().getPassword()!=null){
						Global.u=DemoApplication.getInstance().getUserName();
						Global.p=DemoApplication.getInstance().getPassword();
						Global.token=DemoApplication.getInstance().getToken();
												
						startActivity(new Intent(Appstart.this, WebMainActivity.class));
						Appstart.this.finish();
					}else{
						Appstart.this.startActivity(new Intent(Appstart.this,WebMainActivity.class));
				    	Appstart.this.finish();
					    
					}
				}
			}
		}, 100);
	}


	public static Jrpc mApi;

	public void guestlogin() {
		if (!Global.NETWORK_STATE){
    		Toast.makeText(this, R.string.network_isnot_available, Toast.LENGTH_SHORT).show();
    		return;
    	}
		// nextInt may be negative, so a name such as guest-52 is as possible as guest52.
		Random mRnd=new SecureRandom();
		String rstr=mRnd.nextInt()+"";
		Global.u="guest"+rstr;/**唯一，未登录用户名*/
		Global.p=Md5.MD5(Global.u);
		/**加载提示*/
		progressShow = true;
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});
		pd.setMessage("加载中...");
		pd.show();
        /**登录参数*/
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("username", Global.u);
		params.put("password", Global.p);
		mApi.call("servlet/login", params, new callLoginCb(pd,false));
	}
	
	private class callLoginCb extends CallBack {
		final ProgressDialog pds;
		final boolean isconfim;
		
		public callLoginCb(ProgressDialog pd,boolean iscf) {
			isconfim=iscf;
			pds=pd;
		}
		public void onPreExecute() {
		}
		public void onPostExecute(JSONObject result) {					
			// Dismissed first, so the dialog closes even when the result is null, in which case
			// nothing else happens.
			pds.dismiss();
			System.out.println("callLoginCb打印用户登录基本信息--》"+result);
			String status = null;
			if (result != null) {
				
				try {
					 // A missing key or a non-String value is caught here and leaves status null,
					 // which leads to the error toast below.
					 status = (String) result.get("StatusCode");
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Any non-null status counts as success; its value is never compared.
					if (status!=null) {
						// A missing data object or sid key throws and falls to the catch that
						// shows the bracketed toast.
						JSONObject jo = result.getJSONObject("data");
						Global.sessionid= jo.get("sid")!=null ? (String) jo.get("sid") :"";
  						DemoApplication.getInstance().setSessionid(Global.sessionid);
  						DemoApplication.getInstance().setSysUname(Global.u);//系统登录帐号
  						
						DemoApplication.getInstance().setUserName(Global.u);
						DemoApplication.getInstance().setPassword(Global.p);
						Appstart.this.startActivity(new Intent(Appstart.this,WebMainActivity.class));					
						Appstart.this.finish();
						
					}else{
						Toast.makeText(Appstart.this.getApplicationContext(), "系统初始化异常!", Toast.LENGTH_SHORT).show();
						pds.dismiss();
					}
				} catch (Exception e) {
					Toast.makeText(Appstart.this.getApplicationContext(), "[系统初始化异常]", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		}
	}
}
