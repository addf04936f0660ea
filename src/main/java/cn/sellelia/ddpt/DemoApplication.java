/*
 * Application subclass that keeps a static singleton and context, installs an uncaught-exception
 * handler and configures ImageLoader, skipping all of that when the current process name cannot be
 * resolved. Credential accessors follow one pattern backed by the default SharedPreferences:
 * getters load a field from storage while it is still null, and setters write with commit and
 * update the field only when commit succeeds. Every preference method uses applicationContext, so
 * onCreate must have completed first. Registered activities can be finished together before the
 * process is killed, and getConf and setConf give generic key access, storing "true" and "false"
 * as booleans.
 */
package cn.sellelia.ddpt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import cn.sellelia.ddpt.common.Global;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DemoApplication extends Application {
	private static final String PREF_PWD = "pwd";
	/**
	 * Set only in onCreate after the process-name check passes; until then, and in processes that
	 * fail it, it stays null along with instance.
	 */
	public static Context applicationContext;
	    private static DemoApplication instance;
	    public final String PREF_USERNAME= "username";
	    public final String PREF_SESION= "sessionid";
	    /**
	     * Cache fields: null means not yet loaded, so a key absent from storage is re-read on
	     * every getter call.
	     */
	    private String userName = null;
	    private String sessionId = null;
		private String password = null;
		private static final String SYS_USERNAME = "sysuname";//系统帐号
		private String sname = null;
		
	    public final String PREF_TOKEN= "token";
	    private String utoken =null;
	    /**
		 * 初始化程序
		 */
		public void init(){
		    //设定未捕获异常接口
			UnCeHandler catchExcep = new UnCeHandler(this);
			// Replaces the process-wide default handler used by threads that have none of their
			// own.
			Thread.setDefaultUncaughtExceptionHandler(catchExcep);
		}
	    	      
	    /**
	     * Filled by addActivity; duplicates are kept, and finishActivity skips null entries.
	     */
	    ArrayList<Activity> list = new ArrayList<Activity>();
		public void addActivity(Activity activity) { list.add(activity);}
		public void finishActivity(){
			for(Activity activity:list) {
				if(null!=activity){
					activity.finish();
				}
			}
			//杀进程
			int currentPid = android.os.Process.myPid();//获取当前进程ID
			// Killing the current process ends execution here, so nothing after a finishActivity
			// call runs.
			android.os.Process.killProcess(currentPid);
		}
	    
	    @Override
	    public void onCreate() {
	        super.onCreate();
	        // 获取当前进程名
	        String processName = getAppName(android.os.Process.myPid());
	        // getAppName returns null when no running process matches this pid or its name is not
	        // an installed package name, so such processes return here without setting instance or
	        // initialising ImageLoader.
	        if (processName == null ||processName.equals("")){
	        	return ;
	        }
	        
			applicationContext = this;
			instance = this;
			init();
			
			// 创建图片使用设置实例
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo)
					.cacheInMemory(true).cacheOnDisc(true)
					.build();
			// 创建图片设置
	        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
	                getApplicationContext()).defaultDisplayImageOptions(
	                defaultOptions)
	                
	        		.discCacheSize(50 * 1024 * 1024)
	        		.discCacheFileCount(100)
	        		.writeDebugLogs()
	        		
	                		.build();
	        // 初始化图片单例
	        ImageLoader.getInstance().init(config);
	    }
	    
	    public static DemoApplication getInstance() {
			return instance;
		}

		public String getUserName() {
	        if (userName == null) {
	        	userName = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(PREF_USERNAME, null);
	        }
	        return userName;
	    }
		/**
		 * 获取密码
		 * 
		 * @return
		 */
		public String getPassword() {
			if (password == null) {
		       password = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(PREF_PWD, null);
			}
			return password;
		}
	    
	    public void setToken(String token) {
	        // A null token is ignored: nothing is written and the cache keeps its value.
	        if (token != null) {
	            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
	            // commit writes synchronously and reports success; the cached field changes only
	            // when it returns true.
	            if (preferences.edit().putString(PREF_TOKEN, token).commit()) {
	            	utoken = token;
	            }
	        }
	    }
	    public String getToken() {
	        if (utoken == null) {
	        	utoken = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(PREF_TOKEN, null);
	        }
	        return utoken;
	    }
	    
	    public String getSysUname(){
	    	if (sname == null) {
	    		sname = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(SYS_USERNAME, null);
	    	}
	    	return sname;
	    }
	    public void setUserName(String user) {
	        if (user != null) {
	            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
	            if (preferences.edit().putString(PREF_USERNAME, user).commit()) {
	            	userName = user;
	            }
	        }
	    }
	    public void setSessionid(String session) {
	        if (session != null) {
	            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
	            if (preferences.edit().putString(PREF_SESION, session).commit()) {
	            	sessionId = session;

	            }
	        }
	    }
	    /**
	     * No null check here: passing null to putString removes the key, and the cache becomes
	     * null, so the next getPassword reads storage again and returns null.
	     */
	    public void setPassword(String pwd) {
	            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
	            if (preferences.edit().putString(PREF_PWD, pwd).commit()) {
	            	password=pwd;
	            }
	    }
	    public void setSysUname(String suname) {
	            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
	            if (preferences.edit().putString(SYS_USERNAME, suname).commit()) {
	            	sname=suname;
	            }
	    }
	    

	    
	    /**
	     * Reads any string key and returns null when it is absent; a non-string value stored under
	     * that key makes getString throw.
	     */
	    public String getUinfo(String hxuser) {
	    	String  realname = PreferenceManager.getDefaultSharedPreferences(applicationContext).getString(hxuser, null);
	        return realname;
	    }
	    public void setUinfo(String hxuser,String realname) {
	            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
	            SharedPreferences.Editor editor = preferences.edit();
	            editor.putString(hxuser,realname).commit(); 
	    }
		/**
		 * 退出系统
		 */
		public void logout() {
		
			// 重置本地缓存
			Global.sessionid="12345678910"; 
			// Passing null to these setters removes the stored system account and password keys.
			setSysUname(null);//系统登录帐号
			setToken(null);
			setPassword( null);
		}
		// 获取当前进程名称.
		private String getAppName(int pID) {
			String processName = null;
			ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
			List l = am.getRunningAppProcesses();
			Iterator i = l.iterator();
			PackageManager pm = this.getPackageManager();
			while (i.hasNext()) {
			ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
				try {
					if (info.pid == pID) {
						// The label result is discarded; the lookup throws when processName is not
						// an installed package, and the catch then skips that entry, so the method
						// can return null.
						pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
						processName = info.processName;
						return processName;
					}
				} catch (Exception e) {
				}
			}
			return processName;
		}
		// 读取配置信息
		public String getConf(String key) {
			if (key == null || "".equals(key)) { return null; }
			String s = null;
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(applicationContext);
			// getAll returns the raw stored object, so a boolean true comes back as "true" and an
			// int 50 as "50".
			if (settings.contains(key)) { s = String.valueOf(settings.getAll().get(key)); }
			return s;
		}

		// 回写配置信息
		public void setConf(String key, String value) {
			// A null value or a null or empty key writes nothing.
			if (key != null && value != null && !"".equals(key)) {
			SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit();
			// Only the exact strings "true" and "false" become booleans; "True" or any other text
			// is stored as a string, and getConf returns the same text either way.
			if (value.equals("true")) 
			  {
				edit.putBoolean(key, true);
			  } 
			else if (value.equals("false")) 
			  {
				edit.putBoolean(key, false);
			  } 
			else  
			  {
				edit.putString(key, value);
			  }
			edit.commit();
			}
		}
	
}
